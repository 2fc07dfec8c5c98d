/*
 * Runs program searches against the remote API and publishes each outcome through a LiveData list
 * that screens can observe. Each search cancels the one before it and clears the list at once. It
 * then fills the list with the mapped results, or leaves it empty on failure. cancel stops the
 * pending request without touching the list.
 */
package com.zalnodex.obdavex.repository.program;

import app.obdavex.core.api.ApiService;
import app.obdavex.api.ProgramStringMapper;

import app.data.program.ProgramEntity;
import app.obdavex.core.session.UserSession;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class ProgramRepository {

	public final MutableLiveData<List<ProgramEntity>> result;

	public Disposable searchDisposable;

	/**
	 * Must be called on the main thread, because it calls setValue directly before any request
	 * starts.
	 */
	public final void search(String query) {
		if (query == null) {
			Intrinsics.checkNotNullParameter(null, "query");
			throw null;
		}
		// Disposing the earlier subscription keeps a slow older search from overwriting newer
		// results.
		if (searchDisposable != null) {
			searchDisposable.dispose();
		}

		List<ProgramEntity> emptyList = new ArrayList();
		result.setValue(emptyList);

		ApiService service = (ApiService)ApiService.Companion.getInstance();

		app.network.api.ApiService api = service.obdaVexApi;
		UserSession userSession = (UserSession)UserSession.Companion.getInstance();
		String loginToken = userSession.getToken();
		// A missing login token throws a NullPointerException here, before any request or
		// subscription is made, after the list has already been cleared.
		if (loginToken == null) {
			Intrinsics.throwNpe();
			throw null;
		}

		Observable<List<ProgramEntity>> observable = api
			.getXmMc(query, loginToken)
			.map(new ProgramStringMapper(service));
		Intrinsics.checkNotNullExpressionValue(observable, "obdaVexApi.searchProgram(q…p { parseProgramStr(it) }");

		// Results are moved to the main thread because LiveData's setValue may only be called
		// there.
		searchDisposable = observable
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(
				new io.reactivex.functions.Consumer<List<ProgramEntity>>() {
					@Override
					public void accept(List<ProgramEntity> list) {
						result.setValue(list);
					}
				},
				new io.reactivex.functions.Consumer<Throwable>() {
					@Override
					public final void accept(Throwable it) {
						// A failure leaves observers with an empty list rather than the previous
						// results.
						List<ProgramEntity> emptyList = new ArrayList();
						result.setValue(emptyList);
					}
				}
			);
	}

	public final MutableLiveData<List<ProgramEntity>> asLiveData() { return this.result; }

	public final void cancel() { if (this.searchDisposable != null) { searchDisposable.dispose(); }}

	public final Disposable getSearchDisposable() { return this.searchDisposable; }

	public final void setSearchDisposable(Disposable searchDisposable) { this.searchDisposable = searchDisposable; }

	public ProgramRepository() {
		result = new MutableLiveData();
	}
}

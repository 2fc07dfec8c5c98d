package com.zalnodex.obdavex.repository.program;

import app.obdavex.core.api.ApiService;
import app.obdavex.api.ProgramStringMapper;
import app.obdavex.core.api.remote.ObdaVexApi;
import app.data.program.ProgramEntity;
import app.obdavex.core.session.UserSession;

import androidx.lifecycle.MutableLiveData;

import e.a.l;
import e.a.t.b.a_2;
import e.a.u.c_2;

import f.t.c.h_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs program searches and publishes their results through one LiveData. At most one search is
 * kept alive at a time.
 */
public final class ProgramRepository {

	public final MutableLiveData<List<ProgramEntity>> result;

	public c_2 searchDisposable;

	/**
	 * Must be called on the main thread, since it calls setValue directly. A null query throws.
	 */
	public final void search(String query) {
		if (query == null) {
			h_2.a("query");
			throw null;
		}
		// Disposing the previous search first keeps a slow older response from overwriting newer
		// results.
		if (searchDisposable != null) {
			searchDisposable.a();
		}

		// Results are cleared right away, so observers see an empty list while the query runs.
		List<ProgramEntity> emptyList = new ArrayList();
		result.setValue(emptyList);

		ApiService service = (ApiService)ApiService.Companion.getInstance();

		ObdaVexApi api = service.obdaVexApi;
		UserSession userSession = (UserSession)UserSession.Companion.getInstance();
		String loginToken = userSession.getToken();
		// A missing login token throws here, before any request is sent.
		if (loginToken == null) {
			h_2.b();
			throw null;
		}

		l<List<ProgramEntity>> observable = api
			.searchProgram(query, loginToken)
			.c(new ProgramStringMapper(service));
		h_2.a(observable, "obdaVexApi.searchProgram(q…p { parseProgramStr(it) }");

		searchDisposable = observable
			.a(a_2.a())
			.a(
				new e.a.w.c_2<List<ProgramEntity>>() {
					@Override
					public void accept(List<ProgramEntity> list) {
						result.setValue(list);
					}
				},
				new e.a.w.c_2<Throwable>() {
					@Override
					public final void accept(Throwable it) {
						// A failed search publishes an empty list, the same as a search with no
						// matches, so observers cannot tell the two apart.
						List<ProgramEntity> emptyList = new ArrayList();
						result.setValue(emptyList);
					}
				}
			);
	}

	public final MutableLiveData<List<ProgramEntity>> asLiveData() { return this.result; }

	public final void cancel() { if (this.searchDisposable != null) { searchDisposable.a(); }}

	public final c_2 getSearchDisposable() { return this.searchDisposable; }

	public final void setSearchDisposable(c_2 searchDisposable) { this.searchDisposable = searchDisposable; }

	public ProgramRepository() {
		result = new MutableLiveData();
	}
}

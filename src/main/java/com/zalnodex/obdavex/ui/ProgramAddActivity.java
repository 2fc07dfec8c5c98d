/*
 * Searches programs from typed or passed-in text and favourites a tapped result over the network.
 * The search text goes to a lazily built SearchProgramViewModel, and AdapterListObserver pushes
 * its LiveData list into the adapter. Pressing Enter in the input, or arriving with a non-empty
 * "query" extra, runs performSearch, which hides the keyboard and then asks the view model to
 * search. A tap calls the API's setXmsc with the program's pid and the session token, guarded by
 * hasSearched.
 */
package com.zalnodex.obdavex.ui;

import app.obdavex.core.ViewIds;
import app.obdavex.core.api.ApiService;
import app.data.program.ProgramEntity;
import app.obdavex.core.session.UserSession;
import app.ui.support.FactoryHost;
import app.ui.support.FavoriteFailureConsumer;
import app.ui.support.ProgramSaveConsumer;
import app.ui.support.ProgramViewModelFactory;
import app.ui.support.ToolbarActivity;
import app.client.core.ui.adapter.ProgramAddAdapter;

import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnodex.obdavex.R;
import com.zalnodex.obdavex.ui.viewmodel.SearchProgramViewModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;

/**
 * Searches programs; tapping a result adds it to the favourites once.
 */
public final class ProgramAddActivity extends ToolbarActivity {
    /**
     * Set on the first tap and never reset in this class, so only the first tapped program sends a
     * request; later taps do nothing.
     */
    public boolean hasSearched;
    public final Lazy viewModelDelegate;
    public HashMap viewCache7;

    @Override public int getLayoutId() {
        return R.layout.activity_program_add;
    }

    /**
     * Caches findViewById results by id and creates the map on first use; a null result is stored
     * but looked up again on the next call.
     */
    @Override public View findCachedView(int i) {
        if (this.viewCache7 == null) {
            this.viewCache7 = new HashMap();
        }
        View view = (View) this.viewCache7.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache7.put(i, view);
        }
        return view;
    }

    public ProgramAddActivity() {
        // Built on the first getValue without locking, so it is only read on the main thread;
        // ProgramViewModelFactory creates the instance that ViewModelProviders keeps for this
        // activity.
        viewModelDelegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, new FactoryHost<SearchProgramViewModel>(this) {
            @Override
            public SearchProgramViewModel invoke() {
                return (SearchProgramViewModel) ViewModelProviders.of(ProgramAddActivity.this, new ProgramViewModelFactory(this)).get(SearchProgramViewModel.class);
            }
        });
    }

    @Override public CharSequence getToolbarTitle() {
        return "收藏项目";
    }

    @Override public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        ProgramAddAdapter adapter = new ProgramAddAdapter();
        RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.list);
        recyclerView.setAdapter(adapter);

        Disposable disposable = adapter.clickSubject.subscribe(new Consumer() {
            @Override
            public void accept(Object obj) {
                ProgramEntity program = (ProgramEntity) obj;
                if (!hasSearched) {
                    hasSearched = true;
                    // Subscribing starts the request. ProgramSaveConsumer receives the program for
                    // the success path, FavoriteFailureConsumer handles errors, and the disposable
                    // is registered with the activity.
                    Disposable request = ApiService.Companion.getInstance().api.setXmsc(program.pid, UserSession.Companion.getInstance().getToken()).subscribe(new ProgramSaveConsumer(ProgramAddActivity.this, program), new FavoriteFailureConsumer(ProgramAddActivity.this));
                    ProgramAddActivity.this.addDisposable(request);
                }
            }
        });
        addDisposable(disposable);

        ((SearchProgramViewModel) viewModelDelegate.getValue()).asLiveData().observe(this, new AdapterListObserver<>(adapter));

        ((EditText) findCachedView(ViewIds.input)).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public final boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down Enter event runs a search and is consumed; the matching key-up
                // and all other keys return false, so the EditText still handles them.
                if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_ENTER) {
                    return false;
                }
                ProgramAddActivity.triggerSearch(ProgramAddActivity.this, v);
                return true;
            }
        });

        String stringExtra = getIntent().getStringExtra("query");
        // A null or empty extra skips the automatic search. Otherwise the text is put into the
        // input first, because performSearch reads the query from the input and not from the
        // extra.
        if (!TextUtils.isEmpty(stringExtra)) {
            ((EditText) findCachedView(ViewIds.input)).setText(stringExtra);
            EditText editText = (EditText) findCachedView(ViewIds.input);
            performSearch(editText);
        }
    }

    public final void performSearch(View view) {
        String text = ((EditText) findCachedView(ViewIds.input)).getText().toString();
        // A view that is not attached to a window has no token; keyboard hiding is then skipped,
        // but the search still runs.
        if (view.getWindowToken() != null) {
            IBinder windowToken = view.getWindowToken();
            Object systemService = getSystemService("input_method");
            // Any result that is not an InputMethodManager is treated as absent, so the cast below
            // cannot fail.
            if (!(systemService instanceof InputMethodManager)) {
                systemService = null;
            }
            InputMethodManager inputMethodManager = (InputMethodManager) systemService;
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
            }
        }
        ((SearchProgramViewModel) viewModelDelegate.getValue()).search(text);
    }

    public static final void triggerSearch(ProgramAddActivity activity, View view) {
        activity.performSearch(view);
    }
}

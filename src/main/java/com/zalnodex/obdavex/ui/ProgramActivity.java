/*
 * Shows a paged list in a RecyclerView and lets the user pick an entry or go add one. The view
 * model is built through TokenViewModelFactory the first time it is read, in onCreate. Its
 * getAllBills LiveData passes each PagedList through FunctionObserver and PagedListSubmitter into
 * the adapter. The adapter's clickSubject emits the tapped ProgramEntity, which ends the activity
 * with a result, and the add button opens ProgramAddActivity.
 */
package com.zalnodex.obdavex.ui;

import app.obdavex.core.ViewIds;
import app.data.program.ProgramEntity;
import app.ui.support.FactoryHost;
import app.ui.support.FunctionObserver;
import app.ui.support.TokenViewModelFactory;
import app.ui.support.ToolbarActivity;
import app.client.core.ui.adapter.ProgramAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnodex.obdavex.R;
import com.zalnodex.obdavex.ui.viewmodel.ProgramViewModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;

/**
 * Lists the bills; tapping one hands it back to the caller in the "bill" extra.
 */
public final class ProgramActivity extends ToolbarActivity {
    /**
     * Created on the first getValue with no locking (LazyThreadSafetyMode.NONE), so it must only
     * be read on the main thread; ViewModelProviders returns the same instance for this activity's
     * scope.
     */
    public final Lazy viewModelDelegate;
    public HashMap viewCache6;

    @Override public int getLayoutId() {
        return R.layout.activity_program;
    }

    /**
     * Looks each view up once and stores it by id, creating the map on the first call. A missing
     * id stores null, so every later call for that id looks it up again.
     */
    @Override public View findCachedView(int i) {
        if (this.viewCache6 == null) {
            this.viewCache6 = new HashMap();
        }
        View view = (View) this.viewCache6.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache6.put(i, view);
        }
        return view;
    }



    public ProgramActivity() {
        viewModelDelegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, new FactoryHost<ProgramViewModel>(this) {
            @Override
            public ProgramViewModel invoke() {
                return (ProgramViewModel) ViewModelProviders.of(ProgramActivity.this, new TokenViewModelFactory(this)).get(ProgramViewModel.class);
            }
        });
    }

    @Override public CharSequence getToolbarTitle() {
        return "项目";
    }

    @Override public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        ProgramAdapter adapter = new ProgramAdapter();
        RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.program_list);
        recyclerView.setAdapter(adapter);

        ProgramViewModel vm = (ProgramViewModel) viewModelDelegate.getValue();
        LiveData all = vm.getAllBills();
        // The observer is bound to this activity's lifecycle, so updates stop once the activity is
        // destroyed.
        all.observe(this, new FunctionObserver(new PagedListSubmitter(adapter)));

        Disposable disposable = adapter.clickSubject.subscribe(new Consumer() {
            @Override
            public void accept(Object obj) {
                ProgramEntity program = (ProgramEntity) obj;
                Intent intent = new Intent();
                intent.putExtra("bill", program);
                // RESULT_OK with the entity in the "bill" extra lets the starting activity read
                // the choice in its result callback.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The click subscription is kept with the activity's other disposables through
        // addDisposable.
        addDisposable(disposable);

        ((Button) findCachedView(ViewIds.btn_add_program)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ProgramActivity.this.startActivity(new Intent(ProgramActivity.this, ProgramAddActivity.class));
            }
        });
    }
}

/*
 * Forwards each value a LiveData emits to a ProgramAddAdapter by casting it to a List and
 * submitting it; a non-list value fails the cast.
 */
package com.zalnodex.obdavex.ui;

import app.client.core.ui.adapter.ProgramAddAdapter;

import androidx.lifecycle.Observer;

import java.util.List;

final class AdapterListObserver<T> implements Observer<T> {
    private final ProgramAddAdapter adapter;

    @Override public void onChanged(T t) {
        List list = (List) t;
        adapter.submitList(list);
    }

    AdapterListObserver(ProgramAddAdapter adapter) {
        this.adapter = adapter;
    }
}

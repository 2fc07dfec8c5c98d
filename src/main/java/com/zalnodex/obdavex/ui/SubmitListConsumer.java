/*
 * Receives an invite response and passes its data list to the adapter's submitList, so the list
 * view shows the new entries.
 */
package com.zalnodex.obdavex.ui;

import app.obdavex.core.support.list.InviteListAdapter;

import com.zalnodex.obdavex.data.model.InviteResponse;

import io.reactivex.functions.Consumer;

public final class SubmitListConsumer<T> implements Consumer<InviteResponse> {

	public final InviteListAdapter adapter;

	public SubmitListConsumer(InviteListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void accept(InviteResponse it) { this.adapter.submitList(it.getData()); }
}

/*
 * Shows the invite list in a toolbar screen. onCreate attaches an empty adapter to the list view
 * and asks the API for invite info. On the main thread it then hands the response's data to the
 * adapter, or shows a failure toast. Views are looked up by id and kept in a per-activity cache.
 */
package com.zalnodex.obdavex.ui;

import app.obdavex.core.ViewIds;
import app.obdavex.core.api.ApiService;
import app.ui.support.ToolbarActivity;
import app.obdavex.core.support.list.InviteListAdapter;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnodex.obdavex.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class InviteListActivity extends ToolbarActivity {
	public HashMap viewCache3;

	@Override
	public int getLayoutId() { return R.layout.activity_invite_list; }

	@Override
	public View findCachedView(int viewId) {
		// The cache is created on first use. A null lookup result is stored but still counts as a
		// miss, so that view is searched again on the next call.
		if (viewCache3 == null) { viewCache3 = new HashMap(); }
		View cachedView = (View)viewCache3.get(viewId);
		if (cachedView != null) { return cachedView; }
		View view = findViewById(viewId);
		viewCache3.put(viewId, view);
		return view;
	}

	@Override
	public CharSequence getToolbarTitle() { return "邀请列表"; }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		InviteListAdapter adapter = new InviteListAdapter();
		RecyclerView recyclerView = (RecyclerView)findCachedView(ViewIds.invite_list);
		Intrinsics.checkNotNullExpressionValue(recyclerView, "invite_list");
		recyclerView.setAdapter(adapter);

		ApiService apiService = ApiService.Companion.getInstance();
		apiService.getInviteInfo()
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new SubmitListConsumer(adapter), ErrorLogConsumer.instance);

	}
}

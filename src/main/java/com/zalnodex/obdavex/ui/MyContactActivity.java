/*
 * Shows a toolbar screen with a fixed layout and title and adds nothing beyond a per-activity view
 * lookup cache, in which a null result is searched again on each call.
 */
package com.zalnodex.obdavex.ui;

import app.ui.support.ToolbarActivity;

import android.view.View;

import com.zalnodex.obdavex.R;

import java.util.HashMap;

public final class MyContactActivity extends ToolbarActivity {
	public HashMap viewCache4;

	@Override
	public int getLayoutId() { return R.layout.activity_my_contact; }

	@Override
	public View findCachedView(int viewId) {
		if (viewCache4 == null) { viewCache4 = new HashMap(); }
		View cachedView = (View)viewCache4.get(viewId);
		if (cachedView != null) { return cachedView; }
		View view = findViewById(viewId);
		viewCache4.put(viewId, view);
		return view;
	}

	@Override
	public CharSequence getToolbarTitle() { return "专属对接"; }

}

package com.zalnodex.obdavex.ui;

import a.e.a.b.d_2;

import e.a.w.c_2;

/**
 * Holds no state, so one shared instance serves every caller. The error's own details are
 * discarded.
 */
public final class ErrorLogConsumer<T> implements c_2<Throwable> {
	public static final ErrorLogConsumer instance = new ErrorLogConsumer();

	@Override
	public final void accept(Throwable it) { d_2.a("数据加载失败", new Object[0]); }
}

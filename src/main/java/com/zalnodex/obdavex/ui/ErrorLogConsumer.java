/*
 * Shared RxJava error handler that ignores the throwable and shows a short toast saying the data
 * failed to load.
 */
package com.zalnodex.obdavex.ui;

import com.blankj.utilcode.util.ToastUtils;

import io.reactivex.functions.Consumer;

public final class ErrorLogConsumer<T> implements Consumer<Throwable> {
	public static final ErrorLogConsumer instance = new ErrorLogConsumer();

	@Override
	public final void accept(Throwable it) { ToastUtils.showShort("数据加载失败", new Object[0]); }
}

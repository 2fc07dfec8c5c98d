/*
 * Error consumer for a favorite request on ProgramAddActivity. It shows a favorite-failed toast
 * and resets hasSearched to false, the same reset that FavoriteSuccessAction and
 * FavoriteErrorConsumer perform.
 */
package app.ui.support;

import com.zalnodex.obdavex.ui.ProgramAddActivity;

import com.blankj.utilcode.util.ToastUtils;
import io.reactivex.functions.Consumer;

public final class FavoriteFailureConsumer<T> implements Consumer {
    public final ProgramAddActivity activity;

    public FavoriteFailureConsumer(ProgramAddActivity programAddActivity) {
        this.activity = programAddActivity;
    }

    @Override
    public void accept(Object e) {
        ToastUtils.showShort("收藏失败", new Object[0]);
        this.activity.hasSearched = false;
    }
}

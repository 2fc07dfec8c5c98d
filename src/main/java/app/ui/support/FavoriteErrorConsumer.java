/*
 * Error consumer for the local database insert started by ProgramSaveConsumer. It shows a toast
 * saying that favoriting succeeded but saving failed, and it clears the activity's hasSearched
 * flag.
 */
package app.ui.support;

import com.blankj.utilcode.util.ToastUtils;
import io.reactivex.functions.Consumer;

public final class FavoriteErrorConsumer<T> implements Consumer {
    public final ProgramSaveConsumer owner;

    public FavoriteErrorConsumer(ProgramSaveConsumer programSaveConsumer) {
        this.owner = programSaveConsumer;
    }

    @Override
    public void accept(Object it) {
        ToastUtils.showShort("收藏成功，保存失败", new Object[0]);
        this.owner.activity.hasSearched = false;
    }
}

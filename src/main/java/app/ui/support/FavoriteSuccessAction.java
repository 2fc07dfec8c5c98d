/*
 * Completion action for the local insert started by ProgramSaveConsumer. It returns the saved
 * program to the calling activity as the "program" extra with RESULT_OK, finishes
 * ProgramAddActivity and then resets its hasSearched flag.
 */
package app.ui.support;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.ToastUtils;
import io.reactivex.functions.Action;

public final class FavoriteSuccessAction implements Action {
    public final ProgramSaveConsumer owner;

    public FavoriteSuccessAction(ProgramSaveConsumer programSaveConsumer) {
        this.owner = programSaveConsumer;
    }

    @Override
    public final void run() {
        ToastUtils.showShort("收藏成功", new Object[0]);
        Intent intent = new Intent();
        intent.putExtra("program", this.owner.program);
        this.owner.activity.setResult(Activity.RESULT_OK, intent);
        this.owner.activity.finish();
        this.owner.activity.hasSearched = false;
    }
}

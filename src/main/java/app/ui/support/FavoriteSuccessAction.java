package app.ui.support;

import android.content.Intent;

import a.e.a.b.d_2;
import io.reactivex.functions.Action;

public final class FavoriteSuccessAction implements Action {
    public final ProgramSaveConsumer owner;

    public FavoriteSuccessAction(ProgramSaveConsumer programSaveConsumer) {
        this.owner = programSaveConsumer;
    }

    @Override
    public final void run() {
        d_2.a("收藏成功", new Object[0]);
        Intent intent = new Intent();
        intent.putExtra("program", this.owner.program);
        this.owner.activity.setResult(-1, intent);
        this.owner.activity.finish();
        this.owner.activity.hasSearched = false;
    }
}

package app.ui.support;

import com.zalnodex.obdavex.ui.ProgramAddActivity;

import a.e.a.b.d_2;
import io.reactivex.functions.Consumer;

public final class FavoriteFailureConsumer<T> implements Consumer {
    public final ProgramAddActivity activity;

    public FavoriteFailureConsumer(ProgramAddActivity programAddActivity) {
        this.activity = programAddActivity;
    }

    @Override
    public void accept(Object e) {
        d_2.a("收藏失败", new Object[0]);
        this.activity.hasSearched = false;
    }
}

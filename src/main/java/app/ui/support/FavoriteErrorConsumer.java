package app.ui.support;

import a.e.a.b.d_2;
import io.reactivex.functions.Consumer;

public final class FavoriteErrorConsumer<T> implements Consumer {
    public final ProgramSaveConsumer owner;

    public FavoriteErrorConsumer(ProgramSaveConsumer programSaveConsumer) {
        this.owner = programSaveConsumer;
    }

    @Override
    public void accept(Object it) {
        d_2.a("收藏成功，保存失败", new Object[0]);
        this.owner.activity.hasSearched = false;
    }
}

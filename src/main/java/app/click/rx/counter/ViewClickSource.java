package app.click.rx.counter;

import android.view.View;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Cancellable;

/**
 * Emits the view once per click. The view's click listener is replaced while subscribed and
 * cleared again on cancel.
 */
public final class ViewClickSource implements FlowableOnSubscribe<Object> {
    public final View view;

    public ViewClickSource(View view) {
        this.view = view;
    }

    @Override
    public void subscribe(final FlowableEmitter<Object> emitter) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emitter.onNext(v);
            }
        });
        emitter.setCancellable(new Cancellable() {
            @Override
            public void cancel() {
                view.setOnClickListener(null);
            }
        });
    }
}

package app.click.rx.counter;

import org.reactivestreams.Publisher;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

/**
 * Groups clicks that follow each other by less than millis; a group closes once millis pass
 * without a click. The upstream is subscribed twice (items and boundary), so it must be shared.
 */
public final class ClickIntervalOperator implements FlowableTransformer<Object, List<Object>> {
    public final long millis;

    public ClickIntervalOperator(long millis) {
        this.millis = millis;
    }

    @Override
    public Publisher<List<Object>> apply(Flowable<Object> upstream) {
        return upstream.buffer(upstream.debounce(millis, TimeUnit.MILLISECONDS));
    }
}

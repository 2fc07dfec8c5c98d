package app.click.rx.counter;

import io.reactivex.functions.Predicate;

/**
 * Keeps the click counts of at least min.
 */
public final class ClickCountFilter implements Predicate<Integer> {
    public final int min;

    public ClickCountFilter(int min) {
        this.min = min;
    }

    @Override
    public boolean test(Integer count) {
        return count >= min;
    }
}

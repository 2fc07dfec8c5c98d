package app.click.rx.counter;

import java.util.List;

import io.reactivex.functions.Function;

/**
 * Maps a group of clicks to how many clicks it holds.
 */
public final class ClickCountMapper implements Function<List<Object>, Integer> {
    public static final ClickCountMapper INSTANCE = new ClickCountMapper();

    @Override
    public Integer apply(List<Object> clicks) {
        return clicks.size();
    }
}

/*
 * Adapts a Kotlin one-argument function to a LiveData Observer by passing each changed value to
 * the function and discarding whatever it returns.
 */
package app.ui.support;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

public final class FunctionObserver implements Observer {
    public final Function1 function;

    public FunctionObserver(Function1 function) {
        this.function = function;
    }

    @Override
    public final void onChanged(Object it) {
        this.function.invoke(it);
    }
}

package app.ui.support;

import android.app.Activity;

import kotlin.jvm.functions.Function0;

/**
 * The lazy view model lookup of a screen; host is the screen whose application the view model
 * factories hand on.
 */
public abstract class FactoryHost<T> implements Function0<T> {
    public final Activity host;

    public FactoryHost(Activity host) {
        this.host = host;
    }
}

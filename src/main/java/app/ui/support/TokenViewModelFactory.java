/*
 * ViewModel factory that builds the requested class reflectively through a public constructor
 * taking an Application and a String. It passes the host's application and the session username.
 * Reflection failures, such as a missing constructor, are rethrown unchanged.
 */
package app.ui.support;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.Constructor;

import app.obdavex.core.session.UserSession;

public final class TokenViewModelFactory implements ViewModelProvider.Factory {
    public final FactoryHost activity;

    @Override
    public <T extends ViewModel> T create(Class<T> aClass) {
        try {
            // The username is read on every create call, so a model built after the session
            // changes gets the current value, which can be null.
            String username = UserSession.Companion.getInstance().getUsername();
            Constructor<T> declaredConstructor = aClass.getConstructor(Application.class, String.class);
            return declaredConstructor.newInstance(activity.host.getApplication(), username);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public TokenViewModelFactory(FactoryHost activity) {
        this.activity = activity;
    }

    // Passes checked reflection exceptions on without wrapping them
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}

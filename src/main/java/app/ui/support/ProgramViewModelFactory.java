/*
 * ViewModel factory that builds the requested class reflectively through a public constructor
 * taking an Application and a ProgramRepository. Each call passes the host's application and a new
 * repository. Any reflection failure, such as a class without that constructor, is rethrown
 * unchanged from create.
 */
package app.ui.support;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zalnodex.obdavex.repository.program.ProgramRepository;

import java.lang.reflect.Constructor;

public final class ProgramViewModelFactory implements ViewModelProvider.Factory {
    public final FactoryHost activity;

    @Override
    public <T extends ViewModel> T create(Class<T> aClass) {
        try {
            // getConstructor finds only public constructors whose parameter types are exactly
            // these two.
            Constructor declaredConstructor = aClass.getConstructor(new Class[]{Application.class, ProgramRepository.class});
            return (T) declaredConstructor.newInstance(new Object[]{this.activity.host.getApplication(), new ProgramRepository()});
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public ProgramViewModelFactory(FactoryHost activity) {
        this.activity = activity;
    }

    // Passes checked reflection exceptions on without wrapping them
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}

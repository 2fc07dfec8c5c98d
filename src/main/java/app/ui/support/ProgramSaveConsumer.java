/*
 * Success consumer for a favorite request on ProgramAddActivity that then stores the program
 * locally. It copies the program's pid, type, name and price into a new ProgramEntity tagged with
 * the current username. It inserts that entity on the IO scheduler and handles the result on the
 * main thread through FavoriteSuccessAction or FavoriteErrorConsumer, both of which read this
 * object's activity and program fields.
 */
package app.ui.support;

import com.zalnodex.obdavex.persistence.ProgramDb;
import com.zalnodex.obdavex.ui.ProgramAddActivity;

import app.data.program.ProgramDao;
import app.data.program.ProgramDaoImpl;
import app.data.program.ProgramEntity;
import app.obdavex.core.session.UserSession;
import io.reactivex.functions.Consumer;

public final class ProgramSaveConsumer<T> implements Consumer {
    public final ProgramAddActivity activity;
    public final ProgramEntity program;

    public ProgramSaveConsumer(ProgramAddActivity programAddActivity, ProgramEntity programEntity) {
        this.activity = programAddActivity;
        this.program = programEntity;
    }

    @Override
    public void accept(Object it) {
        ProgramDao programDao = ProgramDb.companion.getDatabase(this.activity).getProgramDao();
        int programId = this.program.pid;
        String name = this.program.name;
        String username = UserSession.Companion.getInstance().getUsername();
        if (username != null) {
            ProgramEntity p = new ProgramEntity(0, programId, this.program.getType(), name, this.program.price, username, 1);
            ((ProgramDaoImpl) programDao).insert(p).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new FavoriteSuccessAction(this), new FavoriteErrorConsumer(this));
        } else {
            // When no username is set, nothing is inserted and the consumer throws
            // NullPointerException instead.
            throw new NullPointerException();
        }
    }
}

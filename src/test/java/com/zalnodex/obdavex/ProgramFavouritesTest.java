/*
 * Tests searching for projects and saving one as a favourite on ProgramAddActivity, and listing
 * the saved favourites on ProgramActivity. Saves reach both the server and a local Room table,
 * which is read back with raw SQL. RecyclerViews are measured and laid out by hand before rows are
 * looked up, because only laid-out positions have view holders. A @Before step clears the static
 * database singleton, so each test starts with an empty table.
 */
package com.zalnodex.obdavex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnodex.obdavex.persistence.ProgramDb;
import com.zalnodex.obdavex.ui.ProgramActivity;
import com.zalnodex.obdavex.ui.ProgramAddActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.data.program.ProgramDaoImpl;
import app.data.program.ProgramEntity;
import io.reactivex.schedulers.Schedulers;

/** Searching and saving favourite projects (ProgramAddActivity) and listing them (ProgramActivity). */
public class ProgramFavouritesTest extends AppTestBase {

    /** The app has one Application per process; each test here has its own, so its own database. */
    @Before
    public void freshDatabase() {
        // ProgramDb.instance is static, so without clearing it a test would reuse the previous
        // test's database.
        ProgramDb.instance = null;
    }

    private RecyclerView rows(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        // Without an explicit measure and layout, no rows are bound, and
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private void tapRow(Activity screen, int id, int position) {
        // Fails if the position is not among the rows laid out in the 1080 by 1920 area.
        rows(screen, id).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private String rowText(Activity screen, int position, int textId) {
        RecyclerView.ViewHolder row = rows(screen, R.id.program_list).findViewHolderForAdapterPosition(position);
        // Returns null for a position that is not bound, such as one beyond the laid-out area.
        return row == null ? null : ((TextView) row.itemView.findViewById(textId)).getText().toString();
    }

    /** As {@code user}: types {@code name}, presses Enter and waits for {@code count} results. */
    private ProgramAddActivity search(String user, String name, int count) {
        loggedIn(user);
        ProgramAddActivity add = launch(ProgramAddActivity.class);
        type(add, R.id.input, name);
        // The search runs on the Enter key, not on typing.
        add.findViewById(R.id.input).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor("results for " + name, () -> rows(add, R.id.list).getChildCount() == count);
        return add;
    }

    private void save(String user, String name) {
        ProgramAddActivity add = search(user, name, 1);
        tapRow(add, R.id.list, 0);
        // The screen finishes only after a save succeeds, so this waits for the whole save.
        waitFor("saved " + name, add::isFinishing);
    }

    private List<String> savedRows() {
        List<String> out = new ArrayList<>();
        // Queried directly rather than through the DAO, so the table's actual contents are
        // checked.
        try (Cursor c = ProgramDb.companion.getDatabase(app).getOpenHelper().getReadableDatabase()
                .query("select pid, username from programs")) {
            while (c.moveToNext()) out.add(c.getInt(0) + " " + c.getString(1));
        }
        return out;
    }

    @Test
    public void enterSearchesAndATapSavesTheFavourite() {
        ProgramAddActivity add = search("demo", "宝", 2);   // 支付宝, 淘宝
        tapRow(add, R.id.list, 1);
        tapRow(add, R.id.list, 0);                         // while 淘宝 is saving: ignored
        waitFor("finish", add::isFinishing);
        waitForToast("收藏成功");
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        ProgramEntity back = shadowOf(add).getResultIntent().getParcelableExtra("program");
        assertEquals("淘宝", back.name);
        // The server keeps demo's existing favourite 1 and adds 3, while the fresh local table
        // holds only the newly saved row.
        assertEquals(List.of(1, 3), server.favourites("demo"));
        assertEquals(List.of("3 demo"), savedRows());
    }

    @Test
    public void failuresToastAndLeaveTheScreenOpen() {
        ProgramAddActivity add = search("demo", "宝", 2);
        // With the local table gone, the server save succeeds but the local save fails, which has
        // its own toast.
        ProgramDb.companion.getDatabase(app).getOpenHelper().getWritableDatabase().execSQL("drop table programs");
        tapRow(add, R.id.list, 1);
        waitForToast("收藏成功，保存失败");
        // Now the server save itself fails.
        server.stop();
        tapRow(add, R.id.list, 0);                         // taken: the failure let go of the first tap
        waitForToast("收藏失败");
        // Neither failure closes the screen.
        assertFalse(add.isFinishing());
    }

    /** Saving a project again replaces its row (unique pid + username): it comes first, once. */
    @Test
    public void favouritesListShowsThisUsersRowsAndHandsOneBack() {
        save("alice", "淘宝");
        save("demo", "微信");
        save("demo", "抖音");
        save("demo", "微信");
        ProgramActivity list = launch(ProgramActivity.class);
        // alice's save is not listed, and the second 微信 save replaces the first, so demo has two
        // rows.
        waitFor("rows", () -> rows(list, R.id.program_list).getChildCount() == 2);
        assertEquals("微信", rowText(list, 0, R.id.tv_program_name));
        assertEquals("抖音", rowText(list, 1, R.id.tv_program_name));
        tap(list, R.id.btn_add_program);
        assertEquals(ProgramAddActivity.class.getName(), nextStarted(list).getComponent().getClassName());
        tapRow(list, R.id.program_list, 1);
        assertTrue(list.isFinishing());
        // Row 1 is 抖音, which comes back to the caller under the "bill" extra.
        assertEquals(4, ((ProgramEntity) shadowOf(list).getResultIntent().getParcelableExtra("bill")).pid);
    }

    @Test
    public void favouritesListLoadsPageByPage() {
        loggedIn("demo");
        ProgramDaoImpl dao = (ProgramDaoImpl) ProgramDb.companion.getDatabase(app).getProgramDao();
        for (int pid = 1; pid <= 45; pid++) {
            // Each insert is a Completable that is awaited off the main thread, since Room rejects
            // queries on it by default.
            dao.insert(new ProgramEntity(0, pid, 1, "p" + pid, "1.00", "demo")).subscribeOn(Schedulers.io()).blockingAwait();
        }
        ProgramActivity list = launch(ProgramActivity.class);
        // The newest insert is listed first, so p45 is at position 0.
        waitFor("first page", () -> "p45".equals(rowText(list, 0, R.id.tv_program_name)));
        RecyclerView view = rows(list, R.id.program_list);
        assertEquals(45, view.getAdapter().getItemCount());
        // All 45 positions are counted, but the last page is not loaded yet, so its item is a null
        // placeholder.
        assertNull(((androidx.paging.PagedListAdapter<?, ?>) view.getAdapter()).getCurrentList().get(44));
        // Scrolling to the end makes the paged list load the remaining rows.
        view.scrollToPosition(44);
        waitFor("last page", () -> "p1".equals(rowText(list, 44, R.id.tv_program_name)));
    }
}

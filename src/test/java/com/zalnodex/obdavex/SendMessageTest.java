/*
 * Tests the send-message tab of the main screen as the user demo: getting, appointing, copying,
 * blacklisting and releasing numbers, sending through a chosen port, and the area and prefix
 * filters. open logs in, selects the third tab and keeps the tab's root view, and the other
 * helpers all read that view. Each step changes a spinner or field, then idles the main looper so
 * listeners and replies run before the test waits for a toast or a server-side effect. Each test
 * must call open first.
 */
package com.zalnodex.obdavex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.zalnodex.obdavex.ui.ProgramAddActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.data.program.ProgramEntity;
import io.reactivex.plugins.RxJavaPlugins;
import stubs.server.PlatformServer;

/** The send-message tab of MainActivity, as demo (favourite: 微信, pid 1). */
public class SendMessageTest extends AppTestBase {
    /**
     * Both fields are set by open, and tab is replaced when the fragment gets a new view.
     */
    private MainActivity main;
    private View tab;

    /** Opens the third tab and waits for the favourites; with {@code project}, picks 微信. */
    private void open(boolean project) {
        loggedIn("demo");
        main = launch(MainActivity.class);
        ((BottomNavigationBar) main.findViewById(R.id.navigation)).selectTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        tab = main.getSupportFragmentManager().findFragmentByTag("send_message").requireView();
        // The program spinner holds a placeholder at position 0 and the favourite 微信.
        waitFor("favourites", () -> spinner(R.id.sp_program).getCount() == 2);
        if (project) {
            choose(R.id.sp_program, 1);
            waitFor("ports", () -> spinner(R.id.sp_rhm).getCount() == 3);
        }
    }

    private Spinner spinner(int id) {
        return tab.findViewById(id);
    }

    /** A pick from the drop-down; Robolectric's setSelection(int) would call the listener twice. */
    private void choose(int id, int position) {
        // Passing false selects without animation, so the selection listener runs once after the
        // looper idles.
        spinner(id).setSelection(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void enter(int id, String text) {
        ((EditText) tab.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String phone() {
        return ((EditText) tab.findViewById(R.id.et_phone)).getText().toString();
    }

    private void press(int id, String toast) {
        // Clearing earlier toasts stops waitForToast from matching a previous toast with the same
        // text.
        ShadowToast.reset();
        // performClick returns true only when a click listener is attached.
        assertTrue(tab.findViewById(id).performClick());
        waitForToast(toast);
    }

    private void getNumber(String expected) {
        tab.findViewById(R.id.btn_get_phone).performClick();
        waitFor("number " + expected, () -> expected.equals(phone()));
    }

    @Test
    public void getsANumberSendsThroughAPortAndReleasesIt() {
        open(true);
        // Both counts include the placeholder row at position 0.
        waitFor("provinces and cards", () -> spinner(R.id.sp_province).getCount() == 4 && spinner(R.id.sp_card).getCount() == 3);
        choose(R.id.sp_rhm, 2);
        press(R.id.btn_get_phone, "获取成功");
        String hm = phone();
        assertEquals("demo", server.holder(hm));
        enter(R.id.et_message, "你好");
        press(R.id.btn_send, "发送成功");
        // The record names the user, project 1, the held number, the text, and the port chosen at
        // position 2.
        assertEquals(List.of(new PlatformServer.Sent("demo", 1, hm, "你好", "106575")), server.sentMessages());
        press(R.id.btn_release_phone, "释放成功");
        assertFalse(server.isHeld(hm));
        // Releasing the number also empties the phone field.
        assertEquals("", phone());
    }

    @Test
    public void appointsCopiesAndBlacklistsANumber() {
        open(true);
        enter(R.id.et_phone, "13900000003");
        press(R.id.btn_appoint_phone, "成功");
        assertEquals("demo", server.holder("13900000003"));
        press(R.id.btn_copy_phone, "复制成功");
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("13900000003", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        press(R.id.btn_black_phone, "成功");
        assertTrue(server.isBlacklisted(1, "13900000003"));
    }

    @Test
    public void placeholderProjectAsksForAProject() {
        open(true);
        choose(R.id.sp_program, 0);
        enter(R.id.et_phone, "13900000003");
        enter(R.id.et_message, "你好");
        // Each action only toasts, so nothing reaches the server, as the asserts after the loop
        // confirm.
        for (int id : new int[]{R.id.btn_get_phone, R.id.btn_appoint_phone, R.id.btn_release_phone,
                R.id.btn_black_phone, R.id.btn_send}) {
            press(id, "请选择项目");
        }
        assertFalse(server.isHeld("13900000003"));
        assertFalse(server.isBlacklisted(0, "13900000003"));
        assertTrue(server.sentMessages().isEmpty());
    }

    /** 指定前三位 sends the typed prefix when it has three digits, else no filter; on every tap. */
    @Test
    public void prefixTypeSendsThreeDigitPrefix() {
        open(true);
        // Type position 7 is the three-digit-prefix type, which shows the prefix field.
        choose(R.id.sp_type, 7);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.et_type).getVisibility());
        // With two digits no filter is sent and the first free number, 13900000001, comes back.
        // "138" gives 13800000001. "1a3" is not three digits, so no filter is sent and the next
        // free number, 13900000002, comes back.
        enter(R.id.et_type, "13");
        getNumber("13900000001");
        enter(R.id.et_type, "138");
        getNumber("13800000001");
        enter(R.id.et_type, "1a3");
        getNumber("13900000002");
    }

    /** A reply that comes once the tab's view is gone is dropped; a new view loads its lists again. */
    @Test
    public void replyAfterTheViewIsGoneIsDropped() throws Exception {
        // what reaches RxJava's last resort would end the app on a device
        List<Throwable> crashes = new ArrayList<>();
        // Errors that RxJava cannot deliver are collected instead of being thrown.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            open(true);
            tab.findViewById(R.id.btn_get_phone).performClick();
            Fragment send = main.getSupportFragmentManager().findFragmentByTag("send_message");
            // Detaching destroys the tab's view while the number request is still pending.
            main.getSupportFragmentManager().beginTransaction().detach(send).commitNow();
            // Gives the reply time to arrive on its background thread before the main looper runs.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of(), crashes);
            // Reattaching creates a new view, which must load its spinners again.
            main.getSupportFragmentManager().beginTransaction().attach(send).commitNow();
            tab = send.requireView();
            waitFor("favourites again", () -> spinner(R.id.sp_program).getCount() == 2);
        } finally {
            RxJavaPlugins.reset();
        }
    }

    /** The 省份 / 城市 rows at position 0 mean any area. */
    @Test
    public void areaPlaceholdersMeanAnyArea() {
        open(true);
        waitFor("provinces", () -> spinner(R.id.sp_province).getCount() == 4);
        choose(R.id.sp_province, 3);
        waitFor("cities of 广东", () -> spinner(R.id.sp_city).getCount() == 4);
        // 广东 at position 3 and the city at position 2 give 13800000001.
        choose(R.id.sp_city, 2);
        getNumber("13800000001");
        // Going back to the province placeholder leaves only the city placeholder, and the number
        // comes from any area: 13900000001.
        choose(R.id.sp_province, 0);
        assertEquals(1, spinner(R.id.sp_city).getCount());
        getNumber("13900000001");
    }

    @Test
    public void sendingFromANumberNotHeldFails() {
        open(true);
        enter(R.id.et_phone, "13900000001");
        enter(R.id.et_message, "你好");
        // The number was typed but never obtained, so the server refuses the send.
        press(R.id.btn_send, "发送失败");
        assertTrue(server.sentMessages().isEmpty());
    }

    @Test
    public void searchOpensProgramAddAndTakesThePickBack() {
        open(false);
        tab.findViewById(R.id.bt_search).performClick();
        // With an empty search field, nothing is started.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        enter(R.id.et_search, "抖音");
        tab.findViewById(R.id.bt_search).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ProgramAddActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("抖音", started.intent.getStringExtra("query"));
        Intent data = new Intent().putExtra("program", new ProgramEntity(0, 4, 1, "抖音", "1.00", "demo"));
        // The returned project is selected in the spinner, and its ports are loaded.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, data);
        waitFor("ports of 抖音", () -> spinner(R.id.sp_rhm).getCount() == 3
                && "1069056".equals(spinner(R.id.sp_rhm).getItemAtPosition(2)));
        assertEquals(4, ((ProgramEntity) spinner(R.id.sp_program).getSelectedItem()).pid);
    }
}

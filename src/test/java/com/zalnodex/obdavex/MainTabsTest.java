/*
 * Exercises the main screen's four bottom tabs, the pages they open, and the receive-SMS tab's
 * verification-code poller run by YzmService. Tabs are clicked through the bottom bar's item
 * container and found again by fragment tag. Each switch hides the other fragments instead of
 * removing them. The poller tests capture the service intents the app asks to start and run them
 * by hand, because Robolectric only records those starts. They then drive polling with a
 * TestScheduler and check the static YzmService.yzmDisposables map, keyed by the phone number
 * followed by an underscore and a number.
 */
package com.zalnodex.obdavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalnodex.obdavex.ui.BillActivity;
import com.zalnodex.obdavex.ui.MyContactActivity;
import com.zalnodex.obdavex.ui.PlatformActivity;
import com.zalnodex.obdavex.ui.ProgramActivity;
import com.zalnodex.obdavex.ui.RechargeActivity;
import com.zalnodex.obdavex.ui.ReportSuggestionActivity;
import com.zalnodex.obdavex.ui.RequestProgramActivity;
import com.zalnodex.obdavex.ui.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.TimeUnit;

import app.data.program.ProgramEntity;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** Jobs 4, 6 and 18: the tabs, the receive-SMS tab with its code poller, home and self. */
public class MainTabsTest extends AppTestBase {

    private MainActivity main() {
        // Logs demo in before launching, so the tabs open with a stored session.
        loggedIn("demo");
        return launch(MainActivity.class);
    }

    private View tab(MainActivity main, int position) {
        // Clicking a child of the bar's item container selects the tab at that position, counting
        // from zero.
        ViewGroup tabs = main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        View item = tabs.getChildAt(position);
        item.performClick();
        // The always-true condition only lets the base helper's wait run once, so the fragment
        // transaction can complete.
        waitFor("tab " + position, () -> true);
        return item;
    }

    private View shown(MainActivity main, String tag) {
        // Fails with an exception if no fragment has been added under the tag yet, and with the
        // message if it is present but hidden.
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        assertFalse(tag + " hidden", fragment.isHidden());
        return fragment.requireView();
    }

    @Test
    public void tabsSwitchFragmentsKeepingOnePerTag() {
        MainActivity main = main();
        assertEquals(4, ((ViewGroup) main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container)).getChildCount());
        shown(main, "index");
        tab(main, 1);
        shown(main, "get_message");
        // Switching tabs hides the previous fragment rather than removing it.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("index").isHidden());
        tab(main, 2);
        shown(main, "send_message");
        tab(main, 1);
        shown(main, "get_message");
        tab(main, 0);
        shown(main, "index");
        // Three tabs were visited, twice for two of them, and three fragments exist: revisits
        // reuse the tagged fragment, and the unvisited self tab has none yet.
        assertEquals(3, main.getSupportFragmentManager().getFragments().size());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("send_message").isHidden());
    }

    private void opens(Activity from, View page, int row, Class<?> screen) {
        page.findViewById(row).performClick();
        // Reads the launch recorded on that activity, so each call consumes one started intent.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    @Test
    public void homeAndSelfOpenEveryScreenAndSelfShowsTheBalance() {
        MainActivity main = main();
        View index = shown(main, "index");
        opens(main, index, R.id.row_recharge, RechargeActivity.class);
        opens(main, index, R.id.row_bill, BillActivity.class);
        opens(main, index, R.id.row_platform, PlatformActivity.class);
        opens(main, index, R.id.row_request_program, RequestProgramActivity.class);
        opens(main, index, R.id.row_program, ProgramActivity.class);
        tab(main, 3);
        View self = shown(main, "self");
        assertEquals("demo", ((TextView) self.findViewById(R.id.tv_self_username)).getText().toString());
        TextView balance = self.findViewById(R.id.tv_balance);
        // The balance arrives from the server after the page is shown, so the test polls its text.
        waitFor("balance", () -> balance.getText().toString().contains("10.00"));
        opens(main, self, R.id.row_report_suggestion, ReportSuggestionActivity.class);
        opens(main, self, R.id.row_my_contact, MyContactActivity.class);
        opens(main, self, R.id.row_setting, SettingActivity.class);
    }

    /** Runs what the app asked the system to start: the code service's next intent. */
    private void runYzmService() {
        // Started services are queued; the loop drops others, such as HeartService started with
        // the main screen, until it reaches YzmService, and it fails if none is left.
        Intent intent = shadowOf(app).getNextStartedService();
        while (!intent.getComponent().getClassName().equals(YzmService.class.getName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        // Runs the intent's handling synchronously on the test thread.
        Robolectric.buildIntentService(YzmService.class, intent).create().handleIntent();
    }

    @Test
    public void receiveTabGetsTheCodeSentToItsNumber() {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            MainActivity main = main();
            tab(main, 1);
            View page = shown(main, "get_message");
            page.findViewById(R.id.btn_get_number).performClick();
            // Asking for a number before a project is chosen only toasts.
            waitForToast("请选择项目");

            page.findViewById(R.id.btn_choose_program).performClick();
            Intent choose = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(ProgramActivity.class.getName(), choose.getComponent().getClassName());
            ProgramEntity wechat = new ProgramEntity(1, 1, 1, "微信", "0.50", "demo");
            // Delivers the pick under the "bill" extra as if the project list had returned it.
            shadowOf(main).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("bill", wechat));
            assertEquals("微信", ((TextView) page.findViewById(R.id.tv_program_name)).getText().toString());

            page.findViewById(R.id.btn_get_number).performClick();
            TextView number = page.findViewById(R.id.tv_number);
            waitFor("a number", () -> number.getText().length() > 0);
            String phone = number.getText().toString();
            // The server records demo as holding the number it handed out.
            assertEquals("demo", server.holder(phone));

            // Getting the number asked for YzmService to start polling, and running it registers
            // the poller.
            runYzmService();
            Disposable poller = YzmService.yzmDisposables.get(phone + "_1");
            clock.advanceTimeBy(5, TimeUnit.SECONDS);
            waitFor("a poll", () -> true);
            // No SMS has been delivered yet, so a poll must leave the poller running.
            assertFalse("no code yet, still polling", poller.isDisposed());

            assertTrue(server.deliverSms(phone, "【微信】验证码 123456"));
            TextView code = page.findViewById(R.id.tv_yzm);
            // the service subscribes on an io thread: keep the clock going until a poll answers
            waitFor("the code", () -> {
                clock.advanceTimeBy(5, TimeUnit.SECONDS);
                return code.getText().toString().contains("123456");
            });
            // Receiving the code makes the app ask the service to stop, so the service is run
            // again; that disposes the poller and removes its key.
            runYzmService();
            assertTrue(poller.isDisposed());
            assertFalse(YzmService.yzmDisposables.containsKey(phone + "_1"));

            page.findViewById(R.id.btn_release_number).performClick();
            waitForToast("释放成功");
            assertFalse(server.isHeld(phone));
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void repeatedCodeRequestKeepsOnePollerAndAStopTwiceIsHarmless() {
        // A second request for the same number and id must dispose the first poller and replace
        // it. A second stop, when nothing is stored for that key, must not fail and must leave no
        // entry.
        YzmService.Companion.requestYzm(app, "13900000009", 7);
        runYzmService();
        Disposable first = YzmService.yzmDisposables.get("13900000009_7");
        YzmService.Companion.requestYzm(app, "13900000009", 7);
        runYzmService();
        assertTrue(first.isDisposed());
        Disposable second = YzmService.yzmDisposables.get("13900000009_7");
        YzmService.Companion.stopYzm(app, "13900000009", 7);
        runYzmService();
        assertTrue(second.isDisposed());
        YzmService.Companion.stopYzm(app, "13900000009", 7);
        runYzmService();
        assertFalse(YzmService.yzmDisposables.containsKey("13900000009_7"));
    }
}

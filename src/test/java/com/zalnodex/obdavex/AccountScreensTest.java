package com.zalnodex.obdavex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.zalnodex.obdavex.ui.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** Jobs 10 to 17: request a project, records, feedback, promotion, recharge, web page, settings, contact. */
public class AccountScreensTest extends AppTestBase {
    private static final String TODAY = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd"));

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Launches the screen the app asked for last, checking it is the expected one. */
    private <T extends Activity> T open(Class<T> type) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    private String row(RecyclerView list, int pos, int id) {
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(pos);
        return h == null ? null : ((TextView) h.itemView.findViewById(id)).getText().toString();
    }

    private RequestProgramActivity requestForm() {
        loggedIn("demo");
        return launch(RequestProgramActivity.class);
    }

    private void choose(Activity a, int spinner, int pos) {
        ((Spinner) a.findViewById(spinner)).setSelection(pos);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void submitSays(Activity a, String toast) {
        tap(a, R.id.btn_submit);
        waitForToast(toast);
    }

    @Test
    public void requestedProjectCanBeFound() {
        RequestProgramActivity a = requestForm();
        choose(a, R.id.sp_yewu, 1);
        choose(a, R.id.sp_type, 1);
        type(a, R.id.et_name, "新项目");
        type(a, R.id.et_count, "3");
        type(a, R.id.et_url, "http://example.com");
        type(a, R.id.et_receive_content, "验证码");
        type(a, R.id.et_receive_port, "10690");
        submitSays(a, "添加项目成功");
        assertTrue(server.projectId("新项目") > 0);
    }

    @Test
    public void requestFormAsksForEachFieldInOrderThenShowsServerText() {
        RequestProgramActivity a = requestForm();
        submitSays(a, "请选择业务");
        choose(a, R.id.sp_yewu, 2);
        submitSays(a, "请选择项目类型");
        choose(a, R.id.sp_type, 3);
        submitSays(a, "请填写项目名称");
        type(a, R.id.et_name, "语音项目");
        submitSays(a, "请填写可做次数");
        type(a, R.id.et_count, "1");
        submitSays(a, "请填写来源网址");
        type(a, R.id.et_url, "http://example.com");
        submitSays(a, "请填写接收内容");
        type(a, R.id.et_receive_content, "验证码");
        server.forgetTokens("demo");
        submitSays(a, "token无效");
        assertEquals(-1, server.projectId("语音项目"));
    }

    private BillActivity bills(int todays) {
        for (int i = 0; i < todays; i++) server.addRecord("demo", "hm" + i, "微信", "码", "0.50", TODAY);
        loggedIn("demo");
        return launch(BillActivity.class);
    }

    private void pickDate(Activity a, int y, int m, int d) {
        tap(a, R.id.time_layout);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(y, m - 1, d);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void recordsOfTodayThenOfThePickedDate() {
        server.addRecord("demo", "13900000002", "淘宝", "码456", "0.60", "2024-03-05");
        BillActivity a = bills(1);
        RecyclerView list = a.findViewById(R.id.bill_list);
        assertEquals(TODAY, text(a, R.id.tv_time));
        waitFor("today's record", () -> "hm0".equals(row(list, 0, R.id.tv_bill_phone)));
        assertEquals(1, list.getAdapter().getItemCount());
        pickDate(a, 2024, 3, 5);
        assertEquals("2024-03-05", text(a, R.id.tv_time));
        waitFor("picked day's record", () -> "13900000002".equals(row(list, 0, R.id.tv_bill_phone)));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** Scrolls the list from its top to its end, as a finger would. */
    private void toEnd(RecyclerView list) {
        list.scrollToPosition(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.scrollBy(0, 100000);
    }

    /** Scrolls to the end, and on while the next page loads: it comes once, appended, then no more. */
    private void nextPageOnceThenNoMore(RecyclerView list, int total) {
        toEnd(list);
        list.scrollBy(0, -1);
        list.scrollBy(0, 1);
        waitFor("next page after the last", () -> list.getAdapter().getItemCount() == total);
        toEnd(list);
        waitForToast("没有更多数据");
    }

    @Test
    public void failedPageIsAskedAgainThenNoMoreThenNoData() {
        BillActivity a = bills(15);
        RecyclerView list = a.findViewById(R.id.bill_list);
        waitFor("page 1", () -> "hm0".equals(row(list, 0, R.id.tv_bill_phone)));
        session().store.put("api_url", "http://127.0.0.1:1/");
        toEnd(list);
        waitForToast("加载数据失败");
        assertEquals(10, list.getAdapter().getItemCount());
        session().store.put("api_url", server.baseUrl());
        nextPageOnceThenNoMore(list, 15);
        pickDate(a, 2024, 3, 6);
        waitFor("empty day", () -> list.getAdapter().getItemCount() == 0);
        waitForToast("暂无数据");
    }

    @Test
    public void feedbackIsSubmittedAndListedUnderReplies() {
        loggedIn("demo");
        ReportSuggestionActivity a = launch(ReportSuggestionActivity.class);
        tap(a, R.id.type_layout);
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        types.getListView().performItemClick(null, 3, 3);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("功能建议", text(a, R.id.tv_type));
        type(a, R.id.et_content, "希望增加夜间模式");
        tap(a, R.id.btn_submit);
        waitForToast("提交成功");
        assertEquals("希望增加夜间模式", server.feedback("demo").get(0).nr());
        assertEquals("功能建议", server.feedback("demo").get(0).lx());
        server.replyFeedback("demo", 0, "已排期");
        tap(a, R.id.btn_replay);
        SuggestionListActivity list = open(SuggestionListActivity.class);
        RecyclerView rv = list.findViewById(R.id.list);
        waitFor("feedback row", () -> "希望增加夜间模式".equals(row(rv, 0, R.id.tv_suggestion_content)));
        assertEquals("回复: 已排期", row(rv, 0, R.id.tv_suggestion_reply));
    }

    @Test
    public void feedbackListAppendsEachPageOnce() throws Exception {
        loggedIn("demo");
        for (int i = 0; i < 11; i++) {
            new java.net.URL(server.baseUrl() + "TsjyAdd?lx=a&nr=n" + i + "&token=" + session().getToken()).openStream().close();
        }
        RecyclerView list = launch(SuggestionListActivity.class).findViewById(R.id.list);
        waitFor("page 1", () -> list.getAdapter().getItemCount() == 10);
        nextPageOnceThenNoMore(list, 11);
    }

    @Test
    public void feedbackNeedsTypeAndContent() {
        loggedIn("demo");
        ReportSuggestionActivity a = launch(ReportSuggestionActivity.class);
        type(a, R.id.et_content, "内容");
        tap(a, R.id.btn_submit);
        waitForToast("请选择类型");
        tap(a, R.id.type_layout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        type(a, R.id.et_content, "");
        tap(a, R.id.btn_submit);
        waitForToast("请填写内容");
        assertTrue(server.feedback("demo").isEmpty());
    }

    @Test
    public void promotionShowsLinkCountsAndInvitedUsers() {
        loggedIn("demo");
        PlatformActivity a = launch(PlatformActivity.class);
        assertEquals("demo", text(a, R.id.tv_username));
        assertTrue(text(a, R.id.tv_link).endsWith("yqm=demo"));
        waitFor("counts", () -> "2".equals(text(a, R.id.tv_total_count)));
        assertEquals("0", text(a, R.id.tv_usable_count));
        tap(a, R.id.btn_copy_link);
        waitForToast("复制成功");
        ClipboardManager cm = app.getSystemService(ClipboardManager.class);
        assertEquals(text(a, R.id.tv_link), cm.getPrimaryClip().getItemAt(0).getText().toString());
        tap(a, R.id.btn_show_list);
        InviteListActivity list = open(InviteListActivity.class);
        RecyclerView rv = list.findViewById(R.id.invite_list);
        waitFor("invited users", () -> "alice".equals(row(rv, 0, R.id.tv_invite_username))
                && "poor".equals(row(rv, 1, R.id.tv_invite_username)));
    }

    @Test
    public void rechargeOpensThePayPageInAWebView() {
        loggedIn("demo");
        RechargeActivity a = launch(RechargeActivity.class);
        assertEquals("demo", text(a, R.id.et_username));
        assertEquals("10", text(a, R.id.et_amount));
        tap(a, R.id.btn_recharge);
        WebViewActivity web = open(WebViewActivity.class);
        assertEquals("充值", text(web, R.id.center_title));
        ViewGroup frame = web.findViewById(R.id.frame_container);
        WebView page = (WebView) frame.getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http") && url.contains("u=demo") && url.endsWith("=10"));
        assertNotNull(shadowOf(page).getJavascriptInterface("Android"));
        // a link on the pay host stays in the page with the bridge; one elsewhere goes to the browser
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://pay.shop.example:9000/Pay/ok.aspx"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://elsewhere.example/"));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/", browser.getDataString());
    }

    @Test
    public void rechargeAmountRules() {
        loggedIn("demo");
        RechargeActivity a = launch(RechargeActivity.class);
        type(a, R.id.et_amount, "");
        tap(a, R.id.btn_recharge);
        waitForToast("金额不能为空");
        type(a, R.id.et_amount, "0");
        tap(a, R.id.btn_recharge);
        waitForToast("最低充值1元");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private UpdatePasswordActivity passwordForm() {
        loggedIn("demo");
        SettingActivity s = launch(SettingActivity.class);
        tap(s, R.id.update_password_layout);
        return open(UpdatePasswordActivity.class);
    }

    private void fillPassword(Activity a, String old, String pw, String confirm) {
        type(a, R.id.old_password, old);
        type(a, R.id.password, pw);
        type(a, R.id.confirm_password, confirm);
        tap(a, R.id.btn_submit);
    }

    @Test
    public void passwordChangeLogsOut() {
        UpdatePasswordActivity a = passwordForm();
        fillPassword(a, "123456", "654321", "654321");
        waitForToast("修改成功,重新登录");
        waitForStart(a, LoginActivity.class);
        assertEquals("", session().getToken());
        assertEquals("", session().getPassword());
        assertEquals(HeartService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("654321", server.password("demo"));
    }

    @Test
    public void passwordFieldRulesInOrderAndRefusedChange() {
        UpdatePasswordActivity a = passwordForm();
        String required = a.getString(R.string.error_field_required);
        fillPassword(a, "", "", "");
        assertEquals(required, ((TextView) a.findViewById(R.id.old_password)).getError());
        assertNull(((TextView) a.findViewById(R.id.password)).getError());
        fillPassword(a, "123456", "", "");
        assertNull(((TextView) a.findViewById(R.id.old_password)).getError());
        assertEquals(required, ((TextView) a.findViewById(R.id.password)).getError());
        fillPassword(a, "123456", "abcd", "abcd");
        assertEquals(a.getString(R.string.error_invalid_password), ((TextView) a.findViewById(R.id.password)).getError());
        fillPassword(a, "123456", "abcde", "abcdf");
        assertEquals("密码不一致", ((TextView) a.findViewById(R.id.confirm_password)).getError().toString());
        fillPassword(a, "wrong1", "abcde", "abcde");
        waitForToast("修改失败");
        assertEquals("123456", server.password("demo"));
    }

    @Test
    public void settingsShowVersionAndLogOut() {
        loggedIn("demo");
        SettingActivity s = launch(SettingActivity.class);
        assertEquals("版本号:1.0", text(s, R.id.tv_version));
        tap(s, R.id.logout_layout);
        open(LoginActivity.class);
        assertEquals("", session().getToken());
        assertTrue(s.isFinishing());
    }

    /** Taps the version label six times, gap ms apart, on a test clock for the debounce. */
    private void tapVersion(long gap) {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try {
            loggedIn("demo");
            SettingActivity s = launch(SettingActivity.class);
            for (int i = 0; i < 6; i++) {
                tap(s, R.id.tv_version);
                clock.advanceTimeBy(gap, TimeUnit.MILLISECONDS);
            }
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
    }

    @Test
    public void sixQuickTapsOpenUrlSettingsWhichStoreTheUrls() {
        tapVersion(250);
        UrlSettingActivity u = open(UrlSettingActivity.class);
        type(u, R.id.api_url, "http://10.0.0.2/");
        type(u, R.id.pay_url, "http://10.0.0.3/");
        submitSays(u, "保存成功，请重启app");
        assertEquals("http://10.0.0.2/", session().prefs.getString("api_url", null));
        assertEquals("http://10.0.0.3/", session().prefs.getString("pay_url", null));
    }

    @Test
    public void slowTapsDoNotOpenUrlSettings() {
        tapVersion(300);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void contactPageIsTitled() {
        loggedIn("demo");
        assertEquals("专属对接", text(launch(MyContactActivity.class), R.id.center_title));
    }
}

/*
 * Drives the login, registration and heartbeat flows through real screens against the test server
 * provided by the base class, then checks the stored session, toasts and started activities. Each
 * test launches a screen, types into its fields, taps buttons and waits for the asynchronous reply
 * before asserting. The heartbeat test replaces RxJava's computation scheduler with a
 * TestScheduler, so beats fire only when the test advances virtual time. It resets the plugins in
 * finally so later tests get real schedulers again.
 */
package com.zalnodex.obdavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;

import com.zalnodex.obdavex.ui.LoginActivity;
import com.zalnodex.obdavex.ui.RegisterActivity;
import com.zalnodex.obdavex.ui.WebViewActivity;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** Jobs 2, 3 and 5: log in, register, heartbeat and forced logout. */
public class LoginTest extends AppTestBase {

    /**
     * Also ticks the agreement box, because a sign-in with it unticked only shows the agreement
     * toast; tests of that rule untick it again afterwards.
     */
    private LoginActivity fillLogin(String name, String password) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_username, name);
        type(login, R.id.et_password, password);
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        return login;
    }

    @Test
    public void loginStoresTheSessionAndOpensMain() {
        LoginActivity login = fillLogin("demo", "123456");
        ((CheckBox) login.findViewById(R.id.cb_auto_login)).setChecked(false);
        tap(login, R.id.btn_sign_in);
        waitForStart(login, MainActivity.class);
        assertTrue(session().getToken().length() >= 32);
        assertEquals("demo", session().getUsername());
        assertEquals("123456", session().getPassword());
        // The default of true makes this fail if the key was never written, not only if it was
        // written as true.
        assertFalse(session().prefs.getBoolean("auto_login", true));
        // the next visit of the login screen is prefilled from the session
        LoginActivity again = launch(LoginActivity.class);
        assertEquals("demo", ((android.widget.TextView) again.findViewById(R.id.et_username)).getText().toString());
    }

    @Test
    public void formRulesAndFailedReplies() {
        LoginActivity login = fillLogin("demo", "123456");
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(false);
        tap(login, R.id.btn_sign_in);
        waitForToast("请先同意【用户使用协议】");
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        // A four-character password must produce the invalid-password toast while the username is
        // still filled.
        type(login, R.id.et_password, "abcd");
        tap(login, R.id.btn_sign_in);
        waitForToast(login.getString(R.string.error_invalid_password));
        type(login, R.id.et_password, "123456");
        type(login, R.id.et_username, "");
        tap(login, R.id.btn_sign_in);
        waitForToast(login.getString(R.string.error_username_required));

        type(login, R.id.et_username, "demo");
        type(login, R.id.et_password, "wrong-password");
        tap(login, R.id.btn_sign_in);
        // The button is disabled while a request is in flight and enabled again when the reply
        // arrives, so waiting on it avoids reading a toast too early.
        waitFor("short reply", () -> login.findViewById(R.id.btn_sign_in).isEnabled());
        assertEquals("登录失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // A refused login must leave no token behind.
        assertEquals(null, session().getToken());

        // With the server stopped, the next sign-in fails at the connection rather than with a
        // server reply.
        server.stop();
        type(login, R.id.et_password, "123456");
        // clicked without running the looper, so the error reply cannot have re-enabled it yet
        login.findViewById(R.id.btn_sign_in).performClick();
        assertFalse(login.findViewById(R.id.btn_sign_in).isEnabled());
        waitFor("network error", () -> login.findViewById(R.id.btn_sign_in).isEnabled());
        assertEquals("网络连接异常", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksOpenAgreementAndRegistration() {
        LoginActivity login = launch(LoginActivity.class);
        tap(login, R.id.tv_agreement);
        assertEquals(WebViewActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        tap(login, R.id.register_layout);
        assertEquals(RegisterActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void registeringANewNameLogsInWithIt() {
        RegisterActivity register = launch(RegisterActivity.class);
        tap(register, R.id.btn_show_more);
        assertEquals(View.VISIBLE, register.findViewById(R.id.more_info_layout).getVisibility());
        type(register, R.id.et_username, "newbie");
        tap(register, R.id.btn_register);
        // The password is still empty here, so registration stops at the password rule.
        waitForToast(register.getString(R.string.error_invalid_password));
        type(register, R.id.et_password, "secret1");
        type(register, R.id.et_confirm_password, "secret2");
        tap(register, R.id.btn_register);
        waitForToast("密码不一致");
        type(register, R.id.et_confirm_password, "secret1");
        // Filled only to show that the optional field revealed by the show-more button does not
        // block registration.
        type(register, R.id.et_invite_code, "demo");
        tap(register, R.id.btn_register);
        waitForStart(register, MainActivity.class);
        assertEquals("newbie", session().getUsername());
        // The token stored in the session must be one the server itself issued.
        assertTrue(server.isTokenValid(session().getToken()));

        // the same name again: the server refuses it, so no login follows
        RegisterActivity twice = launch(RegisterActivity.class);
        type(twice, R.id.et_username, "newbie");
        type(twice, R.id.et_password, "secret1");
        type(twice, R.id.et_confirm_password, "secret1");
        tap(twice, R.id.btn_register);
        waitFor("refusal", () -> twice.findViewById(R.id.btn_register).isEnabled());
        assertEquals("注册失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenTokenSendsTheOpenScreenToLogin() {
        TestScheduler clock = new TestScheduler();
        // Every computation-scheduler lookup now returns the virtual clock, so the heartbeat
        // interval ticks only on advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            loggedIn("demo");
            MainActivity main = launch(MainActivity.class);
            // This only checks that the start was requested; Robolectric does not run started
            // services by itself.
            assertEquals(HeartService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
            // A separately built instance does the beating, so its disposable is the one inspected
            // below.
            HeartService heart = org.robolectric.Robolectric.buildService(HeartService.class).create().get();
            clock.advanceTimeBy(5, TimeUnit.SECONDS);
            waitFor("a heartbeat", () -> true);
            assertFalse(heart.getDisposable().isDisposed());
            // a beat that fails (no token stored at that tick) leaves the later beats running
            String token = session().getToken();
            // Removing the token makes this single beat fail; the live disposable afterwards shows
            // that the error is handled without ending the interval.
            session().setToken(null);
            clock.advanceTimeBy(5, TimeUnit.SECONDS);
            assertFalse(heart.getDisposable().isDisposed());
            session().setToken(token);

            // The server now treats the stored token as unknown, so the next beat triggers the
            // forced logout.
            server.forgetTokens("demo");
            clock.advanceTimeBy(5, TimeUnit.SECONDS);
            waitForToast("登录过期，请重新登录");
            waitForStart(main, LoginActivity.class);
            // After logout the token is an empty string, not null.
            assertEquals("", session().getToken());
            assertTrue(heart.getDisposable().isDisposed());
        } finally {
            // Without this, the virtual clock would leak into later tests.
            RxJavaPlugins.reset();
        }
    }
}

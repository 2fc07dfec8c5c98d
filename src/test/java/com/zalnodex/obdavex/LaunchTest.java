package com.zalnodex.obdavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.UtilsTransActivity;
import com.zalnodex.obdavex.ui.LaunchActivity;
import com.zalnodex.obdavex.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: permissions, version check, update dialog, next screen. */
public class LaunchTest extends AppTestBase {

    @Test
    public void sameVersionGoesOnToLogin() {
        LaunchActivity launch = launch(LaunchActivity.class);
        waitForStart(launch, LoginActivity.class);
        assertTrue(launch.isFinishing());
    }

    @Test
    public void firstStartAsksForPermissionsOnADeclaredScreen() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).checkActivities(true);
        waitForStart(launch(LaunchActivity.class), UtilsTransActivity.class);
    }

    @Test
    public void nextScreenIsMainOnlyWithATokenAndAutoLogin() {
        loggedIn("demo");
        waitForStart(launch(LaunchActivity.class), MainActivity.class);
        shadowOf(app).clearNextStartedActivities();
        session().store.put("auto_login", false);
        waitForStart(launch(LaunchActivity.class), LoginActivity.class);
        shadowOf(app).clearNextStartedActivities();
        session().store.put("auto_login", true);
        session().setToken("  ");
        waitForStart(launch(LaunchActivity.class), LoginActivity.class);
    }

    private AlertDialog updateDialog() {
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void forcedUpdateCancelledFinishesTheApp() {
        server.setVersion(5, "2.0.0", true, 0, "新版本说明");
        LaunchActivity launch = launch(LaunchActivity.class);
        AlertDialog dialog = updateDialog();
        assertEquals("2.0.0", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("新版本说明", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForToast("强制更新");
        assertTrue(launch.isFinishing());
    }

    @Test
    public void updateIsForcedBelowTheLastForcedVersionOnly() {
        server.setVersion(5, "2.0.0", false, 2, "m");
        launch(LaunchActivity.class);
        assertFalse(shadowOf((Dialog) updateDialog()).isCancelable());

        server.setVersion(5, "2.0.0", false, 1, "m");
        LaunchActivity optional = launch(LaunchActivity.class);
        AlertDialog dialog = updateDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("dialog closed", () -> !dialog.isShowing());
        assertFalse(optional.isFinishing());
    }

    @Test
    public void updateButtonDownloadsTheNewVersion() {
        server.setVersion(5, "2.0.0", false, 0, "m");
        LaunchActivity launch = launch(LaunchActivity.class);
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView message = launch.findViewById(R.id.message);
        waitFor("download", () -> "下载成功".equals(message.getText().toString()));
        assertTrue(new java.io.File(app.getFilesDir(), app.getPackageName() + ".apk").length() > 0);
    }

    @Test
    public void failedVersionCheckGoesOn() {
        server.stop();
        LaunchActivity launch = launch(LaunchActivity.class);
        waitForToast("获取版本信息失败");
        waitForStart(launch, LoginActivity.class);
    }
}

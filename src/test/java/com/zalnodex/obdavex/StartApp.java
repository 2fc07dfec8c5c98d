/*
 * Walks a new user through the app's start under Robolectric and prints the visible texts of each
 * screen. Robolectric only records activity starts, so each next screen is rebuilt from the intent
 * the previous one started. The run registers a generated name, which logs it in, then lists the
 * titles of the main screen's tabs.
 */
package com.zalnodex.obdavex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.zalnodex.obdavex.ui.LaunchActivity;
import com.zalnodex.obdavex.ui.LoginActivity;
import com.zalnodex.obdavex.ui.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start on this machine (README): the stand-in server on 127.0.0.1, then LaunchActivity
 * under Robolectric; prints each screen as a new user registers, is logged in and reaches the tabs.
 * Run with: mvn -B -q test -Dtest=StartApp
 */
public class StartApp extends AppTestBase {

    @Test
    public void run() {
        System.out.println("stand-in server: " + server.baseUrl());
        LaunchActivity launch = launch(LaunchActivity.class);
        show("launch", launch);
        waitForStart(launch, LoginActivity.class);
        // The intent LaunchActivity started names the class, and resolve turns that name into the
        // class to build.
        LoginActivity login = (LoginActivity) open(shadowOf(app).getNextStartedActivity());
        show("login", login);

        tap(login, R.id.register_layout);
        RegisterActivity register = (RegisterActivity) open(shadowOf(app).getNextStartedActivity());
        // For example, a clock reading ending in 1234567 gives "user34567", so repeated runs
        // against one server are unlikely to reuse a name.
        String name = "user" + System.currentTimeMillis() % 100000;
        type(register, R.id.et_username, name);
        type(register, R.id.et_password, "secret1");
        type(register, R.id.et_confirm_password, "secret1");
        show("register", register);
        tap(register, R.id.btn_register);
        waitForStart(register, MainActivity.class);
        System.out.println("registered and logged in as " + name);
        MainActivity main = (MainActivity) open(shadowOf(app).getNextStartedActivity());
        show("main", main);
        ViewGroup tabs = (ViewGroup) ((BottomNavigationBar) main.findViewById(R.id.navigation)).findViewById(
                com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        StringBuilder titles = new StringBuilder();
        collect(tabs, titles);
        System.out.println("tabs:" + titles);
    }

    private Activity open(Intent intent) {
        // setup drives the activity through create, start and resume, so its views are laid out
        // and filled.
        return Robolectric.buildActivity(resolve(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> resolve(Intent intent) {
        try {
            // A class name that cannot be loaded fails the run instead of returning null.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void show(String screen, Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + screen + " (" + activity.getTitle() + "):" + texts);
    }

    private void collect(View view, StringBuilder texts) {
        // Skipping a view also skips all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText prints its hint instead, so unfilled fields still show what they
            // ask for.
            CharSequence shown = text.getText().length() == 0 && view instanceof EditText ? text.getHint() : text.getText();
            if (shown != null && shown.length() > 0) {
                texts.append(" [").append(shown).append(']');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited depth first in their order, so texts print top to bottom as the
            // layout nests them.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}

package com.zalnodex.obdavex;

import static org.junit.Assert.assertEquals;

import com.zalnodex.obdavex.ui.LaunchActivity;
import com.zalnodex.obdavex.ui.LoginActivity;

import org.junit.Test;

public class LaunchTest extends AppTestBase {

    @Test
    public void sameVersionGoesOnToLogin() {
        LaunchActivity launch = launch(LaunchActivity.class);
        waitForStart(launch, LoginActivity.class);
    }
}

package com.application.xeropan;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the stand-in server and the launcher under Robolectric; prints the screen reached and writes its
 * PNG. With -Dstored=true a new user first goes through the wizard, then the launcher starts again for that stored user.
 * Not a test.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        if (Boolean.getBoolean("stored")) {
            driver.newUser();
        }
        Activity screen = driver.launch();
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : AppDriver.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        System.out.println("PNG: " + AppDriver.screenshot(screen, "start").getAbsolutePath());
    }
}

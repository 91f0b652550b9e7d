package com.application.xeropan;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ErrorHandleActivityTest {

    /** A crash on a screen: its ExceptionHandler ends the process and opens the error screen, which restarts the app at the launcher. */
    @Test
    public void aCrashRestartsTheAppThroughTheErrorScreen() throws Exception {
        AppDriver driver = new AppDriver();
        Activity splash = driver.launch();

        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(splash.isFinishing());
        Activity error = driver.settle();
        assertTrue(error instanceof ErrorHandleActivity_);
        AppDriver.screenshot(error, "error-handle");

        Thread.sleep(5500);
        Activity restarted = driver.settle();
        assertTrue(restarted instanceof SplashActivity_);
        assertTrue(StartJobsSupport.wizard(restarted) != null);
    }

    /** The loading screen closes once its "finish" broadcast has come and its shortest showing time has passed. */
    @Test
    public void loadingScreenClosesOnItsFinishBroadcast() throws Exception {
        AppDriver driver = new AppDriver();
        Activity loading = driver.start(LoadingActivity_.class, new Intent());
        AppDriver.screenshot(loading, "loading");
        loading.sendBroadcast(new Intent("finish_x_loading"));
        driver.settle();
        Thread.sleep(1700);
        driver.settle();
        assertTrue(loading.isFinishing());
        assertEquals(0f, loading.findViewById(R.id.root).getAlpha(), 0.01f);
    }
}

package com.application.xeropan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.fragments.ProfileFragment;
import com.application.xeropan.profile.ProfileJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The overlay hint screen: the level hint images, and an exercise's info. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayActivityTest {

    /**
     * The profile's info (UXProfileResultFragment) opens the overlay with the user's level: its message and the six
     * rank images with their names; a tap fades it out and closes it. Then an exercise's info (TEST_INFO: no line of
     * the app starts it; opened here as its extras say, with a test's instruction): the exercise type's hint text.
     */
    @Test
    public void levelHintImagesThenAnExercisesInfo() throws Exception {
        AppDriver driver = new AppDriver();
        ProfileFragment profile = ProfileJobsTest.profileTab(driver);
        Activity hint = driver.click(profile.getView().findViewById(R.id.infoIconContainer));
        assertTrue(String.valueOf(hint), hint instanceof OverlayActivity_);
        AppDriver.screenshot(hint, "overlay-level-hints");
        List<String> texts = AppDriver.texts(hint.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(hint.getString(R.string.profile_message_1),
                hint.getString(R.string.ImageHintView_wood), hint.getString(R.string.ImageHintView_ultron2))));
        assertEquals(6, ((ViewGroup) hint.findViewById(R.id.imageHintContainer)).getChildCount());
        driver.click(hint.findViewById(R.id.hint));
        assertTrue(hint.isFinishing());

        Intent info = OverlayActivity_.intent(profile.getActivity()).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .mode(OverlayActivity.Mode.TEST_INFO).message("TestType16").extraMessage("<p>Greetings</p>").get();
        Activity testInfo = driver.start(OverlayActivity_.class, info);
        AppDriver.screenshot(testInfo, "overlay-test-info");
        assertTrue(AppDriver.texts(testInfo.getWindow().getDecorView()).contains(testInfo.getString(R.string.TestInfo_TestType16)));
        assertEquals(View.VISIBLE, testInfo.findViewById(R.id.simpleTextContainer).getVisibility());
        assertEquals(View.GONE, testInfo.findViewById(R.id.videoContainer).getVisibility());
        assertEquals(0, ((ViewGroup) testInfo.findViewById(R.id.imageHintContainer)).getChildCount());
    }
}

package com.application.xeropan.fragments;

import com.application.xeropan.AppDriver;
import com.application.xeropan.AppTestRunner;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.game.GameActivity_;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class NewStartFragmentTest {

    /** A new user: launcher → wizard (start, language, level) → tutorial login on the server → island. */
    @Test
    public void newUserGoesThroughTheWizardToTheIsland() {
        StubServer.reset();
        assertTrue(new AppDriver().newUser() instanceof GameActivity_);

        CodeYardApplication app = (CodeYardApplication) RuntimeEnvironment.getApplication();
        assertEquals("BEGINNER", app.getSettings().getChosenLevel());
        JsonObject user = JsonParser.parseString(StubServer.recorded()).getAsJsonObject().getAsJsonObject(String.valueOf(app.getUser_2().getId()));
        assertEquals("BEGINNER", user.getAsJsonObject("options").get("chosen_level").getAsString());
    }
}

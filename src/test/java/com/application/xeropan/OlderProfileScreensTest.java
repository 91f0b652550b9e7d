package com.application.xeropan;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.application.xeropan.models.dto.FollowDTO;
import com.application.xeropan.net.WebServerService_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static com.application.xeropan.StartJobsSupport.app;
import static com.application.xeropan.StartJobsSupport.recordedUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older profile screens no screen of the app reaches (FriendListFragment, which starts FriendProfileActivity,
 * is hosted by nothing), opened by their intents.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OlderProfileScreensTest {

    /**
     * A friend's profile (FriendProfileActivity), as the friend list of a lesson's results starts it (FriendListFragment:
     * userId, clear top, new task): Anna's name and level points. Then the older profile screen (ProfileActivity) of the
     * user, who now follows two learners: the own card and the challenges; "Team player" is complete, so the collect
     * layer shows; a tap collects it: the server adds its 5 coins, the title bar shows them and the layer goes.
     */
    @Test
    public void friendsProfileThenAnAchievementCollectedOnTheOlderProfile() throws Exception {
        AppDriver driver = new AppDriver();
        Activity island = com.application.xeropan.game.GameActivityTest.island(driver);
        Activity friend = driver.start(FriendProfileActivity_.class, FriendProfileActivity_.intent(island)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK).userId(1).get());
        List<String> texts = AppDriver.texts(friend.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Anna Weber", "420/600 points")));
        AppDriver.screenshot(friend, "older-friend-profile");
        friend.finish();

        // The user has seen the profile's tutorial and follows two learners.
        app().getSettings().setProfileTutorialCompleted(true);
        follow(1);
        follow(2);
        Activity profile = driver.start(ProfileActivity_.class, ProfileActivity_.intent(island).get());
        texts = AppDriver.texts(profile.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Guest", "Star collector", "Busy learner", "Word hunter")));
        View layer = profile.findViewById(R.id.completeLayer);
        assertEquals(View.VISIBLE, layer.getVisibility());
        AppDriver.screenshot(profile, "older-profile");
        int coins = recordedUser().get("coins").getAsInt();
        TextView shown = profile.findViewById(R.id.coinTextView);
        assertEquals(String.valueOf(coins), shown.getText().toString());
        driver.click(layer);
        assertEquals(coins + 5, recordedUser().get("coins").getAsInt());
        assertEquals(View.GONE, layer.getVisibility());
        assertEquals(String.valueOf(coins + 5), shown.getText().toString());
        AppDriver.screenshot(profile, "older-profile-collected");
    }

    /** The user follows the learner through the app's service (as the follow buttons do). */
    private static void follow(int userId) {
        final boolean[] done = {false};
        WebServerService_.getInstance_(app()).follow(userId, new retrofit.Callback<FollowDTO>() {
            public void success(FollowDTO follow, retrofit.client.Response raw) {
                done[0] = true;
            }

            public void failure(retrofit.RetrofitError error) {
                throw error;
            }
        });
        for (long until = System.currentTimeMillis() + 5000; !done[0] && System.currentTimeMillis() < until; ) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}

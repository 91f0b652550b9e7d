/*
 * Checks the profile's view rules one widget at a time, without the server. Each test builds its
 * view on a plain host activity, fills it from JSON that Gson parses into the app's DTOs, then
 * runs the main looper so posted work such as countdown ticks and evolution events can happen. The
 * texts and states it asserts are what the screens show. Evolutions listens on the ServiceBus only
 * between its register and unregister calls, so it sees just the events raised by the bindings in
 * between.
 */
package com.application.xeropan.profile;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.application.xeropan.AppTestRunner;
import com.application.xeropan.CreditsActivity_;
import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.EvolutionEvent;
import com.application.xeropan.models.ProgressChangeVM;
import com.application.xeropan.models.dto.LeagueDTO;
import com.application.xeropan.models.dto.LevelDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.views.FollowButtonView;
import com.application.xeropan.views.FollowButtonView_;
import com.application.xeropan.views.LeagueExpandableView;
import com.application.xeropan.views.LeagueExpandableView_;
import com.application.xeropan.views.LevelUpView;
import com.application.xeropan.views.LevelUpView_;
import com.application.xeropan.views.UxProgressChangeView;
import com.application.xeropan.views.UxProgressChangeView_;
import com.google.gson.Gson;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules under the profile jobs: league ranking and countdown, follow button states, level and rank changes. */
@RunWith(AppTestRunner.class)
public class ProfileRulesTest {

    /**
     * Advances the paused main looper's clock by the given time and runs every task that falls
     * due, so timers and delayed posts from a bound view take effect.
     */
    private static void idle(long millis) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The activity is only a context for the views built by hand; setup() takes it through create,
     * start and resume first.
     */
    private static Activity host() {
        return Robolectric.buildActivity(CreditsActivity_.class).setup().get();
    }

    /**
     * The league card lists the ten best by rank and names the user's own place (1-based, shortened above 999,
     * "no limit" without points); the countdown shows days, hours and minutes, and only seconds in the last minute.
     */
    @Test
    public void leagueCardRanksTheTopTenAndCountsDown() {
        Activity activity = host();
        StringBuilder top = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            // Each entry reads like {"id":1,"name":"User 1","score":999}, and the scores fall from
            // 999 to 990, so rank order matches id order; the comma goes before every entry except
            // the first.
            top.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"name\":\"User ").append(i).append("\",\"score\":").append(1000 - i).append('}');
        }
        // The three %d slots take competition_ends, the user's score and the user's placement, in
        // that order.
        String league = "{\"top_users\":[" + top + "],\"competition_ends\":%d,\"previous_champions\":[],"
                + "\"user\":{\"id\":42,\"name\":\"Me\",\"score\":%d,\"placement\":%d}}";

        LeagueExpandableView card = LeagueExpandableView_.build(activity);
        // 90061 = 86400 + 3600 + 60 + 1, which is one day, one hour, one minute and one second;
        // the expected "1d 1h 1m" drops the second.
        LeagueDTO dto = new Gson().fromJson(String.format(league, 90061, 120, 12), LeagueDTO.class);
        card.bind(dto.getUser().getPlacement(), dto);
        idle(1500);
        assertEquals("User 1", ((TextView) card.findViewById(R.id.userName1)).getText().toString());
        assertEquals("User 10", ((TextView) card.findViewById(R.id.userName10)).getText().toString());
        assertEquals("Rank 10", ((TextView) card.findViewById(R.id.tenth)).getText().toString());
        // The placement of 12 is shown with a trailing dot.
        assertEquals("12.", ((TextView) card.findViewById(R.id.selfUserRank)).getText().toString());
        assertEquals("1d 1h 1m", ((TextView) card.findViewById(R.id.remainingTime)).getText().toString());

        card = LeagueExpandableView_.build(activity);
        // A score of 0 makes the card show the "no limit" text, whatever the placement of 1500
        // says.
        dto = new Gson().fromJson(String.format(league, 42, 0, 1500), LeagueDTO.class);
        card.bind(dto.getUser().getPlacement(), dto);
        idle(1500);
        assertEquals(activity.getString(R.string.LeagueExpandableView_infinite), ((TextView) card.findViewById(R.id.selfUserRank)).getText().toString());
        assertEquals("1.5k", card.userRank(10));
        // Forty-two seconds are left and 1500 ms have passed, so depending on when the ticks land
        // the card shows 41 or 40, and the pattern accepts both.
        assertTrue(((TextView) card.findViewById(R.id.remainingTime)).getText().toString().matches("4[01] s"));
    }

    /**
     * Follow and Unfollow on the follower list's button; an unavailable one takes no taps; an invitation
     * leaves the button "Invited" and unclickable.
     */
    @Test
    public void followButtonStates() {
        Activity activity = host();
        // A single button goes through every state in turn, so each assertion also checks that the
        // previous state's text and clickability were replaced.
        FollowButtonView button = FollowButtonView_.build(activity);
        TextView text = button.findViewById(R.id.text);
        View root = button.findViewById(R.id.root);

        button.changeState(FollowButtonView.FollowButtonState.FOLLOW);
        assertEquals("Follow", text.getText().toString());
        assertTrue(root.isClickable());
        button.changeState(FollowButtonView.FollowButtonState.UNFOLLOW);
        assertEquals("Unfollow", text.getText().toString());
        assertTrue(root.isClickable());
        button.changeState(FollowButtonView.FollowButtonState.UNAVAILABLE);
        assertFalse(root.isClickable());
        button.changeState(FollowButtonView.FollowButtonState.INVITE);
        assertEquals("Invite", text.getText().toString());
        assertTrue(root.isClickable());
        button.changeState(FollowButtonView.FollowButtonState.INVITED);
        assertEquals("Invited", text.getText().toString());
        assertFalse(root.isClickable());
        // Only the INVITED state is checked for the pipe view.
        assertEquals(View.VISIBLE, button.findViewById(R.id.pipe).getVisibility());

    }

    public static class Evolutions {
        final List<LevelUpView.EvolutionType> types = new ArrayList<>();

        @Subscribe
        public void on(EvolutionEvent event) {
            types.add(event.getEvolutionType());
        }
    }

    /**
     * The server's level after an evaluation: an old level (not 0) is a level up, an old rank a rank up (it wins),
     * neither is no evolution. A rank up shows the old and the new rank.
     */
    @Test
    public void levelAndRankChanges() {
        Activity activity = host();
        Evolutions evolutions = new Evolutions();
        // Registering before the bindings catches the events from all three cases, and
        // unregistering before the assertion keeps later events out of the list.
        ServiceBus.register(evolutions);
        String newcomer = "{\"name\":\"Newcomer\",\"medal\":\"bronze\",\"level\":\"beginner\"}";
        String explorer = "{\"name\":\"Explorer\",\"medal\":\"silver\",\"level\":\"intermediate\"}";
        // old_level 0 is expected to give NONE, old_level 1 LEVEL_UP, and the third case has both
        // an old level and an old_rank and is expected to give RANK_UP.
        String[] levels = {
                "{\"level\":2,\"old_level\":0,\"rank\":" + newcomer + ",\"points\":150,\"current_level_points\":100,\"next_level_points\":300}",
                "{\"level\":2,\"old_level\":1,\"rank\":" + newcomer + ",\"points\":150,\"current_level_points\":100,\"next_level_points\":300}",
                "{\"level\":3,\"old_level\":2,\"rank\":" + explorer + ",\"old_rank\":" + newcomer + ",\"points\":320,\"current_level_points\":300,\"next_level_points\":600}"};
        for (String level : levels) {
            LevelDTO dto = new Gson().fromJson(level, LevelDTO.class);
            // A fresh view for each case; the one-second idle lets the view's posted event reach
            // the bus before the next case is bound.
            UxProgressChangeView progress = UxProgressChangeView_.build(activity);
            progress.bind(new ProgressChangeVM(dto.getLevel(), dto.getCurrentLevelPoints(), dto.getNextLevelPoints(), dto.getPoints(), 40, dto), true);
            idle(1000);
        }
        ServiceBus.unregister(evolutions);
        // The order matches the levels array, one event per bound case.
        assertEquals("[NONE, LEVEL_UP, RANK_UP]", evolutions.types.toString());

        // levels[2] is reused as the user's level, so the rank-up view has Newcomer as the old
        // rank and Explorer as the new one.
        UserDTO user = new Gson().fromJson("{\"id\":1,\"name\":\"Me\",\"level\":" + levels[2] + "}", UserDTO.class);
        LevelUpView rankUp = LevelUpView_.build(activity);
        rankUp.bind(user, LevelUpView.EvolutionType.RANK_UP, false);
        assertEquals(activity.getString(R.string.LevelUpView_RankUp), ((TextView) rankUp.findViewById(R.id.rankOrLevelUpText)).getText().toString());
        assertEquals("Newcomer", ((TextView) rankUp.findViewById(R.id.oldRank)).getText().toString());
        assertEquals("Explorer", ((TextView) rankUp.findViewById(R.id.newRank)).getText().toString());
    }
}

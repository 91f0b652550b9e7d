package com.application.xeropan.profile;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.application.xeropan.AppDriver;
import com.application.xeropan.CertificationActivity_;
import com.application.xeropan.ContactListActivity;
import com.application.xeropan.ContactListActivity_;
import com.application.xeropan.ProfileFriendActivity_;
import com.application.xeropan.R;
import com.application.xeropan.IslandSteps;
import com.application.xeropan.SettingsActivity_;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.fragments.ProfileFragment;
import com.application.xeropan.game.GameActivityTest;
import com.application.xeropan.profile.view.LeagueUserItemView;
import com.application.xeropan.views.FollowButtonView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(com.application.xeropan.AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobsTest {

    /** A new user on the island (with its music), then the bottom bar's Profile tab once its header is bound. */
    public static ProfileFragment profileTab(AppDriver driver) {
        Activity island = GameActivityTest.island(driver);
        driver.click(island.findViewById(R.id.profileButton));
        ProfileFragment profile = null;
        for (Fragment f : ((FragmentActivity) island).getSupportFragmentManager().getFragments()) {
            profile = f instanceof ProfileFragment ? (ProfileFragment) f : profile;
        }
        for (int round = 0; round < 10 && text(profile.getView(), R.id.nameTextView).isEmpty(); round++) {
            driver.settle();
        }
        return profile;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static java.util.List<TextView> rows(View root) {
        java.util.List<TextView> found = new java.util.ArrayList<>();
        if (root instanceof TextView) {
            found.add((TextView) root);
        } else if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                found.addAll(rows(((android.view.ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    /** A finger tap on the list's row at its centre (the generated item layouts leave rows 0 high: IslandSteps.tapItem misses those). */
    static void tapRow(AppDriver driver, RecyclerView list, int position) {
        View row = AppDriver.requireShown(list.getLayoutManager().findViewByPosition(position));
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        driver.settle();
    }

    /** Taps the profile's tab at the position (my progress, friends, league) and lets its page bind. */
    static void tab(AppDriver driver, ProfileFragment profile, int position) {
        driver.click(AppDriver.find(profile.getView(), SmartTabLayout.class).getTabAt(position));
        // The pager slides to the page as it draws its next frame, which Robolectric does not draw.
        AppDriver.find(profile.getView(), android.support.v4.view.ViewPager.class).computeScroll();
    }

    /**
     * Own profile tab: the header (name, rank, XP, level), learned words and stars, the current island's certificate
     * card; the league page with the own place (a new user with no points is last of the eleven) and the countdown;
     * the certificate card opens the island list with its tooltip, whose OK is saved (and read back under its own
     * setting); the settings button; a profile link opens the older profile screen (NewProfileActivity).
     */
    @Test
    public void ownProfileLeagueCertificatesAndSettings() throws Exception {
        AppDriver driver = new AppDriver();
        // the certificates opened without a list while the server refuses (no one signed in yet): the loader goes and
        // the error offers a retry
        // (the application, made before the runner's reset, shows its errors through this test's notification helper)
        java.lang.reflect.Method init = com.application.xeropan.android.CodeYardApplication_.class.getDeclaredMethod("init_");
        init.setAccessible(true);
        init.invoke(RuntimeEnvironment.getApplication());
        Activity refused = driver.start(CertificationActivity_.class, new Intent(RuntimeEnvironment.getApplication(), CertificationActivity_.class));
        assertEquals(null, AppDriver.find(refused.getWindow().getDecorView(), com.application.xeropan.views.PulseLoadingView.class));
        assertTrue(GameActivityTest.dialogTexts().toString(), GameActivityTest.dialogTexts().contains(refused.getString(R.string.retry)));
        AppDriver.screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "certificates-refused");
        driver.click(ShadowDialog.getLatestDialog().findViewById(R.id.cancelText));
        refused.finish();

        ProfileFragment profile = profileTab(driver);
        View page = profile.getView();
        assertEquals("Guest", text(page, R.id.nameTextView));
        assertEquals("Newcomer", text(page, R.id.levelTextView));
        assertEquals("0 XP", text(page, R.id.currentXP));
        assertEquals("1", text(page, R.id.lessonLevel));
        assertEquals("0", text(page, R.id.activeExpressionItemCounterView));
        assertEquals("0", text(page, R.id.scoredStarsItemCounterView));
        assertEquals("Beginner Island", text(page, R.id.certTitle));
        assertEquals("0/15 stars", text(page, R.id.score));
        AppDriver.screenshot(profile.getActivity(), "profile-progress");

        tab(driver, profile, 2);
        assertEquals(profile.getString(R.string.LeagueFragment_placement, "11"), text(page, R.id.leagueSelfUserRank));
        assertTrue(text(page, R.id.remainingTime), text(page, R.id.remainingTime).matches("\\d+d \\d+h \\d+m"));
        AppDriver.screenshot(profile.getActivity(), "profile-league");

        tab(driver, profile, 0);
        Activity certificates = driver.click(page.findViewById(R.id.certButtonLayout));
        assertTrue(certificates instanceof CertificationActivity_);
        RecyclerView list = certificates.findViewById(R.id.recyclerView);
        assertEquals(12, list.getAdapter().getItemCount());
        View tooltip = certificates.findViewById(R.id.certificationTutorialView);
        assertEquals(View.VISIBLE, tooltip.getVisibility());
        AppDriver.screenshot(certificates, "certificates-tooltip");
        driver.click(((android.view.ViewGroup) tooltip.findViewById(R.id.buttonContainer)).getChildAt(0));
        assertTrue(((CodeYardApplication) RuntimeEnvironment.getApplication()).getSettings().isCertificateTooltipCompleted());
        assertEquals("1", IslandSteps.awaitOptions(driver, "tooltip_certificate_shown").get("tooltip_certificate_shown").getAsString());
        AppDriver.screenshot(certificates, "certificates");
        certificates.finish();

        assertTrue(driver.click(page.findViewById(R.id.settingButton)) instanceof SettingsActivity_);
        // The settings screen reads the options back from the server: the certificate tooltip's, not the daily lesson's.
        com.application.xeropan.android.Settings settings = ((CodeYardApplication) RuntimeEnvironment.getApplication()).getSettings();
        assertTrue(settings.isCertificateTooltipCompleted() && !settings.isDailyLessonTooltipCompleted());

        // A profile link (openKey 5) opens the profile screen from the island with the user's league card.
        Activity linked = driver.start(com.application.xeropan.SplashActivity_.class, new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("codeyard://open?openKey=5")).putExtra(android.provider.Browser.EXTRA_APPLICATION_ID, "com.android.chrome"));
        assertTrue(String.valueOf(linked), linked instanceof com.application.xeropan.NewProfileActivity_);
        for (int round = 0; round < 10 && text(linked.getWindow().getDecorView(), R.id.selfUserRank).isEmpty(); round++) {
            driver.settle();
        }
        // Its league card names no place for a user without points.
        assertEquals(linked.getString(R.string.LeagueExpandableView_infinite), text(linked.getWindow().getDecorView(), R.id.selfUserRank));
        assertTrue(AppDriver.texts(linked.getWindow().getDecorView()).toString(), AppDriver.texts(linked.getWindow().getDecorView()).contains("Guest"));
        AppDriver.screenshot(linked, "new-profile");
    }

    /**
     * League → a learner's profile: follow and unfollow reach the server; followed again, the learner is in the
     * friends list back on the own profile, and removed there; the empty list's add button opens the contact list: the
     * invitation code copied and shared, a follower followed back, the contacts permission asked and the phone's
     * contacts uploaded and listed, one invited.
     */
    @Test
    public void friendFollowedFromTheLeagueThenContactList() throws Exception {
        AppDriver driver = new AppDriver();
        ProfileFragment profile = profileTab(driver);
        annaFollows(IslandSteps.recordedUser().get("token").getAsString());
        tab(driver, profile, 2);
        LeagueUserItemView first = AppDriver.find(profile.getView().findViewById(R.id.thisWeekBestContainer), LeagueUserItemView.class);
        Activity friend = driver.click(first.findViewById(R.id.root));
        assertTrue(friend instanceof ProfileFriendActivity_);
        for (int round = 0; round < 10 && !AppDriver.texts(friend.getWindow().getDecorView()).contains("David Kim"); round++) {
            driver.settle();
        }
        assertTrue(AppDriver.texts(friend.getWindow().getDecorView()).toString(), AppDriver.texts(friend.getWindow().getDecorView()).contains("David Kim"));
        AppDriver.screenshot(friend, "friend-profile");
        View follow = friend.findViewById(R.id.friendButton);
        driver.click(follow);
        AppDriver.screenshot(friend, "friend-profile-followed");
        assertEquals("[4]", IslandSteps.recordedUser().get("following").toString());
        driver.click(follow);
        for (int round = 0; round < 10 && IslandSteps.recordedUser().get("following").getAsJsonArray().size() > 0; round++) {
            driver.settle();
        }
        assertEquals("[]", IslandSteps.recordedUser().get("following").toString());
        driver.click(follow);
        friend.finish();
        // Back on the island, as Android resumes it: the profile refreshes its friends.
        com.application.xeropan.game.IslandTabsTest.backFrom(driver, (com.application.xeropan.game.GameActivity) profile.getActivity());
        AppDriver.screenshot(profile.getActivity(), "profile-league-rows");

        tab(driver, profile, 1);
        assertTrue(AppDriver.texts(profile.getView().findViewById(R.id.friendRecyclerView)).toString(),
                AppDriver.texts(profile.getView().findViewById(R.id.friendRecyclerView)).contains("David Kim"));
        AppDriver.screenshot(profile.getActivity(), "profile-friends");
        tapRow(driver, (RecyclerView) profile.getView().findViewById(R.id.friendRecyclerView), 1);
        AppDriver.screenshot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "profile-friend-dialog");
        View remove = null;
        for (TextView row : rows(ShadowDialog.getLatestDialog().getWindow().getDecorView())) {
            remove = row.getText().toString().equals(profile.getString(R.string.ProfileFriendsFragment_info_bar_text)) ? (View) row.getParent() : remove;
        }
        driver.click(remove);
        assertEquals("[]", IslandSteps.recordedUser().get("following").toString());
        View add = profile.getView().findViewById(R.id.addFriendsButton);
        assertTrue(add.isShown());
        AppDriver.screenshot(profile.getActivity(), "profile-friends-empty");
        Activity contacts = driver.click(add);
        assertTrue(contacts instanceof ContactListActivity_);
        AppDriver.screenshot(contacts, "contacts");
        driver.click(contacts.findViewById(R.id.couponCode));
        ClipboardManager clipboard = (ClipboardManager) contacts.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.startsWith("INV"));
        assertTrue(ShadowToast.showedToast(contacts.getString(R.string.ContactListActivity_clipboard_text)));
        driver.click(contacts.findViewById(R.id.share));
        Intent chooser = shadowOf(contacts).getNextStartedActivityForResult().intent;
        assertTrue(chooser.getParcelableExtra(Intent.EXTRA_INTENT).toString(), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(copied));
        shadowOf(contacts).receiveResult(chooser, Activity.RESULT_OK, null);

        // Anna, a follower, is followed back from the list.
        touch(button(contacts, "Anna Weber").findViewById(R.id.root));
        driver.settle();
        assertEquals("[1]", IslandSteps.recordedUser().get("following").toString());

        // The phone's contacts: the access button asks for the permission; allowed, they are uploaded and listed to invite.
        org.robolectric.Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        touch(AppDriver.find(contacts.findViewById(R.id.getContactsView), com.application.xeropan.views.InviteFriendButtonView.class).findViewById(R.id.root));
        assertEquals(android.Manifest.permission.READ_CONTACTS, shadowOf(contacts).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        contacts.onRequestPermissionsResult(ContactListActivity.REQUEST_READ_CONTACTS, new String[]{android.Manifest.permission.READ_CONTACTS},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        driver.settle();
        FollowButtonView zoe = button(contacts, "Zoe Stone");
        assertEquals(FollowButtonView.FollowButtonState.INVITE, zoe.getState());
        AppDriver.screenshot(contacts, "contacts-phone");
        touch(zoe.findViewById(R.id.root));
        driver.settle();
        assertEquals(FollowButtonView.FollowButtonState.INVITED, zoe.getState());
    }

    /** Anna (a learner of the stand-in server) follows the user, through the server's API as her app would. */
    static void annaFollows(String userToken) {
        try {
            com.google.gson.JsonObject all = com.google.gson.JsonParser.parseString(StubServer.recorded()).getAsJsonObject();
            int me = 0;
            String anna = null;
            for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : all.entrySet()) {
                me = e.getValue().getAsJsonObject().get("token").getAsString().equals(userToken) ? Integer.parseInt(e.getKey()) : me;
                anna = e.getValue().getAsJsonObject().get("name").getAsString().equals("Anna Weber") ? e.getValue().getAsJsonObject().get("token").getAsString() : anna;
            }
            java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(StubServer.start() + "/api/1/users/followers/" + me + "/").openConnection();
            post.setRequestMethod("POST");
            post.setRequestProperty("Auth-Token", anna);
            post.setDoOutput(true);
            post.getOutputStream().close();
            assertEquals(200, post.getResponseCode());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The follow/invite button of the contact list's row named so. */
    static FollowButtonView button(Activity contacts, String name) {
        RecyclerView list = contacts.findViewById(R.id.inviteFriendsRecycler);
        java.util.List<String> seen = new java.util.ArrayList<>();
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getLeft() + 320, list.getTop() + 480);
            // The rows bind on the main thread (@UiThread): let the bind run.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            View row = list.getLayoutManager().findViewByPosition(position);
            seen.add(position + ": " + (row == null ? null : AppDriver.texts(row)));
            if (row != null && AppDriver.texts(row).contains(name)) {
                return AppDriver.find(row, FollowButtonView.class);
            }
        }
        throw new AssertionError(name + " not in " + seen);
    }

    /** A finger down and up on the view (the follow and access buttons take touches, not clicks). */
    static void touch(View view) {
        AppDriver.requireShown(view);
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** The phone's address book: Anna (a learner already) and Zoe (not yet). */
    public static class PhoneContacts extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            boolean emails = uri.toString().startsWith(ContactsContract.CommonDataKinds.Email.CONTENT_URI.toString());
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            cursor.addRow(new Object[]{1L, "Anna Weber", emails ? "anna@example.org" : "+361111111"});
            cursor.addRow(new Object[]{2L, "Zoe Stone", emails ? "zoe@example.org" : "+362222222"});
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

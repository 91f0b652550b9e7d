/*
 * Shows a comic-book page of four or five image slides with a next button that hands control back
 * to the host activity. start fills the slides, runs the animate hook and reports an analytics
 * screen. If the app field is not yet injected, start is deferred and replayed from afterViews.
 * Background music depends on the island-sounds setting and on whether the page is visible. The
 * visibility flag follows onPause and onResume, and music resumes only if it has already played
 * once.
 */
package com.application.xeropan.fragments.comicbook;

import android.animation.AnimatorSet;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.core.XAudioManager;
import com.application.xeropan.game.GameActivity;
import com.application.xeropan.game.IslandFallbackActivity;
import com.application.xeropan.models.enums.ComicBook;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment
public class ComicBookFragment extends Fragment {

    @App
    public CodeYardApplication app;

    @ViewById
    ImageView slide1;

    @ViewById
    ImageView slide2;

    @ViewById
    ImageView slide3;

    @ViewById
    ImageView slide4;

    @ViewById
    ImageView slide5;

    @ViewById
    LinearLayout nextButton;

    @ViewById
    LinearLayout root;

    @Bean
    XAudioManager audioManager;

    @FragmentArg
    ComicBook comicBook;

    @FragmentArg
    Integer islandId;

    /**
     * Set by start when called before injection, so afterViews can replay start once the views are
     * bound.
     */
    boolean needToStart = false;

    /**
     * Cleared in onPause and set in onResume, which keeps isSoundPlayable from starting audio
     * while the page is off screen.
     */
    protected boolean isVisible = true;

    /**
     * Makes the next button act once: after the first click, later clicks are ignored.
     */
    private boolean isClicked = false;

    /**
     * Records that background music was requested, so onResume restarts it only in that case.
     */
    protected boolean isPlayed = false;

    /**
     * The page's running animation, set by animate(). It is cancelled when the view is destroyed,
     * so its delayed steps never reach the nulled views.
     */
    protected AnimatorSet pageAnimatorSet;

    public static final int ANIM_TIME = 400;

    public static final int ANIM_DELAY = 2000;

    public static final int ANIM_START_DELAY = 1000;

    @AfterViews
    void afterViews() {
        Log.d("AFTERVIEWS", "views");
        // Root and next button start hidden. Making root clickable lets it take touches once it is
        // shown, so they do not reach the views beneath.
        root.setVisibility(View.GONE);
        root.setClickable(true);
        nextButton.setVisibility(View.GONE);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                Log.d("comic clicked","kívülről");
                if(!isClicked) {
                    Log.d("comic clicked","belülről");
                    isClicked = true;
                    getAudioManager().stopAll();
                    // Any host that is not a GameActivity is cast to IslandFallbackActivity, so
                    // the fragment must be hosted by one of the two.
                    if(getActivity() instanceof GameActivity)
                        ((GameActivity) getActivity()).finishComicBook();
                    else {
                        ((IslandFallbackActivity) getActivity()).finishComicBook();
                    }
                }
            }
        });
        if(needToStart){
            start();
        }
    }

    public void init() {
        Log.d("INIT", "views");
        // Requires comicBook to be set and slides 1 to 4 to be bound. slide5 is optional, and a
        // layout without it skips the fifth image.
        slide1.setImageResource(comicBook.getImage1());
        slide2.setImageResource(comicBook.getImage2());
        slide3.setImageResource(comicBook.getImage3());
        slide4.setImageResource(comicBook.getImage4());
        if(slide5!=null)
            slide5.setImageResource(comicBook.getImage5());
    }

    /**
     * Empty here. start calls it right after init.
     */
    public void animate() {

    }

    public void start() {
        // A null app means onCreate has not run yet. For example, if start is called before
        // attach, needToStart becomes true, onCreate injects app, and afterViews calls start
        // again.
        if (app != null) {
            init();
            animate();
            AnalyticsManager mAnalyticsManager = AnalyticsManager_.getInstance_(getContext());
            // Reports the TUTORIAL_TEST screen, using the comic's id as its label.
            mAnalyticsManager.trackScreen(AnalyticsManager.Screen.TUTORIAL_TEST, String.valueOf(comicBook.getId()));
        } else {
            needToStart = true;
        }
    }

    public Integer getIslandId() {
        return islandId;
    }

    public void setIslandId(Integer islandId) {
        this.islandId = islandId;
    }

    public LinearLayout getNextButton() {
        return nextButton;
    }

    public XAudioManager getAudioManager() {
        return audioManager;
    }

    @Override
    public void onPause() {
        super.onPause();
        getAudioManager().stopAll();
        isVisible = false;
    }

    @Override
    public void onDestroyView() {
        if (pageAnimatorSet != null) {
            pageAnimatorSet.cancel();
            pageAnimatorSet = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        if(isPlayed) {
            playBackgroundMusic();
        }
    }

    public void playBackgroundMusic() {
        // A background sound id of 0 means this comic has none. isPlayed is set only after the
        // playback request is made.
        if(isSoundPlayable()&&comicBook.getComicSounds().getBackgroundSound()!=0){
            getAudioManager().playResource(comicBook.getComicSounds().getBackgroundSound(), true);
            isPlayed = true;
        }
    }

    public boolean isSoundPlayable(){
        // Reads the settings through app, so it must not run before injection.
        return app.getSettings().getIslandSoundsEnabled() && isVisible;
    }
}

/*
 * Shows a full-screen hint whose text is chosen by the mode extra. In default mode it is a tiered
 * message picked by level or raw HTML. In test-info mode it is a string resource looked up by
 * name, optionally with an embedded video. Extras are filled before initUi runs after layout
 * inflation. A tap on either hint or the root fades the root out over 200 ms and then finishes the
 * activity, and the video player is released on that tap or in onDestroy.
 */
package com.application.xeropan;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.percent.PercentRelativeLayout;
import android.text.Html;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.content.ContentAssetModel;
import com.application.xeropan.models.enums.ImageHintType;
import com.application.xeropan.models.tests.TestAssetDTO;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.ImageHintView;
import com.application.xeropan.views.ImageHintView_;
import com.application.xeropan.views.WebYoutubePlayer;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_overlay)
public class OverlayActivity extends XActivity {

    /**
     * Picked by the mode extra; DEFAULT applies when the intent carries none.
     */
    public enum Mode {
        DEFAULT, TEST_INFO
    }

    @ViewById
    TextView hint;

    @ViewById
    TextView videoHint;

    @ViewById
    PercentRelativeLayout root;

    @ViewById
    PercentRelativeLayout videoContainer;

    @ViewById
    PercentRelativeLayout simpleTextContainer;

    @ViewById
    FrameLayout youtube;

    @ViewById
    LinearLayout imageHintContainer;

    @Extra
    int level;

    @Extra
    String message;

    @Extra
    String extraMessage;

    /**
     * Selects default-mode content: 1 for profile tiers, 2 for word-learner tiers, and any other
     * value shows message as HTML.
     */
    @Extra
    int messageCode;

    @Extra
    Mode mode = Mode.DEFAULT;

    /**
     * Non-null only while a test-info video is shown; exit and onDestroy both clear it, and their
     * null checks stop a second clear.
     */
    private WebYoutubePlayer webYoutubePlayer;
    private List<ImageHintType> imageHints;

    @AfterViews
    public void initUi() {
        if(mode.equals(Mode.DEFAULT)) {
            simpleTextContainer.setVisibility(View.VISIBLE);
            videoContainer.setVisibility(View.GONE);

            if(messageCode == 1) {
                setProfileMessage(level);
            } else if(messageCode == 2) {
                setWordsMessage(level);
            } else {
                hint.setText(Html.fromHtml(message));
            }
        } else {
            // Builds resource names from message; for message "grammar" it asks for
            // TestInfo.grammar and TestInfo.grammar_video, and 0 is treated as not found.
            int message_id = UiUtils.getStringResName(this, "TestInfo." + message);
            int video_id = UiUtils.getStringResName(this, "TestInfo." + message + "_video");
            // The video layout needs both strings; text alone shows the plain hint, and with
            // neither the raw key is shown while container visibility stays as the layout set it.
            if(video_id != 0 && message_id != 0) {
                webYoutubePlayer = new WebYoutubePlayer(this);
                youtube.addView(webYoutubePlayer);
                // Color 0 is fully transparent in ARGB, so the overlay shows through behind the
                // player.
                webYoutubePlayer.setBackgroundColor(0);
                webYoutubePlayer.bind(new ContentAssetModel(new TestAssetDTO(getResources().getString(video_id))));
                videoHint.setText(Html.fromHtml(getResources().getString(message_id)));
                simpleTextContainer.setVisibility(View.GONE);
                videoContainer.setVisibility(View.VISIBLE);
            } else if(message_id != 0) {
                // This local shadows the field, so the final fallback branch still uses the raw
                // key.
                String message = getResources().getString(message_id);
                if (extraMessage != null) {
                    // {{content}} becomes the plain text of extraMessage, with its markup
                    // stripped, before the whole string is parsed as HTML again.
                    message = message.replace("{{content}}", Html.fromHtml(extraMessage).toString());
                }
                hint.setText(Html.fromHtml(message));
                simpleTextContainer.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);
            } else {
                hint.setText(Html.fromHtml(message));
            }
        }
    }

    @Click({R.id.hint, R.id.videoHint, R.id.root})
    public void exit() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Fades from the alpha captured now down to 0 over 200 ms at constant speed.
        ObjectAnimator fromAlpha = ObjectAnimator.ofFloat(root, "alpha", root.getAlpha(), 0);
        fromAlpha.setInterpolator(new LinearInterpolator());
        fromAlpha.setDuration(200);

        animatorSet.play(fromAlpha);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                root.setAlpha(1);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // finish runs only when the fade ends; a cancelled animation leaves the activity
                // open.
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();

        // The player is cleared at once, so the video stops during the fade rather than after it.
        if(webYoutubePlayer != null) {
            webYoutubePlayer.clear();
            webYoutubePlayer = null;
        }
    }

    private void setProfileMessage(int level) {
        // Tiers by level with bounds 3, 7, 12, 18 and 25, else the sixth message; level 7 fails
        // the first two tests and passes the third, giving message 3.
        if(level < 3)
            hint.setText(getString(R.string.profile_message_1));
        else if(level < 7)
            hint.setText(getString(R.string.profile_message_2));
        else if(level < 12)
            hint.setText(getString(R.string.profile_message_3));
        else if(level < 18)
            hint.setText(getString(R.string.profile_message_4));
        else if(level < 25)
            hint.setText(getString(R.string.profile_message_5));
        else
            hint.setText(getString(R.string.profile_message_6));

        // Adds one hint view per type below the text, in list order.
        List<ImageHintType> imageHints = createImageHints();

        for (ImageHintType imageHint : imageHints) {
            ImageHintView imageHintView = ImageHintView_.build(this);
            imageHintView.bind(imageHint);
            imageHintContainer.addView(imageHintView);
        }
    }

    private void setWordsMessage(int level) {
        // Same pattern with bounds 300, 1000, 2000, 3500 and 5000; level 1000 fails the first two
        // tests and passes the third, giving message 3.
        if(level < 300)
            hint.setText(getString(R.string.word_learner_message_1));
        else if(level < 1000)
            hint.setText(getString(R.string.word_learner_message_2));
        else if(level < 2000)
            hint.setText(getString(R.string.word_learner_message_3));
        else if(level < 3500)
            hint.setText(getString(R.string.word_learner_message_4));
        else if(level < 5000)
            hint.setText(getString(R.string.word_learner_message_5));
        else
            hint.setText(getString(R.string.word_learner_message_6));
    }

    private List<ImageHintType> createImageHints() {
        // The list is created once and kept in the field; each call appends the six types again.
        if (imageHints == null) {
            imageHints = new ArrayList<>();
        }
        imageHints.add(ImageHintType.WOOD);
        imageHints.add(ImageHintType.BRONZE);
        imageHints.add(ImageHintType.SILVER);
        imageHints.add(ImageHintType.GOLD);
        imageHints.add(ImageHintType.ULTRON);
        imageHints.add(ImageHintType.ULTRON2);

        return imageHints;
    }

    @Override
    protected void onDestroy() {
        // Drops the click listeners on hint and root before teardown; the player is also released
        // here when exit never ran.
        hint.setOnClickListener(null);
        root.setOnClickListener(null);

        if(webYoutubePlayer != null) {
            webYoutubePlayer.clear();
            webYoutubePlayer = null;
        }

        super.onDestroy();
    }
}

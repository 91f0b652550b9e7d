/*
 * A composite view that draws a large, scaled image in a circle and, optionally, a small badge
 * holding level text on a skill-specific background. The generated CircleIcon_ injects the child
 * views and then calls init. Any bind or reBind call made before that is only stored in fields,
 * and init replays it. Once isInitFinished is true, the same calls update the child views
 * directly. Callers can therefore bind before or after inflation, but setLevel touches the views
 * without that guard.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.utils.UiUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The view_circle_icon layout is inflated into this LinearLayout by the CircleIcon_ subclass, not
 * by this class.
 */
@EViewGroup(R.layout.view_circle_icon)
public class CircleIcon extends LinearLayout {

    /**
     * These stay null until CircleIcon_.onViewChanged assigns them, so only guarded methods may
     * run before init.
     */
    @ViewById ImageView circlePicture, smallCircle;
    @ViewById LinearLayout levelContainer;
    @ViewById TextView lessonLevel;
    /**
     * Pending bind arguments, kept only while isInitFinished is false and replayed by init.
     */
    private int imageRes;
    private boolean isSmallCircleVisible;
    private CircleType smallCircleType;
    private String smallCircleText;
    /**
     * Switches bind and reBind from storing arguments to updating views; only init sets it.
     */
    private boolean isInitFinished = false;
    /**
     * Set by the one-argument bind before init so that init replays that overload and hides the
     * badge, instead of the four-argument form.
     */
    boolean withoutLevels;
    boolean widthMeasure = false;

    public CircleIcon(Context context) {
        super(context);
    }

    public CircleIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleIcon(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Sets the main image scaled to the icon_large dimension and, when isSmallCircleVisible is
     * true, shows the badge with the given text and picks its background from smallCircleType. For
     * example, READING selects skill_small_circle_reading. INVISIBLE hides the badge even though
     * visibility was requested. When the badge is visible, a null smallCircleType throws
     * NullPointerException at the switch.
     */
    public void bind(int imageRes, boolean isSmallCircleVisible, CircleType smallCircleType, String smallCircleString) {
        if (isInitFinished) {
            circlePicture.setImageBitmap(UiUtils.getScaledDrawable(getResources(), imageRes, R.dimen.icon_large));
            if (isSmallCircleVisible) {
                levelContainer.setVisibility(View.VISIBLE);
                lessonLevel.setText(smallCircleString);
                // Zero means no drawable was chosen; only INVISIBLE leaves it at zero, which keeps
                // the previous badge image.
                int smallCircleRes = 0;
                switch (smallCircleType) {
                    case GRAMMAR:
                        smallCircleRes = R.drawable.skill_small_circle_grammar;
                        break;
                    case WRITING:
                        smallCircleRes = R.drawable.skill_small_circle_writing;
                        break;
                    case LISTENING:
                        smallCircleRes = R.drawable.skill_small_circle_listening;
                        break;
                    case READING:
                        smallCircleRes = R.drawable.skill_small_circle_reading;
                        break;
                    case SPEAKING:
                        smallCircleRes = R.drawable.skill_small_circle_speaking;
                        break;
                    case VOCABULARY:
                        smallCircleRes = R.drawable.skill_small_circle_vocabulary;
                        break;
                    case INVISIBLE:
                        levelContainer.setVisibility(View.GONE);
                        break;
                }
                if (smallCircleRes != 0) {
                    smallCircle.setImageDrawable(getResources().getDrawable(smallCircleRes));
                }
            } else {
                levelContainer.setVisibility(View.GONE);
            }
        } else {
            // Before injection nothing is drawn; init later passes these values back into this
            // method.
            this.imageRes = imageRes;
            this.isSmallCircleVisible = isSmallCircleVisible;
            this.smallCircleType = smallCircleType;
            this.smallCircleText = smallCircleString;
        }
    }

    /**
     * Shows the image without any badge. Before injection it stores the image and marks the
     * no-level form for init.
     */
    public void bind(int imageRes) {
        if(isInitFinished) {
            circlePicture.setImageBitmap(UiUtils.getScaledDrawable(getResources(), imageRes, R.dimen.icon_large));
            levelContainer.setVisibility(View.GONE);
        } else {
            withoutLevels = true;
            this.imageRes = imageRes;
        }
    }

    /**
     * Changes only the badge visibility and text; the image and badge background stay as they are.
     * Before init it only updates the stored values, which take effect only if a bind with a
     * non-zero image was also stored.
     */
    public void reBind(boolean isSmallCircleVisible, String smallCircleString) {
        if (isInitFinished) {
            if (isSmallCircleVisible) {
                levelContainer.setVisibility(View.VISIBLE);
                lessonLevel.setText(smallCircleString);
            } else {
                levelContainer.setVisibility(View.GONE);
            }
        } else {
            this.isSmallCircleVisible = isSmallCircleVisible;
            this.smallCircleText = smallCircleString;
        }
    }

    /**
     * Runs after view injection. An imageRes of 0 means no bind happened yet, so nothing is
     * replayed.
     */
    @AfterViews
    public void init() {
        isInitFinished = true;
        if(imageRes != 0) {
            if (withoutLevels) {
                bind(imageRes);
            } else {
                bind(imageRes, isSmallCircleVisible, smallCircleType, smallCircleText);
            }
        }
    }

    /**
     * Has no isInitFinished check, so calling it before injection dereferences a null lessonLevel.
     */
    public void setLevel(int level) {
        lessonLevel.setText(String.valueOf(level));
    }

    /**
     * Six skill values each map to their own badge drawable in bind; INVISIBLE hides the badge.
     */
    public enum CircleType {
        GRAMMAR,
        WRITING,
        LISTENING,
        READING,
        SPEAKING,
        VOCABULARY,
        INVISIBLE
    }
}

/*
 * One tile of a matching exercise that shows either an image or a text for its expression, chosen
 * by the model's mode, under a colour layer that shows the tile's selection state. The view fields
 * are assigned by a subclass after inflation, and bind must come after that and before state or
 * text calls, since it stores the model and sets the first state. setState animates the colour
 * layer, and showTranslation and showOriginal swap the text through the switcher's animations,
 * doing nothing for image tiles.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.application.xeropan.R;
import com.application.xeropan.models.tests.TestType12Model;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;
import com.joooonho.SelectableRoundedImageView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_test_type_12_item)
public class TestType12ItemView extends LinearLayout {
    @ViewById
    SelectableRoundedImageView image;

    @ViewById
    SelectableRoundedImageView colorLayer;


    @ViewById
    SelectableRoundedImageView textBackground;

    @ViewById
    TextSwitcher text;

    /**
     * Null until bind sets NONE.
     */
    protected State state;

    protected TestType12Model model;

    public TestType12ItemView(Context context) {
        super(context);
    }

    public TestType12ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestType12ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TestType12ItemView bind(TestType12Model model) {
        this.model = model;
        setState(State.NONE);

        // The factory supplies the switcher's child text views; it has to be set before setText,
        // which writes into those children.
        text.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                return createItemView();
            }
        });

        text.setInAnimation(getContext(), R.anim.image_switcher_in);
        text.setOutAnimation(getContext(), R.anim.image_switcher_out);

        switch (model.getMode()) {
            case IMAGE:
                image.setVisibility(VISIBLE);
                textBackground.setVisibility(GONE);
                text.setVisibility(GONE);
                // IMAGE mode shows only the image, loaded from the expression's image URL.
                UiUtils.displayImage(model.getExpression().getImage().getUrl(), image, UiUtils.ImageOption.MEMORY_GAME);
                break;
            case TRANSLATION:
                image.setVisibility(GONE);
                textBackground.setVisibility(VISIBLE);
                text.setVisibility(VISIBLE);
                // TRANSLATION starts on the translated text and EXPRESSION on the original;
                // showTranslation and showOriginal swap between the two.
                text.setText(model.getExpression().getTranslatedExpression());
                break;
            case EXPRESSION:
                image.setVisibility(GONE);
                textBackground.setVisibility(VISIBLE);
                text.setVisibility(VISIBLE);
                text.setText(model.getExpression().getExpression());
                break;
        }

        return this;
    }


    private View createItemView() {
        AppCompatTextView textView;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent, so any layout params from the XML root are dropped and explicit
        // ones are set below.
        textView = (AppCompatTextView) inflater.inflate(R.layout.view_test_type_12_text_item, null);

        // Hyphenation and break strategy exist only from API 23, so older devices keep the
        // defaults.
        if (Build.VERSION.SDK_INT >= 23) {
            textView.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NORMAL);
            textView.setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY);
        }

        // A TextSwitcher is a FrameLayout, so its children take FrameLayout params; the child
        // fills the switcher and centres its text.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);

        return textView;
    }

    public void setState(State state) {
        this.state = state;
        int color = getResources().getColor(state.getColor());

        // The fade always starts from transparent, not from the previous state's colour; for NONE
        // it runs from transparent to transparent.
        AnimationHelper.selectAnimation(
                colorLayer,
                getResources().getColor(android.R.color.transparent),
                color
        ).start();

    }

    public State getState() {
        return state;
    }


    public TestType12Model getModel() {
        return model;
    }

    /**
     * Marks the tile GOOD and fades the whole view in.
     */
    public void showSolved() {
        setState(State.GOOD);
        AnimationHelper.alphaFadeInAnimation(this);
    }

    public void showTranslation() {
        // For IMAGE mode no case matches and the text is left as is.
        switch (model.getMode()) {
            case TRANSLATION:
                text.setText(model.getExpression().getExpression());
                break;
            case EXPRESSION:
                text.setText(model.getExpression().getTranslatedExpression());
                break;
        }
    }

    public void showOriginal() {
        switch (model.getMode()) {
            case TRANSLATION:
                text.setText(model.getExpression().getTranslatedExpression());
                break;
            case EXPRESSION:
                text.setText(model.getExpression().getExpression());
                break;
        }
    }

    /**
     * Maps each tile state to the colour resource used by the colour layer; NONE uses the platform
     * transparent colour.
     */
    public enum State {
        NONE(android.R.color.transparent),
        SELECTED(R.color.testType12LayerActive),
        BAD(R.color.testType12LayerBad),
        GOOD(R.color.testType12LayerGood);

        protected int color;

        State(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }

        /**
         * Enum constants are single shared objects, so changing the colour here affects every tile
         * that uses that state.
         */
        public void setColor(int color) {
            this.color = color;
        }
    }
}

/*
 * Correction popup shown during a test. bind turns the root into a vertically draggable card, arms
 * a long-press system drag, renders the answer HTML with bold, non-underlined links, and sizes the
 * layout by whether the test has grammar help. bindForGrammar reuses bind, then shows its text as
 * the title and hides the answer. Tapping the mini grammar area posts a ShowGrammar event and
 * hides xcContainer. The @ViewById fields are filled by the TestCorrectionPopupView_ subclass, so
 * bind needs them injected first.
 */
package com.application.xeropan.tests.view;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.ShowGrammar;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.tests.presenter.TestCorrectionDragTouchListener;
import com.application.xeropan.tests.presenter.TestCorrectionShadowBuilder;
import com.application.xeropan.utils.CustomTypefaceSpan;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_test_correction_popup)
public class TestCorrectionPopupView extends FrameLayout {

    @ViewById
    RelativeLayout root;
    @ViewById
    TextView correctAnswer;
    @ViewById
    TextView title;
    @ViewById
    RelativeLayout miniGrammarContainer;
    @ViewById
    RelativeLayout correctionContainer;
    @ViewById
    RelativeLayout xcContainer;

    /**
     * Set by bind and never cleared in this class.
     */
    private boolean isBound = false;

    public TestCorrectionPopupView(Context context) {
        super(context);
    }

    public TestCorrectionPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestCorrectionPopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The content goes to the title instead of the answer, which is hidden after bind has set up
     * dragging and sizing.
     */
    public void bindForGrammar(TestDTO test, String content, int maxYDrag) {
        bind(test, "", maxYDrag);
        this.title.setText(content);
        correctAnswer.setVisibility(GONE);
    }

    public void bind(final TestDTO test, String content, int maxYDrag) {
        // The listener captures root's current position as the place to snap back to on cancel,
        // and keeps the card's bottom at or above maxYDrag. Each bind installs a fresh listener,
        // discarding earlier drag state.
        root.setOnTouchListener(
            new TestCorrectionDragTouchListener(
                    root.getX(),
                    root.getY(),
                    maxYDrag,
                    R.drawable.test_correction_popup_bg,
                    R.drawable.test_correction_popup_pressed_bg
            )
        );

        isBound = true;

        root.setOnLongClickListener(new OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                // The view is passed as local state, so drop targets in the same activity can read
                // it from the drag event; the clip only carries its toString text.
                ClipData data = ClipData.newPlainText("", v.toString());
                View.DragShadowBuilder shadowBuilder = new TestCorrectionShadowBuilder(v);
                v.startDrag(data,shadowBuilder,v,0);
                // Returns false, so the long click is reported as not consumed.
                return false;
            }
        });

        // Links are shown in bold without underline
        Spannable spans = (Spannable)Html.fromHtml(content);
        // Each URL span gets an extra span with the bundled Roboto bold font over the same range;
        // its updateDrawState override clears the underline.
        URLSpan[] urls = spans.getSpans(0, spans.length(), URLSpan.class);
        for(URLSpan span:urls) {
            Typeface externalFont=Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Bold.ttf");
            spans.setSpan(new CustomTypefaceSpan("", externalFont) {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, spans.getSpanStart(span), spans.getSpanEnd(span), 0);
        }
        correctAnswer.setText(spans);

        // Non-empty grammar help gives the divider background, a visible mini grammar entry and
        // the larger minimum height; null or empty help takes the other branch.
        if (test.getGrammarHelper() != null && test.getGrammarHelper().length() > 0) {
            correctionContainer.setBackgroundResource(R.drawable.test_correction_divider);
            miniGrammarContainer.setVisibility(VISIBLE);

            correctionContainer.setMinimumHeight(Math.round(getResources().getDimension(R.dimen.correction_popup_bigger_min_height)));
        } else {
            correctionContainer.setBackgroundResource(0);
            miniGrammarContainer.setVisibility(GONE);

            correctionContainer.setMinimumHeight(Math.round(getResources().getDimension(R.dimen.correction_popup_smaller_min_height)));

            // New params replace the ones from the layout, so any RelativeLayout rules set there
            // for correctionContainer are dropped.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            correctionContainer.setLayoutParams(params);
        }
    }

    /**
     * Posts ShowGrammar with false on the ServiceBus, then hides xcContainer; the subclass wires
     * this to the mini grammar click.
     */
    @Click(R.id.miniGrammarContainer)
    void miniGrammarClicked() {
        ServiceBus.triggerEvent(new ShowGrammar(false));
        xcContainer.setVisibility(View.GONE);
    }

    public boolean isBound() {
        return isBound;
    }
}

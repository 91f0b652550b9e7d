/*
 * Turns HTML into spannable text in which every link is swapped for a clickable span over the same
 * range. A tap passes the link's URL string, which is itself HTML, to translateWordAndShowInToast,
 * which shows it in a toast placed at the text view's top on screen. The word colour comes from
 * the chosen SelectedTextStyle and is resolved each time the span is drawn.
 */
package com.application.xeropan.utils;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.application.xeropan.R;
import com.application.xeropan.views.ChatTranslatedWordView;
import com.application.xeropan.views.ChatTranslatedWordView_;

import org.androidannotations.annotations.EBean;

/**
 * Shows HTML texts whose links are words with their translation: the link's target is the
 * translation, and tapping the word shows it in a toast.
 */
@EBean
public class ToastHelper {

    /**
     * The colour of the tappable words, to match the text around them.
     */
    public enum SelectedTextStyle {
        WHITE(R.color.white),
        GREEN(R.color.chatGreenText),
        GRAY(R.color.grey1);

        private final int colorRes;

        SelectedTextStyle(int colorRes) {
            this.colorRes = colorRes;
        }

        public int getColorRes() {
            return colorRes;
        }
    }

    public void setTextViewHTML(final TextView textView, String html, final Context context, final SelectedTextStyle style) {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // All link spans of the parsed text; with none, the text is set unchanged but still gets
        // the link movement method.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            int start = strBuilder.getSpanStart(span);
            int end = strBuilder.getSpanEnd(span);
            int flags = strBuilder.getSpanFlags(span);
            ClickableSpan clickable = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    int[] location = new int[2];
                    // location[1] is the text view's top edge on screen in pixels, so the toast
                    // appears level with the text.
                    textView.getLocationOnScreen(location);
                    translateWordAndShowInToast(context, span.getURL(), location[1]);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // The resource is looked up on every draw, so the colour always follows the
                    // style passed in; the underline marks the word as tappable.
                    ds.setColor(context.getResources().getColor(style.getColorRes()));
                    ds.setUnderlineText(true);
                }
            };
            // The new span keeps the link's range and flags; removing the URLSpan afterwards
            // leaves only this span to react to a tap, so the link target is never opened as a
            // URL.
            strBuilder.setSpan(clickable, start, end, flags);
            strBuilder.removeSpan(span);
        }
        textView.setText(strBuilder, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod the text view would not deliver taps to ClickableSpans at
        // all.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows the translation (HTML) in a toast at the given distance from the top of the screen.
     */
    public void translateWordAndShowInToast(Context context, String text, int yOffset) {
        ChatTranslatedWordView view = ChatTranslatedWordView_.build(context);
        view.bind(text);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        // TOP gravity makes yOffset a distance from the top of the screen, which matches the
        // on-screen y passed from the click handler.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        toast.show();
    }
}

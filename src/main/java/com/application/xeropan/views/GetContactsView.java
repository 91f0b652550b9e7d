/*
 * Shows a request for contacts access. It has a button bound with a lock image and label, and a
 * description in which a coin image and a grey colour are placed around the "+10 000 " amount.
 * init records the screen height from the hosting activity and marks the views as ready. bind then
 * sizes the button to 9% of that height and builds the description. bind does view work only after
 * init has run, and init does not call bind itself.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XActivity;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_get_contacts)
public class GetContactsView extends LinearLayout {

    private boolean isAfterViews = false;
    /**
     * The amount is inserted into the description string and then searched for again to place the
     * spans; its length is 8.
     */
    private static final String PLUS_COIN = "+10 000 ";

    private View.OnClickListener onClickListener;
    private int screenHeight;

    @ViewById
    InviteFriendButtonView allowRequest;

    @ViewById
    AutofitTextView description;

    public GetContactsView(Context context) {
        super(context);
    }

    public GetContactsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GetContactsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GetContactsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void init() {
        // getContext must be an XActivity, otherwise this cast throws a ClassCastException.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((XActivity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;

        // Set last, so bind never sees the flag true while screenHeight is still zero.
        isAfterViews = true;
    }

    public void bind(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;

        // Before init has run, this only stores the listener, so callers need to bind after
        // injection for the button and text to be set.
        if (isAfterViews) {
            allowRequest.bind(getResources().getDrawable(R.drawable.lakat2), getResources().getString(R.string.InviteFriendButtonView_enable_access), InviteFriendButtonView.ButtonLeftIconType.ENABLE_ACCESS, onClickListener);
            // The button height is 9% of the screen height, truncated; a 2000 px screen gives 180
            // px.
            allowRequest.getLayoutParams().height = (int)(screenHeight*0.09);
            // The same formatted string is passed twice: parsed as HTML for display, and raw for
            // finding PLUS_COIN.
            setImageInsideText(PLUS_COIN, Html.fromHtml(getResources().getString(R.string.GetContactsView_description, PLUS_COIN)), getResources().getString(R.string.GetContactsView_description, PLUS_COIN));
        }
    }

    public void setImageInsideText(String text, Spanned html, String fullText) {
        int startPosition;
        int endPosition;

        // The position is found in the raw string and applied to the span made from the parsed
        // HTML. text must occur in fullText; otherwise indexOf gives -1 and the offsets below go
        // negative.
        startPosition = fullText.indexOf(text);
        SpannableString span = new SpannableString(html);
        Drawable drawable = getResources().getDrawable(R.drawable.coin);
        int size = (int) getResources().getDimension(R.dimen.gap_small);
        drawable.setBounds(0, 0, size, size); //change image size

        endPosition = startPosition + text.length();

        // With startPosition 20 and the 8-character text, endPosition is 28. The coin image covers
        // 25 to 26 and the grey colour covers 17 to 25; both are shifted back by 3 from the raw
        // positions.
        span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), endPosition - 3, endPosition + 1 - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.evaluationTextGrey1)), startPosition - 3, startPosition + text.length() - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        description.setText(span);
    }
}

/*
 * A dialog row that pairs a checkbox with an HTML title and mirrors the check state into a
 * DialogItemWithCheckBoxVM. bind stores the model, renders the title and installs a change
 * listener that updates the model and forwards the event. It then applies the model's builder
 * options through customiseSettingsItemView. When the model has a clickable-string callback,
 * setClickableString replaces the rendered title with text whose link span runs that callback.
 * checkItem updates the model only after bind has installed the listener.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.interfaces.ClickableStringCallback;
import com.application.xeropan.models.DialogItemWithCheckBoxVM;
import com.application.xeropan.utils.DialogWithCheckBoxManager;
import com.application.xeropan.utils.UiUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dialog_with_check_box_item_view)
public class DialogItemWithCheckBoxView extends RelativeLayout {
    /**
     * Checkbox alpha used when the model reports itself faded; rows that are not faded get full
     * opacity.
     */
    private static final float FADE_VALUE = 0.4f;

    @ViewById
    protected TextView checkBoxTitle;

    @ViewById
    protected CheckBox checkBox;

    @ViewById
    protected View titleDivider;

    private DialogItemWithCheckBoxVM model;

    public DialogItemWithCheckBoxView(Context context) {
        super(context);
    }

    public DialogItemWithCheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogItemWithCheckBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DialogItemWithCheckBoxView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bind(final DialogItemWithCheckBoxVM model, final DialogWithCheckBoxManager.DialogWithCheckBoxHandler.DialogCheckBoxSelectedCallback callback){
        this.model = model;
        // Needed so that links inside the HTML title respond to taps.
        checkBoxTitle.setMovementMethod(LinkMovementMethod.getInstance());

        checkBoxTitle.setText(Html.fromHtml(model.getTitle()));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                model.setChecked(isChecked);

                // A model's own callback takes precedence; the callback passed to bind is used
                // only when the model has none.
                if(model.getCustomCallback() != null){
                    model.getCustomCallback().checkBoxClicked(model, isChecked);
                }
                else {
                    callback.checkBoxClicked(model, isChecked);
                }
            }
        });

        // Runs last so that a clickable string can replace the title set above.
        customiseSettingsItemView(model);
    }

    /**
     * Changing the state here fires the listener from bind, which updates the model and calls the
     * callback just as a tap would; setting the current state again fires nothing.
     */
    public void checkItem(boolean check){
        checkBox.setChecked(check);
    }

    public void customiseSettingsItemView(DialogItemWithCheckBoxVM model){
        // With no builder nothing in this method runs, including the fade and the clickable
        // string.
        if (model.getBuilder() != null) {
            int padding = model.getBuilder().getBottomPadding();
            int marginBottom = model.getBuilder().getDividerBottomMargin();

            // Zero keeps the layout's padding; any other value replaces all four sides, leaving
            // padding only at the bottom.
            if (padding != 0) {
                checkBoxTitle.setPadding(0, 0, 0, padding);
            }

            // The divider is only ever shown here; a false flag leaves its visibility unchanged.
            if(model.getBuilder().hasTopDivider()){
                titleDivider.setVisibility(VISIBLE);
            }

            if(model.getClickableStringCallback() != null){
                setClickableString();
            }

            if(marginBottom != 0){
                UiUtils.setMargin(titleDivider, null, null, null, marginBottom);
            }

            checkBox.setAlpha(model.isFaded() ? FADE_VALUE : 1);
        }
    }

    private void setClickableString(){
        // Built from the raw title rather than the HTML-rendered text, and set on the title view
        // below in its place.
        final SpannableString spannableString = new SpannableString(model.getTitle());
        final Context context = getContext();

        // Without a clickable text the whole title becomes the link. With the title Accept the
        // terms and the clickable text terms, the span covers characters 11 to 16.
        String stringToMatch = model.getClickableText() != null ? model.getClickableText() : model.getTitle();
        // The clickable text is matched literally, not as a regular expression
        Pattern clickablePattern = Pattern.compile(Pattern.quote(stringToMatch));
        Matcher matcher = clickablePattern.matcher(model.getTitle());
        // Only the first occurrence is made clickable; with no match the title is shown with no
        // link.
        if (matcher.find()) {
            Log.d("MATCHER-->", "Clickable String Found");
            adjustClickableText(spannableString, matcher.start(), matcher.end(), context, model.getClickableStringCallback());
        }
        else{
            Log.d("MATCHER-->", "Clickable String Not Found");
        }

        checkBoxTitle.setMovementMethod(LinkMovementMethod.getInstance());
        checkBoxTitle.setText(spannableString);
    }

    private void adjustClickableText(Spannable spannableString, int start, int end, final Context context, final ClickableStringCallback callback) {
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if(callback != null){
                    callback.execute();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // A nonzero value from getClickableStringColorRes is passed directly to setColor
                // as the link color; zero falls back to the gdpr_dialog_gray resource.
                ds.setColor(model.getClickableStringColorRes() != 0 ? model.getClickableStringColorRes() : context.getResources().getColor(R.color.gdpr_dialog_gray));
                ds.setUnderlineText(true);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public DialogItemWithCheckBoxVM getModel() {
        return model;
    }
}

/*
 * Concrete SettingLinkView that inflates the row's layout into itself and fills in the view
 * fields. Each constructor registers the instance with its own OnViewChangedNotifier.
 * onFinishInflate inflates the layout once and fires that notifier, which calls onViewChanged to
 * look up each view by id. The build methods are for rows created in code: they construct an
 * instance and call onFinishInflate themselves, so the returned view already has its fields set.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.balysv.materialripple.MaterialRippleLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingLinkView_ extends SettingLinkView
        implements HasViews, OnViewChangedListener
{

    /**
     * Makes a repeated onFinishInflate call skip inflating and binding while still reaching the
     * superclass.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SettingLinkView_(Context context) {
        super(context);
        init_();
    }

    public SettingLinkView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SettingLinkView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SettingLinkView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static SettingLinkView build(Context context) {
        SettingLinkView_ instance = new SettingLinkView_(context);
        // A view created in code gets no onFinishInflate call from inflation, so it is made here
        // before the instance is returned.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_setting, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current only long enough to register this view as its
        // listener, then restores the one that was current, so the registration lands on
        // onViewChangedNotifier_ alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view whose type differs from the field it is assigned to fails with
        // ClassCastException in onViewChanged, and an id that is not found gives null.
        return ((T) findViewById(id));
    }

    public static SettingLinkView build(Context context, AttributeSet attrs) {
        SettingLinkView_ instance = new SettingLinkView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SettingLinkView build(Context context, AttributeSet attrs, int defStyle) {
        SettingLinkView_ instance = new SettingLinkView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static SettingLinkView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        SettingLinkView_ instance = new SettingLinkView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up under the id of the same name; a field whose id is absent stays
        // null, and bindLink would then fail when it uses it.
        settingIcon = ((ImageView) hasViews.internalFindViewById(R.id.settingIcon));
        settingName = ((AutoResizeTextView) hasViews.internalFindViewById(R.id.settingName));
        arrow = ((ImageView) hasViews.internalFindViewById(R.id.arrow));
        additionalCoinContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.additionalCoinContainer));
        additionalDotContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.additionalDotContainer));
        plusCoinContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.plusCoinContainer));
        pipeContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.pipeContainer));
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        coinValue = ((TextView) hasViews.internalFindViewById(R.id.coinValue));
        rippleView = ((MaterialRippleLayout) hasViews.internalFindViewById(R.id.rippleView));
        dotImageView = ((ImageView) hasViews.internalFindViewById(R.id.dotImageView));
    }

}

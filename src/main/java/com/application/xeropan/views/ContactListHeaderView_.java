/*
 * Subclass that does the AndroidAnnotations wiring for ContactListHeaderView: its constructors
 * inject the application, onFinishInflate inflates the header layout into the view once, and the
 * view-changed notification that follows assigns the child views, attaches the share and
 * coupon-code click handlers and finally calls init. Code that creates the header without XML
 * should use a build factory, since these call onFinishInflate themselves.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactListHeaderView_
    extends ContactListHeaderView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated again if onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Per-instance notifier; onFinishInflate fires it, which calls onViewChanged on this view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ContactListHeaderView_(Context context) {
        super(context);
        init_();
    }

    public ContactListHeaderView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ContactListHeaderView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * A view created in code does not get onFinishInflate from the framework, so each factory
     * calls it to inflate and bind the children.
     */
    public static ContactListHeaderView build(Context context) {
        ContactListHeaderView_ instance = new ContactListHeaderView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_contact_list_header, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this instance's notifier as the current one just long enough for the
        // registration to land on it, then restores whatever was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fills the @App field before init can read it.
        app = CodeYardApplication_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static ContactListHeaderView build(Context context, AttributeSet attrs) {
        ContactListHeaderView_ instance = new ContactListHeaderView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ContactListHeaderView build(Context context, AttributeSet attrs, int defStyle) {
        ContactListHeaderView_ instance = new ContactListHeaderView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned before init runs, because init reads couponCode, description and
        // getContactsView.
        getContactsView = (GetContactsView) hasViews.internalFindViewById(R.id.getContactsView);
        inviteAllView = (InviteAllView) hasViews.internalFindViewById(R.id.inviteAllView);
        couponCode = (AutofitTextView) hasViews.internalFindViewById(R.id.couponCode);
        description = (AutofitTextView) hasViews.internalFindViewById(R.id.description);
        View view_share = hasViews.internalFindViewById(R.id.share);
        // Click handlers are attached only when these views exist in the inflated layout.
        if (view_share!= null) {
            view_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareOnSocialMedia();
                }
            });
        }
        if (couponCode!= null) {
            couponCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    copyToClipboard();
                }
            });
        }
        init();
    }

}

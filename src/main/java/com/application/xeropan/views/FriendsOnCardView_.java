/*
 * A concrete FriendsOnCardView that inflates view_friends_on_card into itself and fills root,
 * moreFriendsTextView and the icons list from the inflated layout. Each constructor registers the
 * instance on its own OnViewChangedNotifier. onFinishInflate inflates once and fires that
 * notifier, which runs onViewChanged. The build methods call onFinishInflate themselves, so a view
 * built in code has its fields set before bind is used. No init step follows the lookup, since the
 * parent declares no after-views method.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FriendsOnCardView_ extends FriendsOnCardView
    implements HasViews, OnViewChangedListener
{

    /**
     * Only this instance is registered on this notifier, so firing it updates only this view's
     * fields.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Prevents inflating the layout twice when onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;

    public FriendsOnCardView_(Context context) {
        super(context);
        init_();
    }

    public FriendsOnCardView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public FriendsOnCardView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public FriendsOnCardView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static FriendsOnCardView build(Context context) {
        FriendsOnCardView_ instance_ = new FriendsOnCardView_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    public static FriendsOnCardView build(Context context, AttributeSet attrs) {
        FriendsOnCardView_ instance_ = new FriendsOnCardView_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static FriendsOnCardView build(Context context, AttributeSet attrs, int defStyleAttr) {
        FriendsOnCardView_ instance_ = new FriendsOnCardView_(context, attrs, defStyleAttr);
        instance_.onFinishInflate();
        return instance_;
    }

    public static FriendsOnCardView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        FriendsOnCardView_ instance_ = new FriendsOnCardView_(context, attrs, defStyleAttr, defStyleRes);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_friends_on_card, this);
            // Must come after inflate, since onViewChanged looks the children up by id and would
            // get nulls before it.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping the current notifier makes registerOnViewChangedListener target this instance's
        // notifier. Restoring the previous one leaves the shared current notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // An unchecked cast; the declared type of the view with that id must match what the caller
        // casts it to.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        moreFriendsTextView = ((TextView) hasViews.internalFindViewById(R.id.moreFriendsTextView));
        // Icons are added in the order first, second, third, more, and any id not found is left
        // out. Later icons then shift down, so index 3 is the extra icon only when all four are
        // found.
        List<CircleImageView> _icons = new ArrayList<CircleImageView>();
        CircleImageView v0 = ((CircleImageView) hasViews.internalFindViewById(R.id.firstIcon));
        CircleImageView v1 = ((CircleImageView) hasViews.internalFindViewById(R.id.secondIcon));
        CircleImageView v2 = ((CircleImageView) hasViews.internalFindViewById(R.id.thirdIcon));
        CircleImageView v3 = ((CircleImageView) hasViews.internalFindViewById(R.id.moreIcon));
        if (v0!= null) {
            _icons.add(v0);
        }
        if (v1!= null) {
            _icons.add(v1);
        }
        if (v2!= null) {
            _icons.add(v2);
        }
        if (v3!= null) {
            _icons.add(v3);
        }
        // The field is replaced as a whole, so a list reference taken before this call keeps the
        // old contents.
        icons = _icons;
    }
}

/*
 * Concrete subclass that wires up LessonListItemView. It inflates view_lesson_list_item into
 * itself, assigns each child by id to the parent's fields, attaches the root click listener, and
 * then calls init. The constructor registers the view on its own OnViewChangedNotifier, and
 * onFinishInflate fires that notifier once after inflating. build is the entry point for direct
 * creation, because it calls onFinishInflate itself.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LessonListItemView_
    extends LessonListItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes inflation happen at most once, however often onFinishInflate is called.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LessonListItemView_(Context context) {
        super(context);
        init_();
    }

    public static LessonListItemView build(Context context) {
        LessonListItemView_ instance = new LessonListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_lesson_list_item, this);
            // Notification follows inflation, because the field lookups need the children to
            // exist.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier just long enough to register on it, then restores the
        // previous one so other registrations are left as they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs once per inflation. init comes last because it uses root, iconImageContainer,
        // coverImage and overlayContainer.
        root = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        lessonTitle = ((TextView) hasViews.internalFindViewById(R.id.lessonTitle));
        icon = ((ImageView) hasViews.internalFindViewById(R.id.icon));
        star1 = ((ImageView) hasViews.internalFindViewById(R.id.star1));
        star2 = ((ImageView) hasViews.internalFindViewById(R.id.star2));
        star3 = ((ImageView) hasViews.internalFindViewById(R.id.star3));
        lockedIcon = ((ImageView) hasViews.internalFindViewById(R.id.lockedIcon));
        grammarPointsContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.grammarPointsContainer));
        starsContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.starsContainer));
        friendsOnCardView = ((FriendsOnCardView) hasViews.internalFindViewById(R.id.friendsOnCardView));
        iconImageContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.iconImageContainer));
        coverImageContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.coverImageContainer));
        coverImage = ((ImageView) hasViews.internalFindViewById(R.id.coverImage));
        overlayContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.overlayContainer));
        imageContainers = ((RelativeLayout) hasViews.internalFindViewById(R.id.imageContainers));
        timeContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.timeContainer));
        time = ((TextView) hasViews.internalFindViewById(R.id.time));
        grammarPoints = ((TextView) hasViews.internalFindViewById(R.id.grammarPoints));
        cardTitleContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.cardTitleContainer));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        {
            View view = hasViews.internalFindViewById(R.id.root);
            if (view!= null) {
                // Setting the listener makes root clickable. init, called afterwards, turns
                // clicking off again until bind enables it.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LessonListItemView_.this.handleRootClick();
                    }

                }
                );
            }
        }
        init();
    }

}

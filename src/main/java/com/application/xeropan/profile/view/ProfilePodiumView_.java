/*
 * Inflates the podium layout into this ProfilePodiumView once, collects its per-place child views
 * into the parent's fields, and makes the parent's bind and sizeViewToScreen run on the main
 * thread. Each constructor registers the instance with its own OnViewChangedNotifier.
 * onFinishInflate then inflates view_profile_podium into this view and fires that notifier, which
 * calls onViewChanged to look up the children, fill five three-slot lists and attach
 * profile-opening click handlers. The static build methods construct and then call
 * onFinishInflate, so a view made in code has its children before it is used.
 */
package com.application.xeropan.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.ProfileDTO;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfilePodiumView_
    extends ProfilePodiumView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a second onFinishInflate call, which would otherwise inflate another copy of
     * the layout into this view and repeat the lookups.
     */
    private boolean alreadyInflated_ = false;
    /**
     * One notifier per instance, so the onViewChanged callback it fires reaches only this view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ProfilePodiumView_(Context context) {
        super(context);
        init_();
    }

    public ProfilePodiumView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ProfilePodiumView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public ProfilePodiumView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    /**
     * A view created in code never gets onFinishInflate from layout inflation, so each build calls
     * it directly; without that call, every child field and list stays unset.
     */
    public static ProfilePodiumView build(Context context) {
        ProfilePodiumView_ view = new ProfilePodiumView_(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        // Checking and setting the flag before inflating means a nested or repeated call falls
        // through to super without inflating again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_profile_podium, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // super.onFinishInflate runs after the child views are bound, on both the first call and
        // any later call.
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier installs this instance's notifier as the shared current one and returns
        // the previous one. Registering while ours is current attaches this listener to our
        // notifier only, and restoring the previous one leaves any enclosing view's registration
        // unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, and the caller's target type picks T. A wrong view type fails
        // with ClassCastException where the result is cast or assigned.
        return (T) findViewById(id);
    }

    public static ProfilePodiumView build(Context context, AttributeSet attrs) {
        ProfilePodiumView_ view = new ProfilePodiumView_(context, attrs);
        view.onFinishInflate();
        return view;
    }

    public static ProfilePodiumView build(Context context, AttributeSet attrs, int defStyle) {
        ProfilePodiumView_ view = new ProfilePodiumView_(context, attrs, defStyle);
        view.onFinishInflate();
        return view;
    }

    public static ProfilePodiumView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        ProfilePodiumView_ view = new ProfilePodiumView_(context, attrs, defStyleAttr, defStyleRes);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup that finds no view yields null, and each list below skips nulls. A list index
        // matches the podium place only when all three views exist; if only the second container
        // is missing, the third container lands at index 1.
        podiumRoot = ((RelativeLayout) hasViews.internalFindViewById(R.id.podiumRoot));
        podium = ((ImageView) hasViews.internalFindViewById(R.id.podium));
        ArrayList<RelativeLayout> placeContainerList = new ArrayList<RelativeLayout>();
        final RelativeLayout firstPlaceContainerId = ((RelativeLayout) hasViews.internalFindViewById(R.id.firstPlaceContainer));
        final RelativeLayout secondPlaceContainerId = ((RelativeLayout) hasViews.internalFindViewById(R.id.secondPlaceContainer));
        final RelativeLayout thirdPlaceContainerId = ((RelativeLayout) hasViews.internalFindViewById(R.id.thirdPlaceContainer));
        ArrayList<SharedUserCircularImage> userImageList = new ArrayList<SharedUserCircularImage>();
        final SharedUserCircularImage firstPlaceImageId = ((SharedUserCircularImage) hasViews.internalFindViewById(R.id.firstPlaceImage));
        final SharedUserCircularImage secondPlaceImageId = ((SharedUserCircularImage) hasViews.internalFindViewById(R.id.secondPlaceImage));
        final SharedUserCircularImage thirdPlaceImageId = ((SharedUserCircularImage) hasViews.internalFindViewById(R.id.thirdPlaceImage));
        ArrayList<RelativeLayout> activeExpressionContainerList = new ArrayList<RelativeLayout>();
        final RelativeLayout firstPlaceActiveContainerId = ((RelativeLayout) hasViews.internalFindViewById(R.id.firstPlaceActiveContainer));
        final RelativeLayout secondPlaceActiveContainerId = ((RelativeLayout) hasViews.internalFindViewById(R.id.secondPlaceActiveContainer));
        final RelativeLayout thirdPlaceActiveContainerId = ((RelativeLayout) hasViews.internalFindViewById(R.id.thirdPlaceActiveContainer));
        ArrayList<TextView> activeExpressionList = new ArrayList<TextView>();
        final TextView firstPlaceActiveExpressionId = ((TextView) hasViews.internalFindViewById(R.id.firstPlaceActiveExpression));
        final TextView secondPlaceActiveExpressionId = ((TextView) hasViews.internalFindViewById(R.id.secondPlaceActiveExpression));
        final TextView thirdPlaceActiveExpressionId = ((TextView) hasViews.internalFindViewById(R.id.thirdPlaceActiveExpression));
        ArrayList<ImageView> activeExpressionsImageList = new ArrayList<ImageView>();
        final ImageView firstPlaceActiveExpressionIcon = ((ImageView) hasViews.internalFindViewById(R.id.firstPlaceActiveExpressionIcon));
        final ImageView secondPlaceActiveExpressionIcon = ((ImageView) hasViews.internalFindViewById(R.id.secondPlaceActiveExpressionIcon));
        final ImageView thirdPlaceActiveExpressionIcon = ((ImageView) hasViews.internalFindViewById(R.id.thirdPlaceActiveExpressionIcon));
        // Order of the adds fixes the list order: first, second, third place.
        if (firstPlaceContainerId!= null) {
            placeContainerList.add(firstPlaceContainerId);
        }
        if (secondPlaceContainerId!= null) {
            placeContainerList.add(secondPlaceContainerId);
        }
        if (thirdPlaceContainerId!= null) {
            placeContainerList.add(thirdPlaceContainerId);
        }
        if (firstPlaceImageId!= null) {
            userImageList.add(firstPlaceImageId);
            // Tapping the first-place avatar opens the first profile. The listener is attached
            // only when the image exists.
            firstPlaceImageId.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfilePodiumView_.this.openFirstProfile();
                }
            }
            );
        }
        if (secondPlaceImageId!= null) {
            userImageList.add(secondPlaceImageId);
            // Same wiring for second place, routed to openSecondProfile.
            secondPlaceImageId.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfilePodiumView_.this.openSecondProfile();
                }
            }
            );
        }
        if (thirdPlaceImageId!= null) {
            userImageList.add(thirdPlaceImageId);
            // Same wiring for third place, routed to openThirdProfile.
            thirdPlaceImageId.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfilePodiumView_.this.openThirdProfile();
                }
            }
            );
        }
        // These containers hold the per-place expression label and icon collected below, kept in
        // the same place order.
        if (firstPlaceActiveContainerId!= null) {
            activeExpressionContainerList.add(firstPlaceActiveContainerId);
        }
        if (secondPlaceActiveContainerId!= null) {
            activeExpressionContainerList.add(secondPlaceActiveContainerId);
        }
        if (thirdPlaceActiveContainerId!= null) {
            activeExpressionContainerList.add(thirdPlaceActiveContainerId);
        }
        if (firstPlaceActiveExpressionId!= null) {
            activeExpressionList.add(firstPlaceActiveExpressionId);
        }
        if (secondPlaceActiveExpressionId!= null) {
            activeExpressionList.add(secondPlaceActiveExpressionId);
        }
        if (thirdPlaceActiveExpressionId!= null) {
            activeExpressionList.add(thirdPlaceActiveExpressionId);
        }
        if (firstPlaceActiveExpressionIcon!= null) {
            activeExpressionsImageList.add(firstPlaceActiveExpressionIcon);
        }
        if (secondPlaceActiveExpressionIcon!= null) {
            activeExpressionsImageList.add(secondPlaceActiveExpressionIcon);
        }
        if (thirdPlaceActiveExpressionIcon!= null) {
            activeExpressionsImageList.add(thirdPlaceActiveExpressionIcon);
        }
        // Fields are assigned only after every list is complete, so the parent never sees a partly
        // filled list from this method.
        placeContainers = placeContainerList;
        userImages = userImageList;
        activeExpressionContainer = activeExpressionContainerList;
        activeExpressions = activeExpressionList;
        activeExpressionsImages = activeExpressionsImageList;
    }

    @Override
    public void bind(final ProfileDTO profile, final int displayWidth, final BindingListener listener) {
        // UiThreadExecutor queues the runnable on the main thread with no delay. This method
        // returns before the parent's bind runs, so callers must not read bound state right after
        // calling it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfilePodiumView_.super.bind(profile, displayWidth, listener);
            }
        }
        , 0L);
    }

    @Override
    protected void sizeViewToScreen(final int displayWidth) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ProfilePodiumView_.super.sizeViewToScreen(displayWidth);
            }
        }
        , 0L);
    }

}

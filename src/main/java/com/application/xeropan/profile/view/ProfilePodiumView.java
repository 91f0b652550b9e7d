/*
 * Draws a three-place podium of a league's previous champions and opens a champion's profile on
 * tap. bind sizes the podium for the given screen width and copies the champions into users. For
 * each champion it prepares the circular image and score, then loads the profile picture without a
 * target view. The BindingListener is told when the last index's load ends, or at once when there
 * are no champions. users is shared by the click handlers and by two event-bus subscribers that
 * keep each champion's followed flag in step with follow actions elsewhere, and these events
 * arrive only while the view is attached to a window.
 */
package com.application.xeropan.profile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.ProfileFriendActivity;
import com.application.xeropan.ProfileFriendActivity_;
import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.FriendFollowEventFromProfile;
import com.application.xeropan.core.event.FriendListModifiedEvent;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.utils.UiUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.greenrobot.eventbus.Subscribe;

@EViewGroup(R.layout.view_profile_podium)
public class ProfilePodiumView extends FrameLayout {

    // ================
    // Constants
    // ================

    private static final float PODIUM_SIDE_MARGIN_SCALE         = 0.08F;
    /**
     * This scale and the next three are fractions of the screen width; PODIUM_ROOT_HEIGHT_SCALE
     * instead multiplies the computed root height.
     */
    private static final float PODIUM_TOP_MARGIN_SCALE          = 0.02F;
    private static final float PLACEMENT_TOP_MARGIN_SCALE       = 0.2128F;
    private static final float PODIUM_HEIGHT_SCALE              = 0.3557F;
    private static final float ACTIVE_EXPRESSION_CONTAINER_SCALE= 0.07F;
    private static final float PODIUM_ROOT_HEIGHT_SCALE         = 1.75F;


    // ================
    // Widgets
    // ================

    @ViewById
    protected RelativeLayout podiumRoot;

    @ViewById
    protected ImageView podium;

    /**
     * The podium lists are indexed by place, from 0 for first to 2 for third, in the same order as
     * users.
     */
    @ViewsById({R.id.firstPlaceContainer, R.id.secondPlaceContainer, R.id.thirdPlaceContainer})
    protected List<RelativeLayout> placeContainers;

    @ViewsById({R.id.firstPlaceActiveContainer, R.id.secondPlaceActiveContainer, R.id.thirdPlaceActiveContainer})
    protected List<RelativeLayout> activeExpressionContainer;

    @ViewsById({R.id.firstPlaceActiveExpressionIcon, R.id.secondPlaceActiveExpressionIcon, R.id.thirdPlaceActiveExpressionIcon})
    protected List<ImageView> activeExpressionsImages;

    @ViewsById({R.id.firstPlaceActiveExpression, R.id.secondPlaceActiveExpression, R.id.thirdPlaceActiveExpression})
    protected List<TextView> activeExpressions;

    @ViewsById({R.id.firstPlaceImage, R.id.secondPlaceImage, R.id.thirdPlaceImage})
    protected List<SharedUserCircularImage> userImages;


    // ================
    // Members
    // ================

    protected List<UserDTO> users;

    /**
     * Set by each bind and may be null, in which case completion is not reported to anyone.
     */
    protected BindingListener listener;


    public ProfilePodiumView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ProfilePodiumView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }

    public ProfilePodiumView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public ProfilePodiumView(Context context) {

        super(context);
    }

    /**
     * Runs on the UI thread because it resizes views. A null profile returns without notifying the
     * listener. Champions are copied in order, so index 0 is first place.
     */
    @UiThread
    public void bind(ProfileDTO user, int screenWidth, BindingListener listener) {

        if(user == null)
            return;

        this.listener = listener;
        setPodiumSizeToScreen(screenWidth);
        users = new ArrayList<>();

        for(int i = 0; i< user.getLeague().getPreviousChampions().size(); i++) {

            users.add(user.getLeague().getPreviousChampions().get(i));
        }

        for(int i = 0; i < users.size(); i++) {

            fetchProfilePicture(i);
        }

        // When there are champions, completion is reported from notifyIfLastPosition instead.
        if(users.isEmpty() && listener != null) {
            listener.bindFinished();
        }
    }

    /**
     * Binds level, flag and score first, then loads the image cropped to 250 by 250 into a
     * NonViewAware target. Because of this target the loader touches no view, and the bitmap is
     * set by hand in onLoadingComplete.
     */
    protected void fetchProfilePicture(final int position) {

        prepareChampionViews(position);
        ImageLoader.getInstance().displayImage(users.get(position).getProfileImageUrl(), new NonViewAware(new ImageSize(250, 250), ViewScaleType.CROP), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

                Log.d("UserCircularImage", "Podium " + String.valueOf(position) + " started to load");
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                Log.d("UserCircularImage", "Podium " + String.valueOf(position) + " failed to load");
                notifyIfLastPosition(position);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                Log.d("UserCircularImage", "Podium " + String.valueOf(position) + " has been loaded");
                userImages.get(position).setCircleImage(loadedImage);

                // The last position notifies the listener once its load completes, fails or is
                // cancelled.
                notifyIfLastPosition(position);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

                Log.d("UserCircularImage", "Podium " + String.valueOf(position) + " loading cancelled");
                notifyIfLastPosition(position);
            }
        });
    }

    /**
     * Sizes one place from the screen width. At 1080 px the score icon is round(75.6) = 76 square,
     * first place is round(299.9) = 300 wide and the other places are round(216) = 216 wide. Each
     * container's height is its width plus the icon height plus gap_small.
     */
    @UiThread
    protected void sizeViewToScreen(int position) {

        int expressionContainerSize;
        int placeContainerSize;
        expressionContainerSize = Math.round(UiUtils.getWidth(getContext()) * ACTIVE_EXPRESSION_CONTAINER_SCALE);

        if(position == 0) {

            placeContainerSize = Math.round(UiUtils.getWidth(getContext()) * 0.2777F);
        } else {

            placeContainerSize = Math.round(UiUtils.getWidth(getContext()) * 0.2F);
        }

        activeExpressionsImages.get(position).getLayoutParams().width = expressionContainerSize;
        activeExpressionsImages.get(position).getLayoutParams().height = expressionContainerSize;

        placeContainers.get(position).getLayoutParams().width = placeContainerSize;
        placeContainers.get(position).getLayoutParams().height = placeContainerSize + expressionContainerSize + (int) getResources().getDimension(R.dimen.gap_small);

        // Second and third place sit lower. Their top margin is round(width × 0.2128) minus the
        // first-place icon's current height, for example 230 − 76 = 154 at 1080 px once first
        // place has been sized.
        if(position != 0) {

            MarginLayoutParams params = (MarginLayoutParams) placeContainers.get(position).getLayoutParams();
            params.setMargins(0, Math.round(UiUtils.getWidth(getContext()) * PLACEMENT_TOP_MARGIN_SCALE) - activeExpressionsImages.get(0).getLayoutParams().height, 0, 0);
            placeContainers.get(position).setLayoutParams(params);
        }

        placeContainers.get(position).requestLayout();
    }

    /**
     * With a screenWidth of 1080 the podium gets side margins of 86 and a top margin of 22. The
     * podium block is 384 plus gap_small plus the podium image's current measured height, which is
     * 0 before the first layout pass. The root height is that block plus 22, times 1.75, rounded.
     */
    public void setPodiumSizeToScreen(int screenWidth) {

        int podiumxHeight = Math.round(screenWidth * PODIUM_HEIGHT_SCALE) + (int) getResources().getDimension(R.dimen.gap_small) + podium.getHeight();
        int rootHeight = podiumxHeight + Math.round(screenWidth * PODIUM_TOP_MARGIN_SCALE);

        MarginLayoutParams params = (MarginLayoutParams) podium.getLayoutParams();
        params.setMargins(Math.round(screenWidth * PODIUM_SIDE_MARGIN_SCALE), Math.round(screenWidth * PODIUM_TOP_MARGIN_SCALE), Math.round(screenWidth * PODIUM_SIDE_MARGIN_SCALE), 0);
        podium.setLayoutParams(params);

        podiumRoot.getLayoutParams().height = Math.round(rootHeight * PODIUM_ROOT_HEIGHT_SCALE);
        requestLayout();
    }


    // ================
    // Helper Methods
    // ================

    private void notifyIfLastPosition(int position) {

        // Only the last index reports. With three champions, for example, completion fires when
        // index 2 finishes even if indices 0 or 1 are still loading. A failed or cancelled load
        // counts as finished.
        if(position == users.size() - 1 && listener != null) {
            listener.bindFinished();
        }
    }

    private void prepareChampionViews(final int position) {

        // First place uses a larger image size, while second and third share one.
        SharedUserCircularImage.Size size = position == 0 ? SharedUserCircularImage.Size.PODIUM_FIRST_PLACE : SharedUserCircularImage.Size.PODIUM_SILVER_OR_BRONZE;
        userImages.get(position).bindWithNationalityFlag(null, users.get(position).getLevel(), users.get(position).getLanguageCode(), size, new SharedUserCircularImage.BindingDoneCallback() {
            @Override
            public void done() {

                // Fill in score
                activeExpressions.get(position).setText(String.valueOf(users.get(position).getScore()));

                // Resize views
                sizeViewToScreen(position);
            }
        });
    }


    // ================
    // Click Handlers
    // ================

    @Click(R.id.firstPlaceImage)
    void openFirstProfile() {
        showProfile(0);
    }

    @Click(R.id.secondPlaceImage)
    void openSecondProfile() {
        showProfile(1);
    }

    @Click(R.id.thirdPlaceImage)
    void openThirdProfile() {
        showProfile(2);
    }

    /**
     * Does nothing for a tap before bind, for a place with no champion (for example tapping third
     * when only two exist) and for null entries. The place index and PODIUM_VIEW are passed along
     * so that follow events coming back can find this champion.
     */
    void showProfile(int position) {

        if(users != null && position < users.size() && users.get(position) != null) {
            ProfileFriendActivity_
                    .intent(getContext())
                    .userDTO(users.get(position))
                    .openFrom(ProfileFriendActivity.OpenFrom.PODIUM_VIEW)
                    .position(position)
                    .start();
        }
    }


    // ================
    // Event Handlers
    // ================

    @Subscribe
    public void onFollowEvent(FriendFollowEventFromProfile event) {

        // Events opened from this podium are matched by position only. Other events are matched by
        // user id, and every champion with that id gets the event's follow flag.
        if(event.getOpenFrom().equals(ProfileFriendActivity.OpenFrom.PODIUM_VIEW)) {

            // Toggle the follow state of the podium user at the event's position
            boolean followed = !users.get(event.getPosition()).isFollowed();
            users.get(event.getPosition()).setFollowed(followed);

        } else {

            for(UserDTO user : users) {

                if (event.getUserId() == user.getId()) {
                    user.setFollowed(event.isFollow());
                }
            }
        }
    }

    /**
     * Applies a friend-list change to every champion whose id matches, so a repeated id is updated
     * in each entry.
     */
    @Subscribe
    public void onFriendListModifiedEvent(FriendListModifiedEvent event) {

        for(UserDTO user : users) {

            if (event.getId() == user.getId()) {
                user.setFollowed(event.isFollow());
            }
        }
    }


    // ================
    // Overrided Methods
    // ================

    @Override
    protected void onAttachedToWindow() {
        // Registration follows attachment, and the unregister in onDetachedFromWindow stops
        // delivery, so events reach this view only while it is attached.
        super.onAttachedToWindow();
        ServiceBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ServiceBus.unregister(this);
    }


    // ================
    // Listeners
    // ================

    public interface BindingListener {
        /**
         * Signals that a bind has finished: at once when there are no champions, otherwise when
         * the last champion's image load ends in any way.
         */
        public void bindFinished();
    }
}

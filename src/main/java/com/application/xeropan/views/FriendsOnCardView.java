/*
 * Shows up to three friend pictures on a card. When the total friend count is above three, it also
 * shows a fourth icon and a text with how many friends remain. bind hides all icons, starts a
 * fresh list of animations and asks Picasso to load each picture. Every load callback, whether it
 * succeeds or fails, adds a fade-in animation. The callback that completes the expected set starts
 * them all together. The animation list is state shared between bind and the asynchronous
 * callbacks, and its size decides when to start.
 */
package com.application.xeropan.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.AlliableFriends;
import com.application.xeropan.models.dto.FriendDTO;
import com.application.xeropan.profile.controller.MyPicasso;
import com.application.xeropan.utils.AnimationHelper;
import com.squareup.picasso.Callback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

@EViewGroup(R.layout.view_friends_on_card)
public class FriendsOnCardView extends LinearLayout {

    /**
     * Fade length in milliseconds, used both for each single animation and for the whole set.
     */
    private static final int FADE_IN_TIME = 500;
    private static final int SMALL_TEXT_SIZE = 6;
    private static final int NORMAL_TEXT_SIZE = 8;
    /**
     * Index of the extra icon in icons, and also the number of loaded pictures after which the
     * extra icon and text are added.
     */
    private static final int MORE_FRIEND_ICON_POSITION = 3;

    @ViewById
    protected RelativeLayout root;
    @ViewById
    protected TextView moreFriendsTextView;

    private List<ObjectAnimator> animations;
    private AlliableFriends alliableFriends;
    @ViewsById({R.id.firstIcon, R.id.secondIcon, R.id.thirdIcon, R.id.moreIcon})
    protected List<CircleImageView> icons;

    public FriendsOnCardView(Context context) {
        super(context);
    }

    public FriendsOnCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsOnCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FriendsOnCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Needs the injected icons and text view to be present already; nothing here checks for them.
     */
    public void bind(AlliableFriends alliableFriends){
        this.alliableFriends = alliableFriends;
        List<FriendDTO> list = alliableFriends.getFriends();

        // Hides all four icons and the text on each bind, so nothing from an earlier binding stays
        // on screen.
        for (int i = 0; i < icons.size(); i++){
            icons.get(i).setVisibility(View.GONE);
        }
        moreFriendsTextView.setVisibility(View.GONE);
        // A new list is made on each bind; load callbacks append to whichever list is current when
        // they run.
        animations = new ArrayList<>();

        if(list != null && list.size() != 0) {
            // Friend i's picture goes into icons.get(i), so the order of the friend list decides
            // each icon's position.
            for (int i = 0; i < list.size(); i++) {
                    fetchFriendPicture(list.get(i).getProfileImageUrl(), icons.get(i));
                }
            }
        }

    private void fetchFriendPicture(String url, final CircleImageView icon){
        MyPicasso.with(getContext())
                .load(url)
                .into(icon, new Callback() {
                    @Override
                    public void onSuccess() {
                        animations.add(AnimationHelper.buildAlphaFadeInAnimation(icon, FADE_IN_TIME));

                        // Example with a count of 10: the third callback finds three animations
                        // and sets the small text size, since 10 is not below 9. It writes 7 as
                        // the remaining number, adds fades for the extra icon and the text, and
                        // starts all five.
                        if(alliableFriends.getCount() > MORE_FRIEND_ICON_POSITION) {
                            if (animations.size() == MORE_FRIEND_ICON_POSITION) {
                                sizeMoreFriendsTextView(alliableFriends.getCount());
                                moreFriendsTextView.setText(getContext().getResources().getString(R.string.friends_on_card_view_more_friends_text, String.valueOf(alliableFriends.getCount()-MORE_FRIEND_ICON_POSITION)));
                                animations.add(AnimationHelper.buildAlphaFadeInAnimation(icons.get(MORE_FRIEND_ICON_POSITION), FADE_IN_TIME));
                                animations.add(AnimationHelper.buildAlphaFadeInAnimation(moreFriendsTextView, FADE_IN_TIME));

                                startAnimation();
                            }
                        }else{
                            if(animations.size() == alliableFriends.getFriends().size()){
                                startAnimation();
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        // A failed photo still counts, so the group is not left waiting for it.
                        onSuccess();
                    }
                });
    }

    /**
     * Picks 8 sp when the total count is below 9 and 6 sp otherwise. The total count decides this,
     * not the remaining number.
     */
    private void sizeMoreFriendsTextView(int count){
        moreFriendsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (count < 9) ? NORMAL_TEXT_SIZE : SMALL_TEXT_SIZE);
    }

    private void startAnimation(){
        // An empty list does nothing. Otherwise all animators play together, and setDuration gives
        // each of them FADE_IN_TIME.
        if(animations.size() > 0) {
            AnimatorSet animationSet = new AnimatorSet();
            animationSet.playTogether(animations.toArray(new ObjectAnimator[animations.size()]));
            animationSet.setDuration(FADE_IN_TIME);
            animationSet.start();
        }
    }
}

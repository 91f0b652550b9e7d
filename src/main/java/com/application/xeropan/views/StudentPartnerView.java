/*
 * List row that shows either a student partner with a follow button and vocabulary counts, or a
 * contact to invite, optionally under a section header. bind records its arguments and, once the
 * child views are in place, fills the row for the given type and then sets the header. init runs
 * after the views are looked up and replays a bind made earlier when type, view model and
 * controller are all set. Clicks are passed to the FollowController together with the row
 * position, and the partner's profile picture is loaded with MyPicasso into a Target kept in a
 * field.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.BaseStudentPartnerVM;
import com.application.xeropan.models.ContactListItemVM;
import com.application.xeropan.models.StudentPartnerItemVM;
import com.application.xeropan.models.dto.ContactDTO;
import com.application.xeropan.presentation.FollowController;
import com.application.xeropan.profile.controller.MyPicasso;
import com.application.xeropan.profile.view.SharedUserCircularImage;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_student_partner)
public class StudentPartnerView extends LinearLayout {

    private static final String TAG = StudentPartnerView.class.getSimpleName();

    /**
     * Chooses which branch of bind fills the row; PARTNER expects a StudentPartnerItemVM and
     * INVITE a ContactListItemVM.
     */
    public enum StudentPartnerType {
        INVITE,
        PARTNER
    }

    /**
     * Decides whether a header text is shown above the row and which string it uses; NONE hides
     * it.
     */
    public enum SectionType {
        INVITE_HEADER,
        PARTNER_HEADER,
        NONE
    }

    @ViewById
    RelativeLayout profileImageContainer;
    @ViewById
    SharedUserCircularImage profileImage;
    @ViewById
    LinearLayout userInfoContainer;
    @ViewById
    AutofitTextView userName;
    @ViewById
    LinearLayout activePassiveVocabContainer;
    @ViewById
    TextView passiveVocab;
    @ViewById
    AutofitTextView activeVocab;
    @ViewById
    LinearLayout plusIconContainer;
    @ViewById
    TextView sectionHeader;

    @ViewById
    FollowButtonView followButton;

    /**
     * Read again when an image load finishes, so it reflects the latest bind, not the one that
     * started the load.
     */
    private BaseStudentPartnerVM baseStudentPartnerVM;

    /**
     * False until init runs; bind before then only stores its arguments.
     */
    private boolean isAfterViews = false;
    private StudentPartnerType type;
    private int position;
    private FollowController followController;
    private SectionType sectionType;

    protected Target target;

    public StudentPartnerView(Context context) {
        super(context);
    }

    public StudentPartnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StudentPartnerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public StudentPartnerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void init(){
        isAfterViews = true;
        // sectionType is not part of this check but is switched on inside bind, so it must be set
        // too, or that switch throws NullPointerException.
        if(type != null && baseStudentPartnerVM != null && followController != null){
            bind(position, type, sectionType, baseStudentPartnerVM, followController);
            profileImage.bindPlaceHolder(SharedUserCircularImage.Size.SMALLEST);
        }
    }

    /**
     * Rows may be rebound with new data, so each branch resets the views the other branch changes:
     * the vocabulary and plus-icon container visibility, the follow button state and both click
     * listeners.
     */
    @UiThread
    public void bind(int position, StudentPartnerType type, StudentPartnerView.SectionType sectionType, BaseStudentPartnerVM baseStudentPartnerVM, final FollowController followController){
        this.type = type;
        this.position = position;
        this.baseStudentPartnerVM = baseStudentPartnerVM;
        this.followController = followController;
        this.sectionType = sectionType;
        if(isAfterViews){
            switch (type){
                case PARTNER:
                    // The load target is kept in a field, so it stays reachable after bind()
                    // returns. It is made once and reused, so a new load replaces the earlier one.
                    if (target == null) {
                        setupTarget();
                    }
                    // The cast throws ClassCastException if a PARTNER row gets any other view
                    // model.
                    final StudentPartnerItemVM studentPartnerItemVM = (StudentPartnerItemVM) baseStudentPartnerVM;

                    userName.setText(studentPartnerItemVM.getName());
                    MyPicasso.with(getContext())
                            .load(studentPartnerItemVM.getProfileImageUrl())
                            .into(target);

                    // Copies the followed flag into the user DTO, so the object later handed to
                    // openStudentPartnerProfile agrees with the button state.
                    if (studentPartnerItemVM.isFollowed()) {
                        followButton.changeState(FollowButtonView.FollowButtonState.UNFOLLOW);
                        studentPartnerItemVM.getUserDTO().setFollowed(true);
                    } else {
                        followButton.changeState(FollowButtonView.FollowButtonState.FOLLOW);
                        studentPartnerItemVM.getUserDTO().setFollowed(false);
                    }

                    // The listeners capture this call's position, view model and controller, so
                    // rebinding the row replaces them with new ones.
                    followButton.setListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checks the captured controller parameter, not the field, which a
                            // later bind may have changed.
                            if (followController != null) {
                                followController.follow(studentPartnerItemVM.getId(), position, followButton);
                            }
                        }
                    });

                    activePassiveVocabContainer.setVisibility(VISIBLE);
                    plusIconContainer.setVisibility(GONE);
                    activeVocab.setText(String.valueOf(studentPartnerItemVM.getActiveVocab()));
                    passiveVocab.setText(String.valueOf(studentPartnerItemVM.getPassiveVocab()));

                    profileImageContainer.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            followController.openStudentPartnerProfile(studentPartnerItemVM.getUserDTO(), position);
                            followController.setFriendButton(followButton);
                        }
                    });

                    break;
                case INVITE:
                    if(baseStudentPartnerVM != null){

                        final ContactListItemVM contactListItemVM = (ContactListItemVM) baseStudentPartnerVM;

                        // String concatenation turns a null first or last name into the text
                        // "null".
                        userName.setText(contactListItemVM.getFirstName() + " " + contactListItemVM.getLastName());

                        if(contactListItemVM.isInvited()){
                            followButton.changeState(FollowButtonView.FollowButtonState.INVITED);
                            plusIconContainer.setVisibility(GONE);
                            Log.d("INVITE_BUTTON", "bind: invited");
                        } else{
                            followButton.changeState(FollowButtonView.FollowButtonState.INVITE);
                            plusIconContainer.setVisibility(VISIBLE);
                            // Alpha goes back to 1 because hidePlusIconContainer leaves it at 0,
                            // which would keep the icons invisible on a reused row.
                            plusIconContainer.setAlpha(1f);
                            Log.d("INVITE_BUTTON", "bind: not invited");
                        }

                        followButton.setListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.d("INVITE_BUTTON", "clicked");
                                followButton.setEnabled(false);
                                hidePlusIconContainer();
                                followController.invite(position, new ContactDTO(contactListItemVM.getFirstName(), contactListItemVM.getLastName(),
                                        contactListItemVM.getEmail(), contactListItemVM.getPhoneNumber()), followButton);
                            }
                        });

                        profileImage.hideBadge();
                        profileImage.bindPlaceHolder(SharedUserCircularImage.Size.SMALLEST);

                        // An empty listener replaces one a previous PARTNER bind may have set, so
                        // tapping an invite row's picture opens no profile.
                        profileImageContainer.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                        activePassiveVocabContainer.setVisibility(GONE);
                    } else {
                        // With no view model the method leaves before the header switch, so the
                        // header keeps its previous state.
                        return;
                    }
                    break;

            }

            // Applied for both row types after the branch above, with the text taken from string
            // resources.
            switch (sectionType){
                case INVITE_HEADER:
                    sectionHeader.setText(getResources().getString(R.string.StudentGroupFragment_invite));
                    sectionHeader.setVisibility(VISIBLE);
                    break;
                case PARTNER_HEADER:
                    sectionHeader.setText(getResources().getString(R.string.StudentGroupFragment_student_partners));
                    sectionHeader.setVisibility(VISIBLE);
                    break;
                case NONE:
                    sectionHeader.setVisibility(GONE);
                    break;
            }
        }
    }

    private void setupTarget() {
        target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Log.d(TAG, "onBitmapLoaded: ");
                // Checks the view model at load time: if the row has since been rebound as an
                // invite, the placeholder is shown instead of the loaded bitmap with the partner's
                // level data.
                if(!(baseStudentPartnerVM instanceof ContactListItemVM)){
                    profileImage.bindWithSmallIcon(bitmap, ((StudentPartnerItemVM)baseStudentPartnerVM).getLevelDTO(), SharedUserCircularImage.Size.SMALLEST);
                }
                else {
                    profileImage.bindPlaceHolder(SharedUserCircularImage.Size.SMALLEST);
                }
            }

            // Failure and preparation only log, so the image keeps whatever it showed before, such
            // as a placeholder from an earlier bind.
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Log.d(TAG, "onBitmapFailed: ");
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                Log.d(TAG, "onPrepareLoad: ");
            }
        };
    }

    /**
     * Fades the plus icons out over 300 ms and then removes them from layout; onAnimationEnd also
     * runs after a cancel, so the container ends GONE in both cases.
     */
    public void hidePlusIconContainer() {
        final Animator animation = ObjectAnimator.ofFloat(plusIconContainer, "alpha", 1.0f, 0f);
        animation.setDuration(300);
        animation.start();
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                plusIconContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public StudentPartnerType getType() {
        return type;
    }

    /**
     * Only stores the value; the views change on the next bind, which sets the type again from its
     * argument.
     */
    public void setType(StudentPartnerType type) {
        this.type = type;
    }
}

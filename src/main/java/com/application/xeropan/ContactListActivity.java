package com.application.xeropan;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.event.FriendFollowEventFromProfile;
import com.application.xeropan.fragments.StudentGroupFragment;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.BaseStudentPartnerVM;
import com.application.xeropan.models.ContactListItemVM;
import com.application.xeropan.models.StudentPartnerItemVM;
import com.application.xeropan.models.dto.ContactDTO;
import com.application.xeropan.models.dto.ContactsDTO;
import com.application.xeropan.models.dto.FollowDTO;
import com.application.xeropan.models.dto.FollowersDTO;
import com.application.xeropan.models.dto.ProfileFriendsDTO;
import com.application.xeropan.models.dto.UploadedContactsDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.UserActionType;
import com.application.xeropan.net.AnalyticsManager;
import com.application.xeropan.net.AnalyticsManager_;
import com.application.xeropan.presentation.FollowController;
import com.application.xeropan.utils.SimplePopupHelper;
import com.application.xeropan.views.FollowButtonView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.greenrobot.eventbus.Subscribe;
import org.jdeferred.Deferred;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.impl.DefaultDeferredManager;
import org.jdeferred.impl.DeferredObject;
import org.jdeferred.multiple.MultipleResults;
import org.jdeferred.multiple.OneReject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The student group: the user's followers, to follow back, and the phone's contacts, to invite.
 * The contacts are read only with the contacts permission; they are uploaded to the server, which
 * sends the invitations.
 */
@EActivity(R.layout.activity_contact_list)
public class ContactListActivity extends XActivity implements FollowController {

    /**
     * Request codes: the share chooser opened by ContactListHeaderView, and the contacts
     * permission.
     */
    public static final int SHARE_REQUEST_CODE = 221;
    public static final int REQUEST_READ_CONTACTS = 222;

    @FragmentById
    TitleBar titleBar;

    @FragmentById
    StudentGroupFragment studentGroupFragment;

    /**
     * Whether a tap on a follower's picture opens his profile.
     */
    @Extra
    boolean showProfileIsAllowed;

    /**
     * The follow button of the follower whose profile was opened last. A follow pushed on that
     * profile is applied to this button.
     */
    protected FollowButtonView friendButton;

    protected List<ContactDTO> contacts = new ArrayList<>();

    @AfterViews
    void init() {
        titleBar.init(this, getString(R.string.ContactListActivity_title));
        AnalyticsManager_.getInstance_(this).trackScreen(AnalyticsManager.Screen.INVITE_FRIENDS);
        showXLoading();
        bindFollowersList();
    }

    public boolean isContactPermissionAllowed() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Loads the followers and, with the contacts permission, the contacts, and shows them together:
     * followers first, then the contacts.
     */
    @Background
    public void bindFollowersList() {
        Deferred followersDeferred = new DeferredObject();
        Deferred contactsDeferred = new DeferredObject();
        getFollowers(followersDeferred);
        final boolean contactPermissionAllowed = isContactPermissionAllowed();
        if (contactPermissionAllowed) {
            fetchContacts(false, false, contactsDeferred);
        } else {
            contactsDeferred.resolve(null);
        }
        new DefaultDeferredManager().when(followersDeferred.promise(), contactsDeferred.promise()).done(new DoneCallback<MultipleResults>() {
            @Override
            public void onDone(MultipleResults results) {
                FollowersDTO followersDTO = (FollowersDTO) results.get(0).getResult();
                List<BaseStudentPartnerVM> items = new ArrayList<>();
                if (followersDTO.getFollowers() != null) {
                    for (UserDTO user : followersDTO.getFollowers()) {
                        items.add(new StudentPartnerItemVM(user.getId(), user.getName(), user.getProfileImageUrl(),
                                user.getLevel() != null ? user.getLevel().getLevel() : 0, user.getActiveExpressionsCount(),
                                user.getPassiveExpressionsCount(), user.isFollowed(), user.getLevel(), user));
                    }
                }
                int id = 0;
                for (ContactDTO contact : contacts) {
                    items.add(new ContactListItemVM(id++, contact.getFirstName(), contact.getLastName(), contact.getEmail(),
                            contact.getPhoneNumber(), null, followersDTO.isInvitedAllContacts()));
                }
                hideXLoading();
                studentGroupFragment.bindInviteFriends(items, followersDTO.isInvitedAllContacts(), ContactListActivity.this, contactPermissionAllowed);
            }
        }).fail(new FailCallback<OneReject>() {
            @Override
            public void onFail(OneReject reject) {
                hideXLoading();
                getErrorHandler().failure(ContactListActivity.this, (RetrofitError) reject.getReject(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showXLoading();
                        bindFollowersList();
                    }
                });
            }
        });
    }

    /**
     * Resolves with the FollowersDTO, or is rejected with the RetrofitError.
     */
    @Background
    public void getFollowers(final Deferred promise) {
        webServerService.getFollowers(new Callback<FollowersDTO>() {
            @Override
            public void success(FollowersDTO followersDTO, Response response) {
                promise.resolve(followersDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                promise.reject(error);
            }
        });
    }

    @Background
    void trackInvitation() {
        userActionManager.sendUserAction(UserActionType.USER_ACTION_INVITATION, 0);
    }

    /**
     * Reads the phone's contacts into contacts and uploads them. invite asks the server to invite
     * them, inviteAll to invite all of them. Resolves with the server's UploadedContactsDTO, or is
     * rejected with the RetrofitError.
     */
    @Background
    public void fetchContacts(boolean invite, boolean inviteAll, final Deferred p) {
        contacts = readContacts();
        webServerService.uploadContacts(new ContactsDTO(contacts), invite, inviteAll, new Callback<UploadedContactsDTO>() {
            @Override
            public void success(UploadedContactsDTO uploadedContactsDTO, Response response) {
                p.resolve(uploadedContactsDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                p.reject(error);
            }
        });
    }

    /**
     * One ContactDTO per contact with a phone number or an e-mail address. The display name is
     * split at its first space into first and last name.
     */
    protected List<ContactDTO> readContacts() {
        ContentResolver resolver = getContentResolver();
        Map<Long, String[]> found = new LinkedHashMap<>();
        // {name, e-mail, phone} by contact id.
        Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        if (phones != null) {
            while (phones.moveToNext()) {
                if (!found.containsKey(phones.getLong(0))) {
                    found.put(phones.getLong(0), new String[]{phones.getString(1), null, phones.getString(2)});
                }
            }
            phones.close();
        }
        Cursor emails = resolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Email.CONTACT_ID, ContactsContract.CommonDataKinds.Email.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.ADDRESS},
                null, null, ContactsContract.CommonDataKinds.Email.DISPLAY_NAME);
        if (emails != null) {
            while (emails.moveToNext()) {
                String[] contact = found.get(emails.getLong(0));
                if (contact == null) {
                    found.put(emails.getLong(0), new String[]{emails.getString(1), emails.getString(2), null});
                } else if (contact[1] == null) {
                    contact[1] = emails.getString(2);
                }
            }
            emails.close();
        }
        List<ContactDTO> result = new ArrayList<>();
        for (String[] contact : found.values()) {
            String name = contact[0] != null ? contact[0].trim() : "";
            int space = name.indexOf(' ');
            result.add(new ContactDTO(space == -1 ? name : name.substring(0, space), space == -1 ? "" : name.substring(space + 1), contact[1], contact[2]));
        }
        return result;
    }

    /**
     * Uploads the contacts with the given invite flags. Called with the loading shown; the server's
     * result is shown when it arrives.
     */
    @Background
    public void sendContactsToServer(final boolean invite, final boolean inviteAll) {
        Deferred deferred = new DeferredObject();
        deferred.promise().done(new DoneCallback<UploadedContactsDTO>() {
            @Override
            public void onDone(UploadedContactsDTO uploadedContactsDTO) {
                contactsSent(uploadedContactsDTO, inviteAll);
            }
        }).fail(new FailCallback<RetrofitError>() {
            @Override
            public void onFail(RetrofitError error) {
                hideXLoading();
                getErrorHandler().failure(ContactListActivity.this, error, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showXLoading();
                        sendContactsToServer(invite, inviteAll);
                    }
                });
            }
        });
        fetchContacts(invite, inviteAll, deferred);
    }

    protected void contactsSent(final UploadedContactsDTO uploadedContactsDTO, final boolean inviteAll) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideXLoading();
                if (uploadedContactsDTO == null) {
                    return;
                }
                if (uploadedContactsDTO.getUser() != null) {
                    app.setUser(uploadedContactsDTO.getUser());
                    titleBar.updateCoin(true);
                }
                if (inviteAll && uploadedContactsDTO.isValid()) {
                    studentGroupFragment.setInvitedAllContacts(true);
                }
                if (uploadedContactsDTO.getResultMessage() != null) {
                    new SimplePopupHelper().showWordInfoDialog(ContactListActivity.this, uploadedContactsDTO.getResultTitle(), uploadedContactsDTO.getResultMessage());
                }
            }
        });
    }

    public void requestReadContactPermission() {
        AnalyticsManager_.getInstance_(this).trackEvent(AnalyticsManager.CTAEvent.CONTACT_PERMISSION_ALLOW);
        if (isContactPermissionAllowed()) {
            showXLoading();
            bindFollowersList();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_READ_CONTACTS) {
            // A denial leaves the list as it is, with the button asking for the permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showXLoading();
                bindFollowersList();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SHARE_REQUEST_CODE) {
            // The chooser was opened with the loading shown.
            hideXLoading();
            trackInvitation();
        }
    }

    /**
     * FOLLOW on the button means the user does not follow yet; UNFOLLOW means he does.
     */
    @Override
    public void follow(int userId, int position, FollowButtonView followButton) {
        FollowButtonView.FollowButtonState oldState = followButton.getState();
        doFollow(userId, position, oldState, oldState == FollowButtonView.FollowButtonState.FOLLOW ? FollowButtonView.FollowButtonState.UNFOLLOW : FollowButtonView.FollowButtonState.FOLLOW, followButton);
    }

    /**
     * Follows (newState UNFOLLOW) or unfollows the user; the button shows newState once the server
     * has answered.
     */
    @Background
    void doFollow(final int userId, final int adapterPosition, final FollowButtonView.FollowButtonState oldState, final FollowButtonView.FollowButtonState newState, final FollowButtonView v) {
        final boolean follow = newState == FollowButtonView.FollowButtonState.UNFOLLOW;
        if (follow) {
            webServerService.follow(userId, new Callback<FollowDTO>() {
                @Override
                public void success(FollowDTO followDTO, Response response) {
                    followChanged(adapterPosition, follow, newState, v);
                }

                @Override
                public void failure(RetrofitError error) {
                    followFailed(error, oldState, v);
                }
            });
        } else {
            webServerService.removeFriend(userId, new Callback<ProfileFriendsDTO>() {
                @Override
                public void success(ProfileFriendsDTO profileFriendsDTO, Response response) {
                    followChanged(adapterPosition, follow, newState, v);
                }

                @Override
                public void failure(RetrofitError error) {
                    followFailed(error, oldState, v);
                }
            });
        }
    }

    protected void followChanged(final int adapterPosition, final boolean follow, final FollowButtonView.FollowButtonState newState, final FollowButtonView v) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                v.changeState(newState, true);
                studentGroupFragment.updateItemState(adapterPosition, follow);
            }
        });
    }

    protected void followFailed(final RetrofitError error, final FollowButtonView.FollowButtonState oldState, final FollowButtonView v) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                v.changeState(oldState);
                getErrorHandler().failure(ContactListActivity.this, error, null);
            }
        });
    }

    @Override
    public void invite(int position, ContactDTO contact, FollowButtonView followButton) {
        AnalyticsManager_.getInstance_(this).trackEvent(AnalyticsManager.CTAEvent.INVITE_ONE_FRIEND);
        doInvite(position, contact, followButton, followButton.getState(), FollowButtonView.FollowButtonState.INVITED);
    }

    /**
     * Uploads the one contact with the invite flag; the server sends the invitation. On failure the
     * button goes back to oldState and can be pressed again.
     */
    @Background
    public void doInvite(final int adapterPosition, ContactDTO contact, final FollowButtonView v, final FollowButtonView.FollowButtonState oldState, final FollowButtonView.FollowButtonState newState) {
        webServerService.uploadContacts(new ContactsDTO(Collections.singletonList(contact)), true, false, new Callback<UploadedContactsDTO>() {
            @Override
            public void success(final UploadedContactsDTO uploadedContactsDTO, Response response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (uploadedContactsDTO != null && uploadedContactsDTO.getUser() != null) {
                            app.setUser(uploadedContactsDTO.getUser());
                            titleBar.updateCoin(true);
                        }
                        v.changeState(newState, true);
                        studentGroupFragment.updateItemState(adapterPosition, true);
                    }
                });
            }

            @Override
            public void failure(final RetrofitError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        v.changeState(oldState);
                        v.setEnabled(true);
                        getErrorHandler().failure(ContactListActivity.this, error, null);
                    }
                });
            }
        });
    }

    @Override
    public void openStudentPartnerProfile(UserDTO user, int position) {
        if (showProfileIsAllowed) {
            ProfileFriendActivity_.intent(this).userDTO(user).position(position).openFrom(ProfileFriendActivity.OpenFrom.CONTACT_ACTIVITY).start();
        }
    }

    @Override
    public void setFriendButton(FollowButtonView followButton) {
        friendButton = followButton;
    }

    /**
     * A follow or unfollow pushed on a profile opened from here is sent from here.
     */
    @Subscribe
    public void onFollowEvent(FriendFollowEventFromProfile event) {
        if (event.getOpenFrom() == ProfileFriendActivity.OpenFrom.CONTACT_ACTIVITY && friendButton != null) {
            doFollow(event.getUserId(), event.getPosition(), friendButton.getState(),
                    event.isFollow() ? FollowButtonView.FollowButtonState.UNFOLLOW : FollowButtonView.FollowButtonState.FOLLOW, friendButton);
        }
    }
}

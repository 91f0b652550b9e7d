/*
 * Turns a GCM message into either an in-app event or a system notification. onMessageReceived
 * parses the bundle's "data" JSON into a PushNotification. downloadPush then fetches the full
 * NotificationDTO from the server by id, and notifyPush picks the route. When this app's task is
 * on top, it posts a PushNotificationReceived event on ServiceBus. Otherwise it stores the id and
 * builds a system notification through createNotification, loading the sender image first when
 * there is one. notifyPush must run before createNotification, because it sets the
 * mNotificationManager and contentIntent fields that createNotification reads.
 */
package com.application.xeropan.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;

import com.application.xeropan.R;
import com.application.xeropan.SplashActivity_;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.PushNotificationReceived;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.utils.BadgeUtils;
import com.application.xeropan.utils.I18nHelper_;
import com.application.xeropan.utils.UiUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handles incoming GCM messages: fetches the referenced notification from the server and
 * either forwards it to the running app or shows it as a system notification.
 */
public class GcmIntentService extends GcmListenerService {
    public static final String IS_FOREGROUND_TASK = "IS_FOREGROUND_TASK";
    public static final String TAG = "GCM";

    public static final int NOTIFICATION_ID = 1;
    /**
     * Set in notifyPush on the background path, then read by createNotification to create the
     * channel and post the notification.
     */
    private NotificationManager mNotificationManager;
    /**
     * PendingIntent that opens SplashActivity_; notifyPush sets it just before createNotification
     * attaches it to the builder.
     */
    private PendingIntent contentIntent;
    /**
     * Single-slot array that is replaced on every background notification; createNotification
     * fills slot 0 and reads it back.
     */
    private NotificationCompat.Builder[] mBuilder;

    /**
     * Serves as the builder's channel and as the id of the channel created on Android O and later;
     * it matches the literal passed to setChannelId.
     */
    private static final String CHANNEL_ID = "xeropan";

    /**
     * Selects the builder variant in createNotification: IMAGE uses the downloaded bitmap as a
     * circular large icon, ICON uses the accent color and no large icon.
     */
    enum ImageStyle {
        IMAGE,
        ICON
    }

    public GcmIntentService() {
    }

    /**
     * Registration on ServiceBus brackets only the synchronous part of handling, since the server
     * fetch in downloadPush completes in its own callback; a null bundle is ignored.
     */
    @Override
    public void onMessageReceived(String s, Bundle bundle) {
        Log.d("GCM_", "onMessageReceived base");
        ServiceBus.register(this);

        if (bundle != null) {
            sendNotification(bundle);
        }
        ServiceBus.unregister(this);
    }

    /**
     * Expects the payload as JSON under the "data" key. A missing key, a null parse result or a
     * notification id of 0 ends handling without any server call.
     */
    private void sendNotification(Bundle bundle) {
        String value = bundle.getString("data");
        if (value != null) {
            PushNotification pushNotification = new Gson().fromJson(value, PushNotification.class);
            if (pushNotification != null && pushNotification.getNotificationId() != 0) {
                downloadPush(pushNotification);
            }
        }
    }

    /**
     * Inspects only the most recent running task, and returns true when its top activity's package
     * is this app's package or that package with ":content" appended. An empty task list counts as
     * foreground, and any exception counts as background.
     */
    public boolean isAppForeground(Context context) {
        boolean isInForeground = false;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (taskInfo.isEmpty() == false) {
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                if (componentInfo.getPackageName().equals(context.getPackageName())
                        || componentInfo.getPackageName().equals(context.getPackageName() + ":content")) {
                    return true;
                } else {
                    return false;
                }
            } else {
                isInForeground = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isInForeground = false;
        }
        return isInForeground;
    }

    /**
     * Fetches the full notification by the id from the push payload. Only a DTO whose isValid() is
     * true reaches notifyPush, and a network failure is dropped without any action.
     */
    public void downloadPush(final PushNotification pushNotification) {
        WebServerService_.getInstance_(this).getNotification(pushNotification.getNotificationId(), new Callback<NotificationDTO>() {
            @Override
            public void success(NotificationDTO notificationDTO, Response response) {
                if (notificationDTO.isValid()) {
                    notifyPush(pushNotification, notificationDTO);
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * SILENT_PUSH and LEVEL_UP produce nothing at all. In the foreground, except for a DTO id of
     * 1, the DTO is posted as a PushNotificationReceived event, skipped for NEW_LESSON_CLOSING.
     * Every other case records the id in settings and shows a system notification.
     */
    public void notifyPush(final PushNotification pushNotification, final NotificationDTO notificationDTO) {
        Log.d("PUSH_ID", "notify");
        // Marks the DTO as coming from a push before it goes to either the event or the
        // notification.
        notificationDTO.setIsPush(true);
        NotificationType type = notificationDTO.getType();
        if (!type.equals(NotificationType.SILENT_PUSH) && !type.equals(NotificationType.LEVEL_UP)) {
            if (isAppForeground(getApplicationContext()) && notificationDTO.getId() != 1) {
                Log.d("PUSH_ID", "app foreground");
                if (type.equals(NotificationType.NEW_LESSON_CLOSING) || type.equals(NotificationType.SILENT_PUSH)) {
                } else {
                    ServiceBus.triggerEvent(new PushNotificationReceived(notificationDTO));
                }
            } else {
                Log.d("PUSH_ID", "app background");
                mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

                // Merges the new id into the stored list through a HashSet, so a repeated id is
                // kept once, and the saved order follows the set rather than arrival. Example:
                // stored [5, 7] plus 7 still saves two ids.
                HashSet<Integer> pushIds = null;
                ArrayList<Integer> pushArrayActivity = ((CodeYardApplication) getApplication()).getSettings().getPushNotifications();
                if (pushArrayActivity != null) {
                    pushIds = new HashSet<>(pushArrayActivity);
                } else {
                    pushIds = new HashSet<>();
                }
                pushIds.add(notificationDTO.getId());
                Log.d("PUSH_ID", notificationDTO.getId() + "");
                ArrayList<Integer> pushArray = new ArrayList<>(pushIds);
                Log.d("PUSH_ID", pushArray.toString());
                ((CodeYardApplication) getApplication()).getSettings().storePushNotifications(pushArray);
                Log.d("PUSH_MESSAGE", notificationDTO.getId() + " => " + notificationDTO.getMessage());
                // Tapping any notification opens SplashActivity_; only CEO_MESSAGE notifications
                // carry their id, in the extra "notificationIdFromPush".
                Intent intent = new Intent(this, SplashActivity_.class);

                if (type.equals(NotificationType.CEO_MESSAGE)) {
                    intent.putExtra("notificationIdFromPush", notificationDTO.getId());
                }

                // Every notification uses request code 8645 and the same target, so they all share
                // one PendingIntent; FLAG_UPDATE_CURRENT replaces its extras with those of the
                // newest notification.
                contentIntent = PendingIntent.getActivity(this, 8645, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                mBuilder = new NotificationCompat.Builder[1];

                // Falls back to the app name when the push subject is null or empty.
                final String title;
                if (pushNotification.getSubject() != null && !pushNotification.getSubject().equals(""))
                    title = pushNotification.getSubject();
                else
                    title = getString(R.string.app_name);

                // With a profile URL, the notification is posted only when the image finishes
                // loading. If loading fails or is cancelled, it is posted with the icon instead.
                if (notificationDTO.getProfUrl() != null) {
                    ImageLoader.getInstance().loadImage(notificationDTO.getProfUrl(), new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            createNotification(ImageStyle.ICON, null, pushNotification, title, notificationDTO);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            createNotification(ImageStyle.IMAGE, loadedImage, pushNotification, title, notificationDTO);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            createNotification(ImageStyle.ICON, null, pushNotification, title, notificationDTO);
                        }
                    });
                } else {
                    createNotification(ImageStyle.ICON, null, pushNotification, title, notificationDTO);
                }
            }
        }
    }

    /**
     * Lollipop and later get the push_ikon drawable, older releases get doc_black_white.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.push_ikon : R.drawable.doc_black_white;
    }

    /**
     * Needs mNotificationManager and contentIntent already set by notifyPush. Both variants build
     * the same bidirectional title and the same big-text message; ICON adds the accent color, and
     * IMAGE adds loadedImage as a circular large icon instead.
     */
    public void createNotification(ImageStyle imageStyle, Bitmap loadedImage, PushNotification pushNotification, String title, NotificationDTO notificationDTO) {
        Log.d("PUSH_ID", "create a notification");
        switch (imageStyle) {
            case ICON:
                mBuilder[0] = new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(getNotificationIcon())
                        .setColor(getResources().getColor(R.color.xeropanLightBlue))
                        .setContentTitle((CharSequence) I18nHelper_.getInstance_(getApplicationContext()).makeTextBidirectional(title)) //title
                        .setChannelId("xeropan")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(pushNotification.getMessage()))
                        .setContentText(I18nHelper_.getInstance_(getApplicationContext()).makeTextBidirectional(pushNotification.getMessage()));
                break;
            case IMAGE:
                mBuilder[0] = new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(getNotificationIcon())
                        .setLargeIcon(UiUtils.getCircularBitmap(loadedImage))
                        .setContentTitle((CharSequence) I18nHelper_.getInstance_(getApplicationContext()).makeTextBidirectional(title)) //title
                        .setChannelId("xeropan")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(pushNotification.getMessage()))
                        .setContentText(I18nHelper_.getInstance_(getApplicationContext()).makeTextBidirectional(pushNotification.getMessage()));
                break;
        }

        mBuilder[0].setContentIntent(contentIntent);
        Notification notification = mBuilder[0].build();

        // On Android O and later, the channel is created only when the manager does not have it
        // yet, before notify posts to it. On older versions, the notification is instead flagged
        // as auto-cancelling and insistent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating Channel
            NotificationChannel defChannel = mNotificationManager.getNotificationChannel(CHANNEL_ID);
            if (defChannel == null) {
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                mNotificationManager.createNotificationChannel(mChannel);
            }
        } else {
            notification.flags = (Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT);
        }
        // Posting under the DTO id means a second push with the same id replaces the notification
        // already shown instead of adding another.
        mNotificationManager.notify(notificationDTO.getId(), notification);

        // The stored badge count is incremented and applied only when the running class is exactly
        // GcmIntentService, not a subclass.
        if (getClass().equals(GcmIntentService.class)) {
            ((CodeYardApplication) getApplication()).getSettings().incrementNotificationBadgeCount();
            BadgeUtils.setBadge(this, ((CodeYardApplication) getApplication()).getSettings().getNotificationBadgeCount());
        }
    }


    /**
     * Receives events only while registered during onMessageReceived, and does nothing but log.
     */
    @Subscribe
    public void onPushNotificationReceived(PushNotificationReceived notificationDTO) {
        Log.d("GCM_", "sent!");
    }
}

/*
 * A process-wide NotificationHelper that runs every popup and callback method on the UI thread.
 * getInstance_ builds one instance on first use, bound to the application context, and init_ fills
 * the inherited app and webServerService fields before the instance is returned. Each override
 * wraps the matching superclass call in a Runnable and hands it to UiThreadExecutor.runTask with
 * zero delay. The base-class code therefore runs on the UI thread whichever thread the caller is
 * on.
 */
package com.application.xeropan.utils;

import android.content.Context;
import android.view.View;

import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.net.WebServerService_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationHelper_
    extends NotificationHelper
{

    /**
     * Holds the application context that getInstance_ passes in, not the caller's context, so the
     * shared instance does not hold on to an activity.
     */
    private Context context_;
    /**
     * Created on the first getInstance_ call; later calls return it and ignore their context
     * argument.
     */
    private static NotificationHelper_ instance_;

    private NotificationHelper_(Context context) {
        context_ = context;
    }

    public static NotificationHelper_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current OnViewChangedNotifier is detached while the instance is built and
            // initialised, and the previous one is put back afterwards, so the caller's notifier
            // is left as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new NotificationHelper_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Must run before any inherited method uses app or webServerService; getInstance_ calls it
     * right after construction, before anyone else gets the instance.
     */
    private void init_() {
        app = CodeYardApplication_.getInstance();
        webServerService = WebServerService_.getInstance_(context_);
    }

    @Override
    public void showMessage(final Context activity, final boolean isOnlyPushes) {
        // The Runnable captures the final parameters, so the queued call sees the same context and
        // flag the caller passed.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The super qualifier reaches the base implementation; a plain showMessage call
                // here would hit this override again and queue itself endlessly.
                NotificationHelper_
                    .super
                    .showMessage(activity, isOnlyPushes);
            }
        }, 0);
    }

    @Override
    public void showMessageOnce(final Context activity, final NotificationDTO nextUnSeenNotification, final View.OnClickListener _okCallback, final View.OnClickListener _canceCallback) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotificationHelper_
                    .super
                    .showMessageOnce(activity, nextUnSeenNotification, _okCallback, _canceCallback);
            }
        }, 0);
    }

    @Override
    public void showMessage(final Context activity, final NotificationDTO nextUnSeenNotification, final View.OnClickListener _okCallback, final View.OnClickListener _canceCallback) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotificationHelper_
                    .super
                    .showMessage(activity, nextUnSeenNotification, _okCallback, _canceCallback);
            }
        }, 0);
    }

    @Override
    public void showMessage(final Context activity, final NotificationDTO nextUnSeenNotification) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotificationHelper_
                    .super
                    .showMessage(activity, nextUnSeenNotification);
            }
        }, 0);
    }

    @Override
    public void showMessage(final Context activity, final NotificationDTO nextUnSeenNotification, final View.OnClickListener facebookInviteListener) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotificationHelper_
                    .super
                    .showMessage(activity, nextUnSeenNotification, facebookInviteListener);
            }
        }, 0);
    }

    /**
     * The package-private dialog callbacks go through the same UI-thread hand-off as the public
     * methods.
     */
    @Override
    void cancelCallback() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotificationHelper_
                    .super
                    .cancelCallback();
            }
        }, 0);
    }

    @Override
    public void onClickHandleAndDisableCancelCallback(final View.OnClickListener action, final View okButton) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotificationHelper_
                    .super
                    .onClickHandleAndDisableCancelCallback(action, okButton);
            }
        }, 0);
    }

    @Override
    void okCallback() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotificationHelper_
                    .super
                    .okCallback();
            }
        }, 0);
    }

    @Override
    void closeCallback() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NotificationHelper_
                    .super
                    .closeCallback();
            }
        }, 0);
    }

}

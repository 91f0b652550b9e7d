/*
 * Supplies the single TutorialManager instance. The first call builds it with the application
 * context, fills in the application and analytics manager, then runs init; later calls return the
 * same object.
 */
package com.application.xeropan.presentation;

import android.content.Context;

import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.net.AnalyticsManager_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TutorialManager_
    extends TutorialManager
{

    private Context context;
    private static TutorialManager_ instance;

    private TutorialManager_(Context context) {
        this.context = context;
    }

    public static TutorialManager_ getInstance_(Context context) {
        if (instance == null) {
            // The notifier that was active before is put back after construction, so the caller's
            // notifier is left as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Holding the application context rather than the caller's context means the singleton
            // keeps no activity alive.
            instance = new TutorialManager_(context.getApplicationContext());
            instance.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    /**
     * The fields are filled before init runs because init reads the stored step through
     * application.
     */
    private void init_() {
        application = CodeYardApplication_.getInstance();
        analyticsManager = AnalyticsManager_.getInstance_(context);
        init();
    }

}

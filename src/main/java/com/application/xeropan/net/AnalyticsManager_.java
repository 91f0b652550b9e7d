/*
 * Holds the single AnalyticsManager: getInstance_ builds it on the first call from the application
 * context and assigns app, then returns the same object on every later call, whatever context is
 * passed.
 */
package com.application.xeropan.net;

import android.content.Context;

import com.application.xeropan.android.CodeYardApplication_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AnalyticsManager_ extends AnalyticsManager {

  private Context context;
  private static AnalyticsManager_ instance_;

  private AnalyticsManager_(Context context) {
    this.context = context;
  }

  public static AnalyticsManager_ getInstance_(Context context) {
    if (instance_ == null) {
      // The view-change notifier is cleared during construction and restored afterwards, so
      // building the instance does not register with whichever notifier was active.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new AnalyticsManager_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    app = CodeYardApplication_.getInstance();
  }

  @Override
  void log(final String tag, final String msg) {
    // Posts the base log to the main thread with no delay, because the toast it shows must run
    // there.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        AnalyticsManager_.super.log(tag, msg);
      }
    }, 0L);
  }

}

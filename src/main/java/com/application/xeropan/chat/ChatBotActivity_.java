/*
 * Extends ChatBotActivity to supply its services, intent extras and views, and to move selected
 * parent methods onto the main thread or a background thread. In onCreate, init_ assigns the
 * service singletons and reads the extras before the parent's onCreate runs. After that,
 * setContentView fires onViewChanged, which looks up each view, attaches click handlers and only
 * then calls setupBase and init. Each overridden work method hands the parent implementation to
 * UiThreadExecutor or BackgroundExecutor, so it returns before that work finishes. IntentBuilder_
 * builds and starts the launching intent, writing the same three extras that injectExtras_ reads
 * back.
 */
package com.application.xeropan.chat;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.chat.model.ChatBotPartner;
import com.application.xeropan.chat.model.ChatMessageDTO;
import com.application.xeropan.chat.model.ChatThreadDTO;
import com.application.xeropan.chat.net.CereTTSWebServerService_;
import com.application.xeropan.chat.net.ChatWebServerService_;
import com.application.xeropan.chat.view.ChatMessageItemView;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.dto.NotificationDTO;
import com.application.xeropan.models.dto.OptionsDTO;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.net.WebServerService_;
import com.application.xeropan.presentation.TutorialManager_;
import com.application.xeropan.utils.NotificationHelper_;
import com.application.xeropan.utils.UserActionManager_;
import com.application.xeropan.views.PulseLoadingView;
import com.flipboard.bottomsheet.BottomSheetLayout;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatBotActivity_
  extends ChatBotActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Extra keys read by injectExtras_; the IntentBuilder_ setters repeat these literals, so a
   * rename must change both places.
   */
  public final static String CHAT_BOT_PARTNER_EXTRA = "chatBotPartner";
  public final static String CHAT_THREAD_EXTRA = "chatThread";
  public final static String NOTIFICATION_ID_FROM_PUSH_EXTRA = "notificationIdFromPush";
  /**
   * Per-instance notifier; init_ registers this activity on it, and every setContentView variant
   * fires it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Making this notifier current means registerOnViewChangedListener in init_ attaches to it;
    // the previous notifier is restored once the parent's onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before the parent's onCreate, so services and extras are already assigned when that
    // method executes.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Every view field stays null until this call, which triggers onViewChanged and, through it,
    // setupBase and init.
    setContentView(R.layout.fragment_chat);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // The lookup onViewChanged uses; it yields null for an id missing from the current layout.
    return this.findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    app = CodeYardApplication_.getInstance();
    notificationHelper = NotificationHelper_.getInstance_(this);
    userActionManager = UserActionManager_.getInstance_(this);
    tutorialManager = TutorialManager_.getInstance_(this);
    audioManager = XAudioManager_.getInstance_(this);
    webServerService = WebServerService_.getInstance_(this);
    chatWebServerService = ChatWebServerService_.getInstance_(this);
    ttsWebServerService = CereTTSWebServerService_.getInstance_(this);
    // Extras are read last, after all services are in place; setIntent repeats only this step.
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each setContentView variant notifies, so views and listeners are bound again whenever the
    // content is replaced, not only on the first layout.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  /**
   * Static entry points for launching; the Fragment variants take their context from the
   * fragment's activity.
   */
  public static ChatBotActivity_.IntentBuilder_ intent(Context context) {
    return new ChatBotActivity_.IntentBuilder_(context);
  }

  public static ChatBotActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
    return new ChatBotActivity_.IntentBuilder_(fragment);
  }

  public static ChatBotActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new ChatBotActivity_.IntentBuilder_(supportFragment);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each cast assumes the layout type; a view with a matching id but a different class throws
    // ClassCastException here.
    root = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.root));
    bottomSheet = ((BottomSheetLayout) hasViews.internalFindViewById(R.id.bottomSheet));
    messageInput = ((EditText) hasViews.internalFindViewById(R.id.messageInput));
    helpText = ((TextView) hasViews.internalFindViewById(R.id.helpText));
    noInternetView = ((TextView) hasViews.internalFindViewById(R.id.noInternetView));
    replayIcon = ((ImageView) hasViews.internalFindViewById(R.id.replayIcon));
    backButton = ((ImageView) hasViews.internalFindViewById(R.id.backButton));
    coverImage = ((ImageView) hasViews.internalFindViewById(R.id.coverImage));
    helpButtonBackground = ((ImageView) hasViews.internalFindViewById(R.id.helpButtonBackground));
    micBackgroundActive = ((ImageView) hasViews.internalFindViewById(R.id.micBackgroundActive));
    micBackgroundInactive = ((ImageView) hasViews.internalFindViewById(R.id.micBackgroundInactive));
    sendButtonInactive = ((ImageView) hasViews.internalFindViewById(R.id.sendButtonInactive));
    sendButtonActive = ((ImageView) hasViews.internalFindViewById(R.id.sendButtonActive));
    recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
    helpOptionsRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.helpOptionsRecyclerView));
    docMessage = ((RelativeLayout) hasViews.internalFindViewById(R.id.docMessage));
    contextButton = ((RelativeLayout) hasViews.internalFindViewById(R.id.contextButton));
    micButton = ((RelativeLayout) hasViews.internalFindViewById(R.id.micButton));
    sendButton = ((RelativeLayout) hasViews.internalFindViewById(R.id.sendButton));
    chatWriteContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.chatWriteContainer));
    helpTextContainer = ((PercentRelativeLayout) hasViews.internalFindViewById(R.id.helpTextContainer));
    docChatMessage = ((ChatMessageItemView) hasViews.internalFindViewById(R.id.docChatMessage));
    progressBar = ((LinearLayout) hasViews.internalFindViewById(R.id.progressBar));
    seperatorLine2 = ((LinearLayout) hasViews.internalFindViewById(R.id.seperatorLine2));
    seperatorLine3 = ((LinearLayout) hasViews.internalFindViewById(R.id.seperatorLine3));
    recyclerViewContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.recyclerViewContainer));
    // closeIcon and more need only click handlers, so they are kept as locals, not fields.
    View view_closeIcon = hasViews.internalFindViewById(R.id.closeIcon);
    View view_more = hasViews.internalFindViewById(R.id.more);
    // Each listener is attached only when its view exists, so a layout without one of these ids
    // does not crash.
    if (root != null) {
      root.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ChatBotActivity_.this.clickTrap();
        }
      });
    }
    if (sendButton != null) {
      sendButton.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ChatBotActivity_.this.sendClicked();
        }
      });
    }
    if (contextButton != null) {
      contextButton.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ChatBotActivity_.this.helpButtonClicked();
        }
      });
    }
    if (view_closeIcon != null) {
      view_closeIcon.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ChatBotActivity_.this.closeHelpTexts();
        }
      });
    }
    if (micButton != null) {
      micButton.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ChatBotActivity_.this.chatIconClicked();
        }
      });
    }
    if (backButton != null) {
      backButton.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ChatBotActivity_.this.backPressed();
        }
      });
    }
    if (view_more != null) {
      view_more.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ChatBotActivity_.this.moreClicked();
        }
      });
    }
    // Runs after every field and listener is set, so setupBase and init can use any bound view;
    // setupBase always comes first.
    setupBase();
    init();
  }

  private void injectExtras_() {
    // getExtras returns null for an intent with no extras; each key is read only when present, so
    // a missing key leaves its field unchanged.
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      if (extras_.containsKey(NOTIFICATION_ID_FROM_PUSH_EXTRA)) {
        notificationIdFromPush = extras_.getInt(NOTIFICATION_ID_FROM_PUSH_EXTRA);
      }
      if (extras_.containsKey(CHAT_BOT_PARTNER_EXTRA)) {
        // The stored Serializable must be a ChatBotPartner, or the cast throws ClassCastException.
        chatBotPartner = ((ChatBotPartner) extras_.getSerializable(CHAT_BOT_PARTNER_EXTRA));
      }
      if (extras_.containsKey(CHAT_THREAD_EXTRA)) {
        chatThread = ((ChatThreadDTO) extras_.getSerializable(CHAT_THREAD_EXTRA));
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    // Re-reads extras from the new intent; a key it lacks keeps the value from the earlier intent.
    super.setIntent(newIntent);
    injectExtras_();
  }

  @Override
  public void checkNotifications() {
    // Hands the parent's work to the main thread with zero delay, so callers on any thread may use
    // it; the call returns without waiting.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ChatBotActivity_.super.checkNotifications();
      }
    }, 0);
  }

  @Override
  public void hideXLoading(final PulseLoadingView.DoneCallback doneCallback,final boolean callbackOnEnd) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ChatBotActivity_.super.hideXLoading(doneCallback, callbackOnEnd);
      }
    }, 0);
  }

  @Override
  public void hideFullScreenLoading(final PulseLoadingView.DoneCallback doneCallback,final boolean callbackOnEnd) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ChatBotActivity_.super.hideFullScreenLoading(doneCallback, callbackOnEnd);
      }
    }, 0);
  }

  @Override
  public void showNotification(final NotificationDTO notification) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ChatBotActivity_.super.showNotification(notification);
      }
    }, 0);
  }

  @Override
  public void showPushes() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ChatBotActivity_.super.showPushes();
      }
    }, 0);
  }

  @Override
  public void addTutorialLayer() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ChatBotActivity_.super.addTutorialLayer();
      }
    }, 0);
  }

  @Override
  protected void bindAccordingToNetworkState(final boolean isConnectedToInternet) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ChatBotActivity_.super.bindAccordingToNetworkState(isConnectedToInternet);
      }
    }, 0);
  }

  @Override
  public void addMessageToThread(final ChatMessageDTO chatMessage) {
    // Adding a message touches views, so it always goes through the main thread, whatever thread
    // produced the message.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ChatBotActivity_.super.addMessageToThread(chatMessage);
      }
    }, 0);
  }

  @Override
  void sendMessageNotifyUi(final ChatMessageDTO model, final SpecialChatMessage specialChatMessage) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        ChatBotActivity_.super.sendMessageNotifyUi(model, specialChatMessage);
      }
    }, 0);
  }

  @Override
  public void fetchPushMessages(final ArrayList pushMessages) {
    // Runs the parent method on a background thread; any Throwable goes to the default uncaught
    // exception handler, so a failure takes the same path as an uncaught crash instead of
    // vanishing inside the executor.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          ChatBotActivity_.super.fetchPushMessages(pushMessages);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  public void endTutorial(final retrofit.Callback<ProfileDTO> callback) {
    // The ProfileDTO callback goes to the parent unchanged; this override only moves the call off
    // the caller's thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          ChatBotActivity_.super.endTutorial(callback);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  public void setOption(final String code, final int value, final retrofit.Callback<OptionsDTO> callback) {
    // The int and String overloads of setOption both go to the background the same way, differing
    // only in the value type they pass on.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          ChatBotActivity_.super.setOption(code, value, callback);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  public void setOption(final String code, final String value, final retrofit.Callback<OptionsDTO> callback) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          ChatBotActivity_.super.setOption(code, value, callback);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  @Override
  void sendMessage(final ChatThreadDTO thread, final ChatMessageDTO message, final SpecialChatMessage specialChatMessage) {
    // The three arguments are captured as given; the background call does not copy them, so
    // changing them after this returns can affect what is sent.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          ChatBotActivity_.super.sendMessage(thread, message, specialChatMessage);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  /**
   * Builder for the launching intent; its typed setters store the extras that injectExtras_ reads
   * on the receiving side.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<ChatBotActivity_.IntentBuilder_> {

    /**
     * The constructor used decides which field is set: the Context constructor leaves both null,
     * and each Fragment constructor sets only its own.
     */
    private android.app.Fragment fragment;
    private android.support.v4.app.Fragment fragmentSupport;

    public IntentBuilder_(Context context) {
      super(context, ChatBotActivity_.class);
    }

    public IntentBuilder_(android.app.Fragment fragment) {
      // Takes the context from fragment.getActivity(), so the fragment should be attached to an
      // activity when the builder is made.
      super(fragment.getActivity(), ChatBotActivity_.class);
      this.fragment = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), ChatBotActivity_.class);
      fragmentSupport = fragment;
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Launch path in order of precedence: support fragment, then framework fragment, then an
      // Activity context, else a plain startActivity. For example, a builder made from a
      // non-Activity context reaches the last branch, where requestCode is unused and no result
      // comes back. The support fragment branch does not pass lastOptions.
      if (fragmentSupport!= null) {
        fragmentSupport.startActivityForResult(intent, requestCode);
      } else {
        if (fragment!= null) {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            context.startActivity(intent, lastOptions);
          }
        }
      }
      // The returned starter wraps the builder's context so the caller can chain post-launch
      // steps.
      return new PostActivityStarter(context);
    }

    /**
     * Each setter returns the builder through extra(), so calls chain, as in
     * intent(ctx).chatThread(t).startForResult(code).
     */
    public ChatBotActivity_.IntentBuilder_ notificationIdFromPush(int notificationIdFromPush) {
      return super.extra("notificationIdFromPush", notificationIdFromPush);
    }

    public ChatBotActivity_.IntentBuilder_ chatBotPartner(ChatBotPartner chatBotPartner) {
      return super.extra("chatBotPartner", chatBotPartner);
    }

    public ChatBotActivity_.IntentBuilder_ chatThread(ChatThreadDTO chatThread) {
      return super.extra("chatThread", chatThread);
    }

  }

}

/*
 * Runs a voice-enabled chat with a bot partner. Typed text, a picked help option or a
 * speech-recognition result is posted to the chat web service on a background thread, and the
 * reply comes back to the UI thread. There it is split into a group of bubbles, voiced through the
 * text-to-speech web service and played by the shared audio manager. botSpeakingState and
 * inputMode together decide, in bindButtons, whether mic and send are enabled. A touch disabler
 * locks the message list while a reply is pending. A help panel slides up with options, and a
 * repeating idle countdown pulses the help button.
 */
package com.application.xeropan.chat;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.application.xeropan.R;
import com.application.xeropan.chat.adapter.ChatHelpTextAdapter;
import com.application.xeropan.chat.adapter.NewChatMessageAdapter;
import com.application.xeropan.chat.model.ChatBotPartner;
import com.application.xeropan.chat.model.ChatEmotion;
import com.application.xeropan.chat.model.ChatHelpTextModel;
import com.application.xeropan.chat.model.ChatMessage;
import com.application.xeropan.chat.model.ChatMessageDTO;
import com.application.xeropan.chat.model.ChatMessageForm;
import com.application.xeropan.chat.model.ChatMessageStatus;
import com.application.xeropan.chat.model.ChatThreadDTO;
import com.application.xeropan.chat.model.PendingMessage;
import com.application.xeropan.chat.model.SpeakRequest;
import com.application.xeropan.chat.model.SpeakResponse;
import com.application.xeropan.chat.net.CereTTSWebServerService;
import com.application.xeropan.chat.net.ChatWebServerService;
import com.application.xeropan.chat.presenter.ChatPresenter;
import com.application.xeropan.chat.presenter.SoftKeyboardStateWatcher;
import com.application.xeropan.chat.view.ChatMessageItemView;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XAudioManager;
import com.application.xeropan.core.event.OpenImageInChatEvent;
import com.application.xeropan.fragments.ChatImagePreviewFragment;
import com.application.xeropan.fragments.ChatImagePreviewFragment_;
import com.application.xeropan.models.dto.AssetDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.models.enums.AssetType;
import com.application.xeropan.presentation.RecyclerItemClickListener;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.RunTask;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.BottomSheetView;
import com.application.xeropan.views.BottomSheetView_;
import com.flipboard.bottomsheet.BottomSheetLayout;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.jdeferred.Promise;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Views, beans and extras are injected by AndroidAnnotations before init runs, so init is the
 * first point where any view field can be used.
 */
@EActivity(R.layout.fragment_chat)
public class ChatBotActivity extends XActivity implements ChatPresenter {

    /**
     * Milliseconds. Used for the help panel height, progress bar and avatar animations.
     * sendMessage hides the keyboard after ANIM_TIME - 100 = 300 ms, and onResume after ANIM_TIME
     * - 200 = 200 ms.
     */
    private static final int ANIM_TIME = 400;
    /**
     * Idle milliseconds before the help button pulses. resetCountDown restarts it on every text
     * change and after every pulse, so pulses repeat every 7 s while pulsateHelpButton's
     * conditions hold.
     */
    private static final int HELP_PULSE_COUNTDOWN = 7000;
    /**
     * Per-character milliseconds for a bubble's writing speed: a 40-character text gets 18 * 40 =
     * 720. The help panel delay uses 18 + 18 = 36 ms per character instead.
     */
    private static final int BOT_CHARACTER_WRITE_SPEED = 18;
    /**
     * Tick interval only; onTick does nothing, so the value matters only for how often the timer
     * wakes.
     */
    private static final int COUNTDOWN_INTERVAL = 1000;
    /**
     * Fixed writing speed for picture bubbles, whatever the length of their text.
     */
    private static final int IMAGE_LOADED_DELAY = 1000;
    /**
     * Written only by bindAccordingToNetworkState, from the one-shot connectivity check started in
     * init.
     */
    public boolean isConnectedToInternet;
    /**
     * Tracks the soft keyboard through the SoftKeyboardStateWatcher listener registered in init.
     */
    protected boolean softKeyboardOpened;
    /**
     * True while the help panel is opening for an ordinary reply. It stops hideHelpTexts' end
     * callback from fading the input field back in underneath the panel, and is cleared when the
     * opening animation ends.
     */
    boolean newMessageHasHelpText;

    /**
     * HELP makes the help button fetch help texts. RESET, set by setupHelpMode when progress
     * reaches 100, makes it restart the chat instead.
     */
    public enum HelpMode {HELP, RESET}

    /**
     * Decides where sendClicked takes its text from and how bindButtons computes whether sending
     * is possible.
     */
    public enum InputMode {FREE_TEXT, HELP_TEXT, SPEECH, HELP_OBLIGATORY}

    /**
     * STARTED locks both mic and send. STOPPED enables the mic, and enables send only when there
     * is something to send. The initial value keeps both locked until the first reply's audio
     * finishes or fails.
     */
    public enum BotSpeakingState {BOT_STARTED_SPEAKING, BOT_STOPPED_SPEAKING}

    /**
     * Uses a reversed layout, so adapter index 0 is the newest group and sits at the bottom.
     */
    @ViewById
    RecyclerView recyclerView;
    protected NewChatMessageAdapter adapter;
    @ViewById
    PercentRelativeLayout root;
    @ViewById
    ImageView backButton;
    @ViewById
    ImageView coverImage;
    @ViewById
    RelativeLayout sendButton;
    @ViewById
    ImageView sendButtonActive;
    @ViewById
    ImageView sendButtonInactive;
    @ViewById
    RelativeLayout micButton;
    @ViewById
    ImageView micBackgroundActive;
    @ViewById
    ImageView micBackgroundInactive;
    @ViewById
    RelativeLayout contextButton;
    @ViewById
    ImageView helpButtonBackground;

    @ViewById
    ImageView replayIcon;
    @ViewById
    TextView helpText;

    /**
     * Hosts bottomSheetView when the more button is tapped; dismissed after a reset event.
     */
    @ViewById
    BottomSheetLayout bottomSheet;
    /**
     * Its LinearLayout weight is animated to the reply's progress value in setupChatUi.
     */
    @ViewById
    LinearLayout progressBar;
    @ViewById
    EditText messageInput;
    @ViewById
    RecyclerView helpOptionsRecyclerView;
    @ViewById
    RelativeLayout chatWriteContainer;
    @ViewById
    LinearLayout seperatorLine2;
    @ViewById
    LinearLayout seperatorLine3;
    /**
     * Its visibility tells both back handlers whether to close the help panel instead of leaving.
     */
    @ViewById
    PercentRelativeLayout helpTextContainer;
    /**
     * Its percent height is set per help case in showHelpTexts: 0.6, 0.33 or 0.
     */
    @ViewById
    RelativeLayout docMessage;
    @ViewById
    ChatMessageItemView docChatMessage;
    @ViewById
    TextView noInternetView;
    @ViewById
    FrameLayout recyclerViewContainer;
    @Bean
    ChatWebServerService chatWebServerService;
    protected ChatHelpTextAdapter chatHelpAdapter;
    /**
     * Platform engine set to English once it initialises. Replies are voiced through speak and
     * audioManager instead; clearAudioQueue stops and shuts this engine down.
     */
    protected TextToSpeech textToSpeech;

    /**
     * Matches the speech recognizer's result to this screen in onActivityResult.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    protected BottomSheetView bottomSheetView;
    /**
     * Its title builds avatar drawable names, its voice goes into each TTS request, and the object
     * itself is sent with each chat form.
     */
    @Extra
    ChatBotPartner chatBotPartner;
    /**
     * Replaced in init by a fresh thread holding the stored user and a partner user, so the extra
     * value is not what messages are built from.
     */
    @Extra
    ChatThreadDTO chatThread;
    protected HelpMode helpMode = HelpMode.HELP;
    protected InputMode inputMode = InputMode.FREE_TEXT;
    protected BotSpeakingState botSpeakingState = BotSpeakingState.BOT_STARTED_SPEAKING;
    /**
     * When true, the help panel opens at once instead of after the per-character delay.
     */
    protected boolean isHelpClicked = false;
    protected RecyclerItemClickListener helpTextsItemClickListener;
    /**
     * When true, the next reply's text is dropped: nothing is spoken or shown, and the flag is
     * cleared.
     */
    protected boolean firstMessage = false;
    /**
     * Rebuilt for each reply in sendMessageNotifyUi and added to the list as one grouped item.
     */
    protected ChatMessageDTO currentChatMessage;
    /**
     * Non-null while an image preview is on screen; hardware back removes it before doing anything
     * else.
     */
    protected ChatImagePreviewFragment imagePreviewFragment;

    /**
     * Emptied on every reset so a restarted chat carries nothing over.
     */
    protected List<PendingMessage> pendingMessages = new ArrayList<>();
    protected CountDownTimer countDown;

    @Bean
    CereTTSWebServerService ttsWebServerService;

    /**
     * Kept as a field so scrollToDown can scroll it after the list changes.
     */
    protected LinearLayoutManager layoutManager;
    /**
     * Added to the message list when a send starts, blocking touches until the reply is handled.
     */
    protected RecyclerView.OnItemTouchListener disabler = new RecyclerViewDisabler();
    /**
     * Kept so showHelpTexts can remove the previous listener before attaching a new one; otherwise
     * each opening would stack another listener.
     */
    private RecyclerView.OnItemTouchListener helpOptionsTouchListener;

    /**
     * Order matters: the countdown must exist before the text watcher can reset it, and the
     * adapter and thread must exist before resetChat clears the list and posts the reset message.
     */
    @AfterViews
    void init() {
        ServiceBus.register(this);
        setUpCountDownTimer();
        countDown.start();
        SoftKeyboardStateWatcher softKeyboardStateWatcher = new SoftKeyboardStateWatcher(root);

        List<ChatMessage> dummyMessages = new ArrayList<>();
        // The partner user gets id 1 and the partner title. chatThread.getMe and getPartner supply
        // the sender and receiver ids for every message built later.
        chatThread = new ChatThreadDTO(app.getStoredUser(), new UserDTO(1, chatBotPartner.getTitle(), null), chatBotPartner, (ArrayList<ChatMessage>) dummyMessages);
        // The drawable name is the partner title plus the HAPPY suffix; setupChatUi swaps it per
        // reply emotion.
        coverImage.setImageResource(UiUtils.getDrawableResName(this, chatBotPartner.getTitle() + ChatEmotion.HAPPY.getImageSuffix()));
        adapter = new NewChatMessageAdapter(chatThread);
        setUpBottomSheetMenu();
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // With a reversed layout, adding at index 0 and scrolling to position 0 both target the
        // bottom of the screen.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        // The list's bottom edge moves up when the keyboard shrinks the window, so the newest
        // message is scrolled back into view.
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom < oldBottom) {
                    scrollToDown();
                }
            }
        });

        messageInput.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key-down sends, and returning true consumes the key so no newline
                // reaches the field.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    sendClicked();
                    return true;
                }
                return false;
            }
        });

        messageInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Every edit re-checks whether send can be enabled and restarts the idle timer, so
            // typing postpones the help pulse.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                bindButtons();
                resetCountDown();
            }

            public void afterTextChanged(Editable s) {
            }
        });

        bindButtons();
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.ENGLISH);
                }
            }
        });

        // Tapping an option selects it and redraws the list. bindButtons then enables send,
        // because HELP_TEXT mode treats a selection as sendable.
        helpTextsItemClickListener = new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View childView, int position) {
                chatHelpAdapter.selectPosition(position);
                chatHelpAdapter.notifyDataSetChanged();
                bindButtons();
            }


            @Override
            public void onItemTapped(View v, int position) {

            }

            @Override
            public void onItemReleased(View v, int position) {

            }
        });
        helpOptionsRecyclerView.addOnItemTouchListener(helpTextsItemClickListener);

        softKeyboardStateWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {

            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                softKeyboardOpened = true;
                scrollToDown();
            }

            @Override
            public void onSoftKeyboardClosed() {
                softKeyboardOpened = false;
                // The listener can fire while the view is being torn down, hence the null check
                // before touching the field.
                if (messageInput != null) {
                    messageInput.clearFocus();
                    scrollToDown();
                }
            }
        });
        // Offline, this hides the input and disables help until the check reports a connection.
        setUpNetworkConnectivityChecker();
        // Starts the conversation by posting the reset key. The bot's reply becomes the first
        // message on screen.
        resetChat();
    }



    private void setUpNetworkConnectivityChecker() {
        // checks once whether the host is reachable and binds the UI to the result
        com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork.checkInternetConnectivity(new com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.strategy.SocketInternetObservingStrategy(), com.application.xeropan.android.CodeYardApplication.CHAT_ENDPOINT_ADDRESS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean connectivity) {
                        bindAccordingToNetworkState(connectivity);
                    }
                });

    }

    /**
     * The color comes from the emotion's dominant-color string. The status bar color API exists
     * only from Lollipop, and the window needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS for the color to
     * show.
     */
    private void setStatusBarColor(ChatEmotion emotion) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(emotion.getImageDominantColor()));
        }
    }

    private void setUpBottomSheetMenu() {
        bottomSheetView = BottomSheetView_.build(this);
    }

    /**
     * A one-shot 7000 ms timer. onFinish calls pulsateHelpButton, which restarts it, so the timer
     * loops for as long as the screen is resumed.
     */
    private void setUpCountDownTimer() {
        countDown = new CountDownTimer(HELP_PULSE_COUNTDOWN, COUNTDOWN_INTERVAL) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                pulsateHelpButton();

            }
        };
    }

    private void resetCountDown() {
        // Cancel then start begins a new full 7000 ms period rather than continuing the old one.
        countDown.cancel();
        countDown.start();
    }

    /**
     * Pulses only when the input is empty, the state is BOT_STARTED_SPEAKING and the button is
     * enabled. The animation runs once, then again 501 ms later. runOnUiThread keeps that second
     * start on the UI thread whatever thread the timer callback uses.
     */
    private void pulsateHelpButton() {
        if (contextButton != null && messageInput.getText().length() == 0 && botSpeakingState == BotSpeakingState.BOT_STARTED_SPEAKING && contextButton.isEnabled()) {
            final Animation pulse = AnimationUtils.loadAnimation(this, R.anim.pulse_twice);

            contextButton.startAnimation(pulse);
            RunTask.startTask(501, new RunTask.TimerCallback() {

                @Override
                public void complete() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            contextButton.startAnimation(pulse);
                        }
                    });
                }
            });

        }
        // Restarted even when no pulse ran, so the conditions are re-checked every 7 s.
        resetCountDown();
    }

    /**
     * Stores the state, then computes canSend: FREE_TEXT needs non-empty input, HELP_TEXT needs a
     * selected option or typed text, and other modes count as nothing to send. Example: STOPPED
     * with empty input in FREE_TEXT leaves send off and the mic on.
     */
    void bindButtons(BotSpeakingState speakingState) {

        this.botSpeakingState = speakingState;
        boolean canSend = false;

        if (inputMode.equals(InputMode.FREE_TEXT)) {
            canSend = !messageInput.getText().toString().isEmpty();
        } else if (inputMode.equals(InputMode.HELP_TEXT)) {
            canSend = (chatHelpAdapter.getSelectedItem() != null || !messageInput.getText().toString().isEmpty());
        }

        if (speakingState == BotSpeakingState.BOT_STARTED_SPEAKING) {
            bindSpeechRecognitionButton(false);
            bindSendButton(false);
        } else if (speakingState == BotSpeakingState.BOT_STOPPED_SPEAKING && canSend) {
            bindSendButton(true);
            bindSpeechRecognitionButton(true);
        } else if (speakingState == BotSpeakingState.BOT_STOPPED_SPEAKING && !canSend) {
            bindSendButton(false);
            bindSpeechRecognitionButton(true);
        }
    }

    void bindButtons() {
        // Re-evaluates the buttons with the stored state, for callers that only changed the input
        // or the selection.
        bindButtons(botSpeakingState);
    }

    /**
     * The crossfade shows the active or inactive background, and the enabled flag decides whether
     * the click handler can fire at all.
     */
    void bindSpeechRecognitionButton(boolean activate) {
        if (activate) {
            AnimationHelper.crossfade(micBackgroundInactive,micBackgroundActive);
        } else {
            AnimationHelper.crossfade(micBackgroundActive,micBackgroundInactive);
        }
        micButton.setEnabled(activate);
    }

    void bindSpeechButtonPress(boolean press) {
         // Pressed look for the mic; onActivityResult sets it back after the recognizer returns.
         micBackgroundActive.setImageResource(press ? R.drawable.mic_pressed : R.drawable.mic_unpressed);
    }


    void bindSendButton(boolean activate) {
        if (activate) {
            AnimationHelper.crossfade(sendButtonInactive, sendButtonActive);
        } else {
            AnimationHelper.crossfade(sendButtonActive, sendButtonInactive);
        }
        sendButton.setEnabled(activate);
    }

    void bindHelpButtonPress(boolean press) {
        helpButtonBackground.setImageResource(press ? R.drawable.help_pressed : R.drawable.help_unpressed);
    }



    /**
     * Runs on the UI thread. Offline, it closes the keyboard and help panel, fades out mic and
     * send, swaps the input for the no-internet text and disables help. setupChatUi can later
     * re-enable the help button from a reply's progress.
     */
    @UiThread
    protected void bindAccordingToNetworkState(boolean hasConnectivity) {
        this.isConnectedToInternet = hasConnectivity;
        if (hasConnectivity) {
            AnimationHelper.alphaFadeInAnimation(micButton);
            AnimationHelper.alphaFadeInAnimation(sendButton);
            messageInput.setVisibility(View.VISIBLE);
            noInternetView.setVisibility(View.GONE);
            contextButton.setEnabled(true);
            helpText.setTextColor(getResources().getColor(R.color.chatGreenText));
        } else {
            hideKeyboard();
            hideHelpTexts();
            AnimationHelper.alphaFadeOutAnimation(micButton);
            AnimationHelper.alphaFadeOutAnimation(sendButton);
            messageInput.setVisibility(View.GONE);
            noInternetView.setVisibility(View.VISIBLE);
            contextButton.setEnabled(false);
            helpText.setTextColor(getResources().getColor(R.color.chatDisabledText));
        }
    }

    /**
     * Having a click handler makes root clickable, so taps on empty areas are consumed here and do
     * nothing.
     */
    @Click(R.id.root)
    void clickTrap() {

    }

    /**
     * Reads the input in FREE_TEXT and SPEECH modes, and in HELP_TEXT mode the selected option
     * passed through clearText, ignoring typed text. Nothing happens when the result is null or
     * empty.
     */
    @Click(R.id.sendButton)
    void sendClicked() {
        String textToSend = null;

        if (inputMode.equals(InputMode.FREE_TEXT)) {
            textToSend = messageInput.getText().toString().isEmpty() ? null : messageInput.getText().toString();
        } else if (inputMode.equals(InputMode.SPEECH)) {
            textToSend = messageInput.getText().toString().isEmpty() ? null : messageInput.getText().toString();
        } else if (inputMode.equals(InputMode.HELP_TEXT)) {
            ChatHelpTextModel chatHelpTextModel = chatHelpAdapter.getSelectedItem();
            if (chatHelpTextModel != null) {
                textToSend = clearText(chatHelpTextModel.getText());
            }
        }
        if (textToSend != null && !textToSend.equals("")) {
            // Shown first with UNSENT status from me to the partner, stamped now, then posted by
            // addNewMessage.
            addNewMessage(new ChatMessageDTO(textToSend, ChatMessageStatus.UNSENT, chatThread.getMe().getId(), chatThread.getPartner().getId(), Calendar.getInstance().getTime()));
            bindSendButton(false);
            bindSpeechRecognitionButton(false);

            // hideHelpTexts also puts inputMode back to FREE_TEXT, so a SPEECH or HELP_TEXT send
            // returns to typing mode.
            hideHelpTexts();
            // Clearing fires the text watcher, which re-runs bindButtons and restarts the idle
            // countdown.
            messageInput.setText("");
        }

    }

    @Click(R.id.contextButton)
    void helpButtonClicked() {
        // In RESET mode the button restarts the chat. Otherwise it marks help as clicked, so the
        // panel opens without delay, shows the pressed image and fetches help texts.
        if (helpMode.equals(HelpMode.RESET)) {
            resetChat();
        } else {
            isHelpClicked = true;
            bindHelpButtonPress(true);
            getHelpTexts();
        }
    }

    /**
     * Clears isHelpClicked, so later help panels go back to waiting the per-character delay.
     */
    @Click(R.id.closeIcon)
    void closeHelpTexts() {
        isHelpClicked = false;
        hideHelpTexts();
        bindHelpButtonPress(false);
    }

    @Click(R.id.micButton)
    public void chatIconClicked() {
        bindSpeechButtonPress(true);
        promptSpeechInput();
    }

    @Click(R.id.backButton)
    void backPressed() {
        if (helpTextContainer.getVisibility() == View.VISIBLE) {
            hideHelpTexts();
        } else {
            super.onBackPressed();
        }
    }

    @Click(R.id.more)
    void moreClicked() {
        bottomSheet.showWithSheetView(bottomSheetView);
    }

    /**
     * Showing google speech input dialog
     */
    private void promptSpeechInput() {
        // Only starts recognition after the bot has stopped speaking; otherwise the tap has no
        // effect beyond the pressed image.
        if (botSpeakingState.equals(BotSpeakingState.BOT_STOPPED_SPEAKING)) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "en-GB");
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-GB");
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE,"en-GB");
            intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, "en-GB");

            // Adapter item 0 is the newest group. The prompt is its final grouped text, or the one
            // before it when the final one contains "<url>". With a single element both picks are
            // the same. Example: a group ending in text B then a picture prompts with
            // clearText(B).
            if(adapter.size() > 0) {
                ChatMessage message = adapter.getItem(0);
                ChatMessage last = message.getGroupedMessages().get(message.getGroupedMessages().size() - 1);
                ChatMessage first = message.getGroupedMessages().size() > 1 ? message.getGroupedMessages().get(message.getGroupedMessages().size() - 2) : message.getGroupedMessages().get(message.getGroupedMessages().size() - 1);
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, last.getMessage().contains("<url>")? clearText(first.getMessage()) : clearText(last.getMessage()));
            }

            // Devices without a speech recognizer activity throw ActivityNotFoundException, which
            // becomes a toast instead of a crash.
            try {
                startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
            } catch (ActivityNotFoundException a) {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.ChatFragment_speech_not_supported),
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Receiving speech input
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // Cancelled or failed recognition returns no data and sends nothing; only the top
                // result, index 0, is used.
                if (resultCode == RESULT_OK && null != data) {

                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    messageInput.setText(result.get(0));
                    // SPEECH mode makes sendClicked read the just-filled input field.
                    inputMode = InputMode.SPEECH;
                    sendClicked();
                }
                break;
            }

        }
        // Runs for every result, including cancellations, so the mic image never stays pressed
        // after the recognizer closes.
        bindSpeechButtonPress(false);
    }

    /**
     * Stops all audio, hides help, locks the buttons, empties the list and pending messages, then
     * posts the reset key. The reply is handled as an ordinary spoken message because SYSTEM_RESET
     * is not HELP.
     */
    void resetChat() {
        clearAudioQueue();
        hideHelpTexts();
        bindButtons(BotSpeakingState.BOT_STARTED_SPEAKING);
        adapter.clear();
        adapter.notifyDataSetChanged();
        pendingMessages.clear();
        sendMessage(chatThread, new ChatMessageDTO(SpecialChatMessage.SYSTEM_RESET.getKey(), ChatMessageStatus.UNSENT, chatThread.getMe().getId(), chatThread.getPartner().getId(), Calendar.getInstance().getTime()), SpecialChatMessage.SYSTEM_RESET);
    }

    /**
     * Posts an empty message with no special flag. Unlike resetChat it leaves audio and pending
     * messages alone.
     */
    void startChat() {
        adapter.clear();
        adapter.notifyDataSetChanged();
        sendMessage(chatThread, new ChatMessageDTO("", ChatMessageStatus.UNSENT, chatThread.getMe().getId(), chatThread.getPartner().getId(), Calendar.getInstance().getTime()), null);
    }

    /**
     * The last reply that carried help texts or answered HELP. getHelpTexts replays it instead of
     * asking the server again; it is cleared by any reply without help texts.
     */
    protected ChatMessageDTO lastHelpMessage;

    void getHelpTexts() {
        // Only asks the server when nothing is cached. A cached message goes straight to
        // sendMessageNotifyUi flagged HELP, so nothing is spoken.
        if (lastHelpMessage == null) {
            sendMessage(chatThread, new ChatMessageDTO(SpecialChatMessage.HELP.getKey(), ChatMessageStatus.UNSENT, chatThread.getMe().getId(), chatThread.getPartner().getId(), Calendar.getInstance().getTime()), SpecialChatMessage.HELP);
        } else {
            sendMessageNotifyUi(lastHelpMessage, SpecialChatMessage.HELP);
        }
    }

    /**
     * The user's bubble is shown before the request, so it appears even if the send later fails.
     */
    public void addNewMessage(ChatMessageDTO message) {
        addMessageToThread(message);
        sendMessage(chatThread, message, null);
    }

    /**
     * Runs on the UI thread. Index 0 is the bottom of the reversed list, so the new item appears
     * at the bottom.
     */
    @UiThread
    public void addMessageToThread(ChatMessageDTO message) {
        adapter.add(0, message);
        adapter.notifyItemInserted(0);
        scrollToDown();
    }

    /**
     * Runs on a background thread. The request carries the stored user's name, the message text
     * and the partner. Both callbacks hand off to sendMessageNotifyUi, which runs on the UI
     * thread.
     */
    @Background
    void sendMessage(final ChatThreadDTO chatThread, final ChatMessageDTO message, final SpecialChatMessage specialChatMessage) {
        // The disabler is added here on the UI thread and removed once the reply is handled or
        // its playback pauses.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                recyclerView.addOnItemTouchListener(disabler);
            }
        });
        // Hides the keyboard 300 ms after the send starts.
        RunTask.startTask(ANIM_TIME - 100, new RunTask.TimerCallback() {
            @Override
            public void complete() {
                hideKeyboard();
            }
        });

        chatWebServerService.sendMessage(new ChatMessageForm(app.getStoredUser().getName(), message.getMessage(), chatBotPartner), new Callback<ChatMessageDTO>() {
            @Override
            public void success(ChatMessageDTO response, Response response2) {
                sendMessageNotifyUi(response, specialChatMessage);
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request is reported as a null model, which only unlocks the list and
                // enables the buttons.
                sendMessageNotifyUi(null, specialChatMessage);
            }
        });
    }

    @UiThread
    void sendMessageNotifyUi(ChatMessageDTO model, SpecialChatMessage specialChatMessage) {
        // A null model comes from a failed send and only releases the list and the buttons.
        if (model != null) {
            // Ordinary replies lock mic and send while the bot starts talking. HELP answers leave
            // the current speaking state alone.
            if( specialChatMessage==null || !specialChatMessage.equals(SpecialChatMessage.HELP)) {
                bindButtons(BotSpeakingState.BOT_STARTED_SPEAKING);
            }
            recyclerView.setNestedScrollingEnabled(false);
            String message = model.getMessage();
            // Each reply gets a new group, so bubbles from earlier replies are never added to.
            currentChatMessage = new ChatMessageDTO();

            if (firstMessage) {
                message = null;
                firstMessage = false;
            }

            // Splits on "<br />" and walks from last to first. Segments empty after clearText are
            // skipped. Example: "Hi<br /><br />Bye" gives two bubbles and the spoken text "Hi <br
            // />Bye <br />", in reply order, because each segment is inserted at the front.
            if (message != null && !message.isEmpty() && (specialChatMessage==null || !specialChatMessage.equals(SpecialChatMessage.HELP)) ) {
                String[] messages = message.split("<br />");
                StringBuilder spokenMessages = new StringBuilder();
                for(int i = messages.length-1;i >=0;i--) {
                    String ch = messages[i].trim();
                    if(!clearText(ch.trim()).isEmpty()) {
                        ChatMessageDTO builtModel = new ChatMessageDTO(model);
                        builtModel.setMessageText(clearFromBrokenHtmlTags(ch));
                        // Segments containing "<url>" become picture bubbles and are left out of
                        // the spoken text.
                        if (ch.contains("<url>")) {
                            currentChatMessage.addNewMessage(new ChatMessageDTO(builtModel.getMessageText(), model.getStatus(), model.getSenderId(), model.getReceiverId(), model.getTimestamp()));
                            currentChatMessage.getGroupedMessages().get(0).setPictureMessage(true);
                            currentChatMessage.getGroupedMessages().get(0).setPendingMessage(true);
                            currentChatMessage.getGroupedMessages().get(0).setBotWritingSpeed(IMAGE_LOADED_DELAY);
                        } else {
                            spokenMessages.insert(0,clearFromBrokenHtmlTags(ch) + " <br />");
                            currentChatMessage.addNewMessage(new ChatMessageDTO(builtModel.getMessageText(), model.getStatus(), model.getSenderId(), model.getReceiverId(), model.getTimestamp()));
                            currentChatMessage.getGroupedMessages().get(0).setPictureMessage(false);
                            currentChatMessage.getGroupedMessages().get(0).setPendingMessage(true);
                            // Example: a message length of 50 gives 18 * 50 = 900 as the writing
                            // speed.
                            currentChatMessage.getGroupedMessages().get(0).setBotWritingSpeed(BOT_CHARACTER_WRITE_SPEED * builtModel.getMessage().length());
                        }

                    }
                }


                final String finalMessage = spokenMessages.toString();
                // Stops earlier playback and drops cached audio, so a new reply never overlaps the
                // previous one.
                audioManager.stopAll();
                audioManager.clearCache();
                // clearText turns the markup into plain text and strips emoji before it goes to
                // the TTS request.
                String audioText = clearText(finalMessage).toString();

                // If the TTS request fails, onDone never runs. The fail callback then moves
                // the state to BOT_STOPPED_SPEAKING and removes the disabler.
                speak(audioText).done(new org.jdeferred.DoneCallback() {
                    @Override
                    public void onDone(Object result) {
                        // The promise is untyped; speak resolves it with the AssetDTO it has
                        // already loaded.
                        AssetDTO asset = (AssetDTO) result;
                        // Re-asserts the speaking state as playback starts.
                        bindButtons(BotSpeakingState.BOT_STARTED_SPEAKING);
                        Log.d("ChatFragment.java", "Bot STARTTED speaking");

                        audioManager.play(asset, new XAudioManager.ViewBinder() {
                            @Override
                            public void play() {
                            }

                            // For a spoken reply, the pause callback sets BOT_STOPPED_SPEAKING
                            // and removes the disabler added in sendMessage. Mic and
                            // send stay locked until playback reports it.
                            @Override
                            public void pause() {
                                bindButtons(BotSpeakingState.BOT_STOPPED_SPEAKING);
                                recyclerView.removeOnItemTouchListener(disabler);
                            }

                            @Override
                            public void loading() {
                            }
                        });
                    }
                }).fail(new org.jdeferred.FailCallback() {
                    @Override
                    public void onFail(Object result) {
                        bindButtons(BotSpeakingState.BOT_STOPPED_SPEAKING);
                        recyclerView.removeOnItemTouchListener(disabler);
                    }
                });

                // Runs right after the TTS request is sent, without waiting for audio, so the
                // avatar, progress and help mode update at once.
                setupChatUi(model);

                addMessageToThread(currentChatMessage);
            } else {
                // Nothing to speak, either empty text or a HELP answer, so no pause callback will
                // come and the list is unlocked now.
                recyclerView.removeOnItemTouchListener(disabler);
            }

            // The help panel opens when the reply has help texts or answers HELP, and the model is
            // cached for getHelpTexts. The delay is 0 after a help click, otherwise message length
            // * 36 ms: 50 characters wait 1800 ms, letting the bubbles finish writing first.
            if (model.getHelpTexts().size() > 0 || (specialChatMessage!=null && specialChatMessage.equals(SpecialChatMessage.HELP))) {
                model.setHasHelpText(true);
                this.lastHelpMessage = model;
                Handler handler = new Handler();
                final String finalMessage = message;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showHelpTexts(model.getHelpTexts(), finalMessage,specialChatMessage);
                    }
                }, isHelpClicked ? 0 : model.getMessage().length() * (BOT_CHARACTER_WRITE_SPEED + 18));
            } else {
                lastHelpMessage = null;
            }
            // The server can ask for a pulse directly, without waiting for the idle countdown.
            if (model.isNeedPulse()) {
                pulsateHelpButton();
            }
        } else {
            recyclerView.removeOnItemTouchListener(disabler);
            bindButtons(BotSpeakingState.BOT_STOPPED_SPEAKING);
        }
    }

    private void showHelpTexts(List<String> helpTextModels, String message, SpecialChatMessage specialChatMessage) {
        // HELP_TEXT mode lets a selected option enable send. The branches below set the panel
        // height as a fraction of UiUtils.getHeight: 0.4 for a HELP answer with options, 0.22 for
        // one without, and 0.3 for options on an ordinary reply.
        inputMode = InputMode.HELP_TEXT;
        hideKeyboard();
        float fraction = 0.4f;
        newMessageHasHelpText = false;
        if ( specialChatMessage!=null && specialChatMessage.equals(SpecialChatMessage.HELP)) {
            // The doc bubble shows the reply text, or a stock help message when the text is null
            // or empty.
            docChatMessage.bindForDoc(message==null || message.isEmpty() ? getResources().getString(R.string.ChatFragment_docHelpMessage) : message);
            docChatMessage.setVisibility(View.VISIBLE);

            // With no options, the user can only type an answer, so the input field returns and
            // the mode goes back to FREE_TEXT.
            if (helpTextModels.isEmpty()) {
                ((PercentRelativeLayout.LayoutParams) docMessage.getLayoutParams()).getPercentLayoutInfo().heightPercent = 0.6f;
                messageInput.setVisibility(View.VISIBLE);
                seperatorLine3.setVisibility(View.VISIBLE);
                messageInput.setFocusable(true);
                inputMode = InputMode.FREE_TEXT;
                fraction = 0.22f;
            }else{
                ((PercentRelativeLayout.LayoutParams) docMessage.getLayoutParams()).getPercentLayoutInfo().heightPercent = 0.33f;
                messageInput.setVisibility(View.GONE);
                seperatorLine3.setVisibility(View.GONE);
            }
        } else {
            docChatMessage.setVisibility(View.GONE);
            ((PercentRelativeLayout.LayoutParams) docMessage.getLayoutParams()).getPercentLayoutInfo().heightPercent = 0f;
            seperatorLine2.setVisibility(View.GONE);
            seperatorLine3.setVisibility(View.GONE);
            messageInput.setVisibility(View.GONE);
            // Prevents a hideHelpTexts animation still running from fading the input back in while
            // this panel opens.
            newMessageHasHelpText = true;
            fraction = 0.3f;
        }

        helpTextContainer.setVisibility(View.VISIBLE);

        // Animates the write container from its current height to the target over 400 ms. Example:
        // a height value of 2000 with fraction 0.3 ends at 600.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(((PercentRelativeLayout.LayoutParams) chatWriteContainer.getLayoutParams()).height, UiUtils.getHeight(ChatBotActivity.this) * fraction);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                ((PercentRelativeLayout.LayoutParams) chatWriteContainer.getLayoutParams()).height = (int) animatedValue;
                chatWriteContainer.requestLayout();
            }
        });

        valueAnimator.setDuration(ANIM_TIME);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The second separator shows only after the panel has fully opened.
                newMessageHasHelpText = false;
                seperatorLine2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();


        // A fresh adapter for each opening drops any earlier selection.
        chatHelpAdapter = new ChatHelpTextAdapter();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        helpOptionsRecyclerView.setLayoutManager(mLayoutManager);
        helpOptionsRecyclerView.setAdapter(chatHelpAdapter);
        helpOptionsRecyclerView.removeOnItemTouchListener(helpOptionsTouchListener);
        helpOptionsTouchListener = new RecyclerView.OnItemTouchListener() {

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                // Any touch on the options list re-checks the buttons, in addition to the
                // item-click listener.
                bindButtons();
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        };
        helpOptionsRecyclerView.addOnItemTouchListener(helpOptionsTouchListener);
        List<ChatHelpTextModel> array = new ArrayList<>();
        for (String helpText : helpTextModels) {
            array.add(new ChatHelpTextModel(helpText));
        }
        chatHelpAdapter.addAll(array);
        chatHelpAdapter.notifyDataSetChanged();
    }

    /**
     * Puts the mode back to FREE_TEXT, releases the help image and hides the container at once,
     * then shrinks the write container to its _42sdp height over 400 ms.
     */
    public void hideHelpTexts() {

        inputMode = InputMode.FREE_TEXT;
        bindHelpButtonPress(false);
        hideKeyboard();

        helpTextContainer.setVisibility(View.GONE);

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(((PercentRelativeLayout.LayoutParams) chatWriteContainer.getLayoutParams()).height, getResources().getDimension(R.dimen._42sdp));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                ((PercentRelativeLayout.LayoutParams) chatWriteContainer.getLayoutParams()).height = (int) animatedValue;
                chatWriteContainer.requestLayout();
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                seperatorLine2.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // At the end, the separator and input fade back in only when they are hidden, no
                // help panel is opening and the no-internet notice is not showing.
                if (!newMessageHasHelpText) {
                    if (seperatorLine3.getVisibility() != View.VISIBLE) {
                        AnimationHelper.alphaFadeInAnimation(seperatorLine3);
                    }

                    if (noInternetView.getVisibility() != View.VISIBLE && !newMessageHasHelpText && messageInput.getVisibility() != View.VISIBLE) {
                        AnimationHelper.alphaFadeInAnimation(messageInput);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        valueAnimator.setDuration(ANIM_TIME);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();

        // chatHelpAdapter is null until showHelpTexts first runs; clearing the selection stops a
        // later HELP_TEXT send from reusing an old pick.
        if (chatHelpAdapter != null && chatHelpAdapter.getItemCount() > 0) {
            chatHelpAdapter.clearSelected();
        }
        // Re-checks the buttons now that the mode is FREE_TEXT.
        bindButtons();
    }



    /**
     * Schedules eight audio loads, all with the same 1000 ms delay, so they start at about the
     * same time; every asset gets id 1.
     */
    protected void soundTest() {
        List<String> urls = Arrays.asList("https://cerevoice.s3.amazonaws.com/Heather48000156683c3b6143a15db98adbeab330597d.ogg",
                "https://cerevoice.s3.amazonaws.com/Heather480001bf48a9b23ca5015653edebff31d6b879.ogg",
                "https://cerevoice.s3.amazonaws.com/Heather48000114857df459b7b5220ef0845358d9fad3.ogg",
                "https://cerevoice.s3.amazonaws.com/Heather480001250c6c64160feec3d4ca2ba8c3d3343c.ogg",
                "https://cerevoice.s3.amazonaws.com/Heather48000156683c3b6143a15db98adbeab330597d.ogg",
                "https://cerevoice.s3.amazonaws.com/Heather480001bf48a9b23ca5015653edebff31d6b879.ogg",
                "https://cerevoice.s3.amazonaws.com/Heather48000114857df459b7b5220ef0845358d9fad3.ogg",
                "https://cerevoice.s3.amazonaws.com/Heather480001250c6c64160feec3d4ca2ba8c3d3343c.ogg");
        for(final String url:urls) {
            RunTask.startTask(1000, new RunTask.TimerCallback() {
                @Override
                public void complete() {
                    AssetDTO asset = new AssetDTO(url, AssetType.AUDIO);
                    asset.setId(1);
                    audioManager.loadAudio(asset);
                }
            });
        }
    }

    /**
     * Wraps the callback-based TTS request in a jdeferred promise. The request carries the stored
     * token, the partner's voice, the text and the "ogg" format. On success the returned URL
     * becomes an audio asset with id 1, preloaded before the promise resolves. On failure the
     * promise is rejected with the error.
     */
    protected Promise speak(String text) {
        final org.jdeferred.Deferred deferred = new org.jdeferred.impl.DeferredObject<>();
        ttsWebServerService.speak(new SpeakRequest(app.getCereProcToken(), chatBotPartner.getVoice(),text,"ogg"), new Callback<SpeakResponse>() {
            @Override
            public void success(SpeakResponse speakResponse, Response response) {
                Log.d("TTS",speakResponse.toString());
                AssetDTO asset = new AssetDTO(speakResponse.getUrl(), AssetType.AUDIO);
                asset.setId(1);
                audioManager.loadAudio(asset);
                deferred.resolve(asset);
            }

            @Override
            public void failure(RetrofitError error) {
                Log.d("TTS",error.toString());
                deferred.reject(error);
            }
        });
        return deferred.promise();
    }

    /**
     * Progress above 0 animates the progress bar weight. Progress 0 disables the help button and
     * greys its text, and any other value enables it.
     */
    private void setupChatUi(ChatMessageDTO model) {
        if (model.getProgress() > 0 && progressBar!=null) {
            // Animates from the current weight, cast to int, to the new progress, for example 20
            // to 35 over 400 ms with ease-in-out.
            ValueAnimator valueAnimator = ValueAnimator.ofInt((int) ((LinearLayout.LayoutParams) progressBar.getLayoutParams()).weight, model.getProgress());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (int) animation.getAnimatedValue();
                    ((LinearLayout.LayoutParams) progressBar.getLayoutParams()).weight = animatedValue;
                    progressBar.requestLayout();
                }
            });
            valueAnimator.setDuration(ANIM_TIME);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.start();
        }

        if (model.getProgress() == 0) {
            contextButton.setEnabled(false);
            helpText.setTextColor(getResources().getColor(R.color.chatDisabledText));
        } else {
            contextButton.setEnabled(true);
            helpText.setTextColor(getResources().getColor(R.color.chatGreenText));
        }

        setupHelpMode(model);

        // The avatar is the partner title plus the emotion's suffix. It falls back to HAPPY when
        // there is no emotion or when the lookup returns 0 for a missing drawable.
        int avatar = UiUtils.getDrawableResName(ChatBotActivity.this, chatBotPartner.getTitle() + ChatEmotion.HAPPY.getImageSuffix());
        if (model.getEmotion() != null) {
            avatar = UiUtils.getDrawableResName(ChatBotActivity.this, chatBotPartner.getTitle() + model.getEmotion().getImageSuffix());
        }
        if (avatar == 0) {
            avatar = UiUtils.getDrawableResName(ChatBotActivity.this, chatBotPartner.getTitle() + ChatEmotion.HAPPY.getImageSuffix());
        }
        setStatusBarColor(model.getEmotion() != null ? model.getEmotion() : ChatEmotion.HAPPY);
        AnimationHelper.imageChangeAnimation(coverImage,avatar, ANIM_TIME);
    }

    protected void setupHelpMode(ChatMessageDTO model) {
        // Only exactly 100 switches the button to restart mode and shows the replay icon instead
        // of the help text.
        if (model.getProgress() == 100) {
            helpMode = HelpMode.RESET;
            replayIcon.setVisibility(View.VISIBLE);
            helpText.setVisibility(View.GONE);
        } else {
            helpMode = HelpMode.HELP;
            replayIcon.setVisibility(View.GONE);
            helpText.setVisibility(View.VISIBLE);
        }
    }

    void scrollToDown() {
        if (recyclerView == null || layoutManager == null) {
            return;
        }
        // Deferred by 100 ms so the list has laid out its new items. The null checks repeat inside
        // because the views can be gone by then.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView == null || layoutManager == null) {
                    return;
                }
                // Puts the newest item, index 0, 300 px from the reversed list's start edge.
                layoutManager.scrollToPositionWithOffset(0, 300);
            }
        }, 100);
    }

    /**
     * Stops every audio channel and empties the player list and cache. It also shuts down the
     * platform TextToSpeech engine and drops input focus.
     */
    public void clearAudioQueue() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        if (messageInput != null) {
            messageInput.clearFocus();
        }
        audioManager.stopCurrent();
        audioManager.clearPlayerList();
        audioManager.clearCache();
        audioManager.stopAll();
        audioManager.stopBackground();
    }

    /**
     * Each key is posted as the message text. HELP also changes how the reply is shown: nothing is
     * spoken and the help panel opens.
     */
    public enum SpecialChatMessage {

        SYSTEM_RESET("system reset"), HELP("helpuiinput");

        protected String key;

        SpecialChatMessage(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }


    protected void hideKeyboard() {
        // Needs a focused view's window token; with nothing focused the keyboard is left as it is.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
            ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }


    /**
     * Html.fromHtml renders markup to plain text, for example "<b>Hi</b>" becomes "Hi" and "<br
     * />" becomes a line break. Then "< a>" fragments and all emoji are removed.
     */
    protected String clearText(String message) {
        return com.vdurmont.emoji.EmojiParser.removeAllEmojis(clearFromBrokenHtmlTags(Html.fromHtml(message).toString()));
    }

    private String clearFromBrokenHtmlTags(String message) {
        // "< a>" is not a valid tag, so HTML parsing leaves it as text; it is removed literally,
        // and it has no regex special characters.
        message = message.replaceAll("< a>", "");
        return message;
    }

    /**
     * Reset chosen in the bottom sheet arrives over the event bus registered in init; the sheet is
     * then closed.
     */
    @Subscribe
    public void resetClicked(BottomSheetView.ResetChatEvent event) {
        resetChat();
        if (bottomSheet != null) {
            bottomSheet.dismissSheet();
        }
    }

    /**
     * The preview is added over root rather than replacing it, so the chat stays underneath and
     * back just removes it.
     */
    @Subscribe
    public void startOpenImageFragment(OpenImageInChatEvent event) {
        imagePreviewFragment = ChatImagePreviewFragment_.builder().imgUrl(event.getUrl()).build();
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.add(R.id.root, imagePreviewFragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Back unwinds in order: image preview, then help panel, then the default behaviour of
        // leaving the screen.
        if (imagePreviewFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.remove(imagePreviewFragment);
            transaction.commit();
            imagePreviewFragment = null;
        } else if (helpTextContainer.getVisibility() == View.VISIBLE) {
            hideHelpTexts();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        // Hides the keyboard 200 ms after resuming, then restarts the idle countdown from a full 7
        // s.
        RunTask.startTask(ANIM_TIME - 200, new RunTask.TimerCallback() {
            @Override
            public void complete() {
                hideKeyboard();
            }
        });
        super.onResume();
        resetCountDown();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the countdown keeps the help button from pulsing while the screen is paused.
        countDown.cancel();
    }
}

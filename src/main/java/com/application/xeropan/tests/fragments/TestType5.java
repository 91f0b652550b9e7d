/*
 * Shows a gap-filling test whose text is rendered in a web view, and lets the user fill the gaps
 * from a list of words. The page script calls back through the "android" bridge: setTags loads the
 * word list for one gap, setGapsCount and setFilledGaps report progress, setTestTagListener hides
 * the list once every gap is filled, and setTestResult shows the outcome. Tapping a word sends it
 * back to the page with setTestTag. The check button asks the page to evaluate through checkTest.
 * Bridge calls arrive off the main thread, so each UI effect goes through a @UiThread method.
 * clear tears down the web view, the list and the audio, then nulls public fields.
 */
package com.application.xeropan.tests.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.SpacesItemDecoration;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XLog;
import com.application.xeropan.core.XWebView;
import com.application.xeropan.core.event.ActivateCorrectAnswerEvent;
import com.application.xeropan.core.event.WrongAnswerSelected;
import com.application.xeropan.models.content.ContentAssetModel;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.presentation.RecyclerItemClickListener;
import com.application.xeropan.tests.adapters.TestType5RecyclerAdapter;
import com.application.xeropan.tests.view.TestCorrectionPopupView;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.Content.ContentAudio;
import com.application.xeropan.views.NonLeakingWebView;
import com.application.xeropan.views.TestDescription;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.test_type_5_layout)
public class TestType5 extends TestFragment {

    @ViewById
    PercentRelativeLayout rootLayout;
    @ViewById
    LinearLayout check;
    @ViewById
    Checker checker;
    @ViewById
    LinearLayout correction;
    @ViewById
    TestDescription testDescription;
    @ViewById
    RecyclerView recyclerView;
    @ViewById
    XWebView webView;
    @ViewById
    FrameLayout webViewContainer;
    @ViewById
    RelativeLayout audio;
    @ViewById
    ContentAudio contentAudio;
    @ViewById
    RelativeLayout listViewRelative;
    @ViewById
    ImageView checkIcon;
    @ViewById
    ImageView failIcon;
    @ViewById
    TestCorrectionPopupView correctionView;

    /**
     * Id of the gap list the page last sent in setTags; it is sent back with each chosen word so
     * the page knows which gap was answered.
     */
    int currentTagListId = 0;
    /**
     * Both counts come from the page and start at 0; equal values make isReadyForCheck true.
     */
    int allGaps = 0;
    int filledGaps = 0;

    /**
     * True between onPageStarted and onPageFinished; only while it is true does a console error
     * trigger a reload.
     */
    boolean isLoading = false;
    /**
     * Set on the first check press; it blocks repeated checks and makes setAdapter ignore any
     * later word lists.
     */
    boolean isChecked = false;
    boolean purchasedAnswer = false;
    /**
     * Cleared by a word tap and set again when the next word list is installed, so each list
     * accepts one word.
     */
    boolean allowClick = true;

    /**
     * Kept so that clear can remove the same listener instance.
     */
    RecyclerView.OnItemTouchListener onItemTouchListener;
    private TestType5RecyclerAdapter mAdapter;

    public void bind(TestDTO test) {
        this.test = test;
    }

    @AfterViews
    public void initMain() {

        // These two containers are looked up directly from the root view rather than through
        // injected fields.
        this.testHelpContainer = (TestHelpContainerView) this.getView().findViewById(R.id.helpTextContainer);
        this.testContainer = (FrameLayout) this.getView().findViewById(R.id.baseTestContainer);
        this.bottomButton = this.checker;
        this.checkerState = CheckerState.NEXT;
        // The web view is drawn in software on API 11 and above.
        if (Build.VERSION.SDK_INT >= 11) {
            this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // List, audio and page are set up only for an unchecked test; in any other state the views
        // keep their layout defaults.
        if (this.getStatus().equals(TestStatus.NO_CHECKED)) {
            testDescription.setText(test, lesson);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getView().getContext(), LinearLayoutManager.VERTICAL, false);

            recyclerView.setHasFixedSize(true);

            recyclerView.setLayoutManager(mLayoutManager);

            recyclerView.addItemDecoration(new SpacesItemDecoration(((int) getResources().getDimension(R.dimen.gap_small))));

            mAdapter = new TestType5RecyclerAdapter();
            recyclerView.setAdapter(mAdapter);
            // Height fits three rows of 5% of the screen height plus four small gaps: with a 1920
            // px screen and an 8 px gap, 288 + 32 = 320 px. The width is 65% of the screen width.
            recyclerView.getLayoutParams().height = (int) (UiUtils.getHeight(getActivity()) * 0.05 * 3 + (int) getResources().getDimension(R.dimen.gap_small) * 4);
            recyclerView.getLayoutParams().width = (int) (UiUtils.getWidth(getActivity()) * 0.65);

            onItemTouchListener = new RecyclerItemClickListener(getView().getContext(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (allowClick) {
                        allowClick = false;
                        // Escape the tag so it stays a single JavaScript string literal
                        String tag = String.valueOf(mAdapter.getItem(position)).replace("\\", "\\\\").replace("\"", "\\\"");
                        // A word with a quote, such as a"b, is sent as setTestTag(2, "a\"b") for
                        // list 2. The check button stays disabled until hideList enables it again.
                        webView.loadUrl("javascript:setTestTag(" + currentTagListId + ", \"" + tag + "\")");
                        checker.setEnabledCheck(false);
                    }
                }

                @Override
                public void onItemTapped(View view, int position) {
                }

                @Override
                public void onItemReleased(View view, int position) {
                }
            });

            recyclerView.addOnItemTouchListener(onItemTouchListener);

            if (this.test.getAudio() == null) {
                audio.setVisibility(View.GONE);

                // Give the space of the hidden audio area to the list
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listViewRelative.getLayoutParams();
                float weight = params.weight;
                // For example, a list weight of 3 and an audio weight of 1 give the list a weight
                // of 4.
                params.weight = weight + ((LinearLayout.LayoutParams) audio.getLayoutParams()).weight;

                listViewRelative.setLayoutParams(params);
            } else {
                audio.setVisibility(View.VISIBLE);
                this.contentAudio.bind(new ContentAssetModel(this.test.getAudio()), this.getActivity(), this.getPageId());
            }

            // The page is loaded last, after the list and audio are ready to receive its
            // callbacks.
            setWebView();
        }
    }


    @Override
    public boolean fragmentIsVisible() {
        return getUserVisibleHint();
    }

    @Click(R.id.next)
    public void nextClicked() {
        this.handleNextButtonClick();
    }

    @Click(R.id.check)
    public void checkClicked() {
        // Only the first press notifies the bottom bar and starts the check.
        if (!isChecked) {
            notifyBottomBarGrammarAvailability();
            isChecked = true;
            this.checkTest();
        }
    }

    @Override
    @UiThread
    public void showCorrectAnswer() {
        // webView is null after clear, so a late call does nothing.
        if (webView != null) {
            webView.loadUrl("javascript:correctionTest()");
        }
    }

    /**
     * JavaScript bridge methods are called from the page, not on the main thread; this one is
     * handed to the main thread. The popup height is the root minus the description and the
     * checker.
     */
    @JavascriptInterface
    @UiThread
    public void showCorrectionPopup(String text) {

        Log.d("TestType5Fix", text);

        correctionView.bind(test, text, (rootLayout.getMeasuredHeight() - testDescription.getMeasuredHeight() - checker.getMeasuredHeight()));
        // Runs the parent's popup display after the view is bound with its computed height.
        this.showCorrectAnswerPopup();
    }


    @UiThread
    public void hideList() {
        // The list stays until every gap is filled: with 3 gaps and 2 filled it is kept. Only here
        // is the check button enabled again.
        if (isReadyForCheck()) {
            AnimationHelper.alphaFadeOutAnimation(recyclerView);
            checker.upAnim();
            checker.setEnabledCheck(true);
        }
    }

    @JavascriptInterface
    public void setTestTagListener() {
        // Called by the page on a bridge thread; hideList is a @UiThread method, so its work runs
        // on the main thread.
        this.hideList();
    }

    public void setWebView() {

        Log.d("!!!!!!TEXT!!!!!!",test.getText());
        // Final so that the console handler can reload exactly the same markup.
        final String html = "<div class=\"content\">" + test.getText() + "</div>";

        // Long presses are consumed and disabled, so the web view does no long-press handling of
        // its own.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setLongClickable(false);

        webView.setWebViewClient(new NonLeakingWebView.MyWebViewClient(this.getActivity()) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                isLoading = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                isLoading = false;
                // Calls the page's startProcessing only after loading finishes, so the page's own
                // script has loaded by then.
                webView.loadUrl("javascript:startProcessing()");

            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                XLog.i("CONSOLE TEST5:", cm.message());
                // Reload the content when the page reports an error while loading
                if (cm.messageLevel() == ConsoleMessage.MessageLevel.ERROR && isLoading) {
                    // Stops the current load and sets the same markup again.
                    webView.stopLoading();
                    webView.setPureHtml(html);
                    XLog.i("WEBVIEW TEST5:", "Akkor töltsük újra !");
                }
                // Returning false leaves the default console handling in place.
                return false;
            }
        });

        webView.setPureHtml(html);
        // Methods marked @JavascriptInterface become callable from the page script as
        // android.<method>.
        webView.addJavascriptInterface(this, "android");
    }

    @JavascriptInterface
    public void rightOrUserAnswer(boolean isRight) {
        rightOrUserAnswerUI(isRight);
    }

    @UiThread
    public void rightOrUserAnswerUI(boolean isRight) {
    }

    @JavascriptInterface
    public void showWebView() {
        showWebViewInUi();
    }

    @JavascriptInterface
    public void setTags(int tagListId, String tags) {
        Log.d("setTags", String.valueOf(tagListId) + " " + tags);
        // Words are separated by ";". For example, "cat;dog;" gives two words, because trailing
        // empty strings are dropped, while "" gives one empty word.
        String[] array = tags.split(";");
        this.currentTagListId = tagListId;
        setAdapter(array);
    }

    @JavascriptInterface
    public void setTestResult(boolean isRight, int userAnswerId, int correctAnswerId) {
        // Forwards the result from the bridge thread to the main thread.
        setTestInUI(isRight, userAnswerId, correctAnswerId);
    }

    @UiThread
    public void setTestInUI(boolean isRight, int userAnswerId, int correctAnswerId) {
        AnimationHelper.alphaFadeOutAnimation(recyclerView);
        checker.showNext();
        if (isRight) {
            // The result icon is a square 12% of the screen height on each side: 230 px on a 1920
            // px screen.
            checkIcon.getLayoutParams().height = ((int) (UiUtils.getHeight(getActivity()) * 0.12));
            checkIcon.getLayoutParams().width = ((int) (UiUtils.getHeight(getActivity()) * 0.12));
            AnimationHelper.alphaFadeInAnimation(checkIcon);
            setStatus(TestStatus.CORRECT);

            checkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After a correct answer, tapping the icon moves the content activity on.
                    getContentActivity().next();
                }
            });
            // Even when the result is right, differing answer ids raise the same two events as the
            // wrong branch.
            if (userAnswerId != correctAnswerId) {
                ServiceBus.triggerEvent(new ActivateCorrectAnswerEvent());
                ServiceBus.triggerEvent(new WrongAnswerSelected(test));
            }

            addTestResult(true, test.getId());
        } else {
            ServiceBus.triggerEvent(new ActivateCorrectAnswerEvent());
            ServiceBus.triggerEvent(new WrongAnswerSelected(test));
            failIcon.getLayoutParams().height = ((int) (UiUtils.getHeight(getActivity()) * 0.12));
            failIcon.getLayoutParams().width = ((int) (UiUtils.getHeight(getActivity()) * 0.12));
            AnimationHelper.alphaFadeInAnimation(failIcon);
            setStatus(TestStatus.INCORRECT_NO_FIXED);

            addTestResult(false, test.getId());
        }
        // Both branches mark the test solved after recording the result.
        setSolved(true);
    }

    @JavascriptInterface
    public void setGapsCount(int allGaps) {
        Log.d("setGapsCount", String.valueOf(allGaps));
        this.allGaps = allGaps;
    }

    @JavascriptInterface
    public void setFilledGaps(int filledGaps) {
        Log.d("setFilledGaps", String.valueOf(filledGaps));
        this.filledGaps = filledGaps;
    }

    @UiThread
    public void showWebViewInUi() {
        this.webView.setVisibility(View.VISIBLE);
    }

    @UiThread
    public void setAdapter(final String[] tags) {

        if (!isChecked) {

            // Fades the list out over 200 ms. When the fade ends, the list gets a new adapter with
            // the words, fades back in and accepts a tap again.
            ObjectAnimator oa = ObjectAnimator.ofFloat(this.recyclerView, "alpha", 1f, 0f);

            oa.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    recyclerView.setVisibility(View.GONE);
                    mAdapter = new TestType5RecyclerAdapter();
                    mAdapter.addAll(Arrays.asList(tags));
                    AnimationHelper.alphaFadeInAnimation(recyclerView);
                    recyclerView.setAdapter(mAdapter);
                    allowClick = true;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            oa.setDuration(200);
            oa.start();
        }
    }


    public void checkTest() {
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                runCorrect();
            }
        };
        Timer timer = new Timer();
        // Runs once, 200 ms later, on the Timer's thread; runCorrect is @UiThread, so the page
        // call itself happens on the main thread.
        timer.schedule(doAsynchronousTask, 200);
    }

    @UiThread
    void runCorrect() {
        this.webView.loadUrl("javascript:checkTest()");
    }

    public boolean isReadyForCheck() {
        // Also true before the page has reported any counts, since both start at 0.
        return allGaps == filledGaps;
    }

    @Override
    public void clear() {

        super.clear();

        if (checker != null) {
            checker.clear();
        }

        if (webViewContainer != null) {
            // Detaches the web view from its container before it is blanked and released.
            webViewContainer.removeAllViews();
        }

        if (webView != null) {
            webView.setOnLongClickListener(null);
            // The bridge is removed and a blank page loaded before webView is nulled, which makes
            // later showCorrectAnswer calls no-ops.
            webView.removeJavascriptInterface("android");
            webView.loadUrl("about:blank");
            webView.clear();
            webView = null;
        }

        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }

        if (recyclerView != null) {
            // The listener is removed while its reference is still held, then dropped.
            recyclerView.removeOnItemTouchListener(onItemTouchListener);
            recyclerView.setAdapter(null);
            onItemTouchListener = null;
        }

        if (audio != null) {

            for (int i = 0; i < audio.getChildCount(); i++) {
                // Clears every ContentAudio child of the audio area.
                if (audio.getChildAt(i) instanceof ContentAudio) {
                    ((ContentAudio) audio.getChildAt(i)).clear();
                }
            }
        }

        if (rootLayout != null) {
            rootLayout.removeAllViews();
        }

        // Release references held in public fields
        try {
            // getFields returns the public fields, inherited ones included. Any exception from
            // setting one ends the loop and is printed, leaving the remaining fields as they were.
            for (Field f : this.getClass().getFields()) {
                f.set(this, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Asks the runtime for a garbage collection once the references are dropped.
        Runtime.getRuntime().gc();
    }
}

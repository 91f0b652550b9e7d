/*
 * A test screen in which a video plays above a WebView page that holds the exercise text, and the
 * learner fills it by picking one of four tag buttons at a time. The page drives the Java side
 * through the "android" JavaScript interface: it supplies each tag list, gap counts, the result
 * and the correction text. The Java side in turn calls page functions such as setTestTag,
 * checkTest and correctionTest through loadUrl. Bridge callbacks arrive off the main thread and
 * are forwarded to @UiThread methods. clear tears down the video, the WebView and the listeners
 * when the fragment is discarded.
 */
package com.application.xeropan.tests.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.percent.PercentRelativeLayout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.andexert.library.RippleView;
import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XWebView;
import com.application.xeropan.core.event.WrongAnswerSelected;
import com.application.xeropan.models.content.ContentAssetModel;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.tests.view.TestCorrectionPopupView;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.tests.view.TestType15Item;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.views.AutoResizeTextView;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.NonLeakingWebView;
import com.application.xeropan.views.TestDescription;
import com.application.xeropan.views.WebYoutubePlayer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.test_type_15_layout)
public class TestType15 extends TestFragment{
    /**
     * This is the delay in milliseconds between pressing check and asking the page to evaluate the
     * answers.
     */
    private static final int CHECK_TEST_DELAY = 300;

    @ViewById
    FrameLayout youtube;

    WebYoutubePlayer webYoutubePlayer;

    @ViewById
    XWebView webView;;

    @ViewById
    PercentRelativeLayout rootLayout;

    @ViewById
    TestCorrectionPopupView correctionView;

    @ViewById
    AutoResizeTextView test15text1;

    @ViewById
    AutoResizeTextView test15text2;

    @ViewById
    AutoResizeTextView test15text3;

    @ViewById
    AutoResizeTextView test15text4;

    @ViewById
    LinearLayout webViewContainer;

    @ViewById
    LinearLayout buttonContainer;

    @ViewById
    TestType15Item button1;

    @ViewById
    TestType15Item button2;

    @ViewById
    TestType15Item button3;

    @ViewById
    TestType15Item button4;

    @ViewById
    Checker checker;

    @ViewById
    TestDescription testDescription;

    boolean afterView = false;
    boolean destroy = false;

    boolean isChecked = false;
    /**
     * The 1-based index of the last tapped button, or -1 when nothing has been picked yet.
     */
    int clickedPosition = -1;

    /**
     * The list id from the latest setTags call, which is echoed back to the page in setTestTag so
     * the page knows which gap the chosen tag belongs to.
     */
    int currentTagListId = 0;

    /**
     * True between onPageStarted and onPageFinished. The console handler uses it to decide whether
     * an error should trigger a reload.
     */
    boolean isLoading = false;
    boolean purchasedAnswer = false;

    public void bind(TestDTO test){
        this.test = test;
    }

    @AfterViews
    public void initMain(){
        // The help and test containers are looked up by id on the fragment's root view because
        // they sit outside this fragment's own bound fields.
        testHelpContainer = (TestHelpContainerView)getView().findViewById(R.id.helpTextContainer);
        testContainer = (FrameLayout)getView().findViewById(R.id.baseTestContainer);
        bottomButton = checker;
        checkerState = CheckerState.NEXT;

        webYoutubePlayer = new WebYoutubePlayer(getContext());
        youtube.addView(webYoutubePlayer);
        // The player is created in code and bound to the test's video, whatever the test status.
        webYoutubePlayer.bind(new ContentAssetModel(test.getVideo()));

        // The page and the buttons are set up only for an unchecked test, so a test that has
        // already been answered shows only the video.
        if(getStatus().equals(TestStatus.NO_CHECKED)){

            testDescription.setText(test, lesson);
            setWebView();

            for(int i = 1; i < 5; i++){
                // The buttons are resolved by resource name, from "button1" to "button4", so the
                // loop depends on those four ids existing in the layout.
                final TestType15Item button = (TestType15Item) getView().findViewById(getResources().getIdentifier("button" + i, "id", getActivity().getPackageName()));
                button.setItemId(i);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checker.setEnabledCheck(false);
                        selectItem(button.getItemId());
                        clickedPosition = button.getItemId();
                        // For example, with currentTagListId 2 and tagsArray
                        // ["go","went","gone","going"], tapping button 2 sends
                        // javascript:setTestTag(2, "went").
                        webView.loadUrl("javascript:setTestTag("+currentTagListId+", " +"\""+tagsArray[button.getItemId()-1]+"\")");
                    }
                });
            }


        }

        afterView = true;
    }

    @Override
    public boolean fragmentIsVisible() {
        return getUserVisibleHint();
    }

    @Click(R.id.next)
    public void nextClicked(){
        // Only in the NEXT state does the button advance, after unloading the video. In any other
        // state it closes the help view.
        if(checkerState == CheckerState.NEXT){
            if(webYoutubePlayer != null)
                webYoutubePlayer.unloadHtml();
            getContentActivity().next();
        }else{
            hideHelp();
        }
    }

    @Click(R.id.check)
    public void checkClicked(){
        // The guard makes sure checkTest is sent to the page only once, even though the buttons
        // are hidden on every press.
        if(!isChecked){
            notifyBottomBarGrammarAvailability();
            isChecked = true;
            checkTest();
        }
        button1.setEnabled(false);
        button2.setEnabled(false);
        button3.setEnabled(false);
        button4.setEnabled(false);
        buttonContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void clear() {
        super.clear();

        if (checker != null)
            checker.clear();

        if (button1 != null)
            button1.setOnClickListener(null);

        if (button2 != null)
            button2.setOnClickListener(null);

        if (button3 != null)
            button3.setOnClickListener(null);

        if (button4 != null)
            button4.setOnClickListener(null);

        if (youtube != null)
            youtube.removeAllViews();

        if (webViewContainer != null)
            webViewContainer.removeAllViews();

        if (webYoutubePlayer != null){
            webYoutubePlayer.setListener(null);
            webYoutubePlayer.clear();
            webYoutubePlayer = null;
        }

        if (webView != null) {
            webView.setOnLongClickListener(null);
            webView.removeJavascriptInterface("android");
            webView.loadUrl("about:blank");
            webView.clear();
            webView = null;
        }

        if (rootLayout != null)
            rootLayout.removeAllViews();

        //java annotations releasing
        try {
            // getFields returns only public fields, inherited ones included. Each one is set to
            // null, and because the try wraps the whole loop, the first field that cannot be set
            // ends it silently.
            Field fields[] = this.getClass().getFields();
            for(Field field : fields) {
                field.set(this,null);
            }
        } catch (Exception e) {
        }
        System.gc();

    }




    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        destroy = true;
        super.onDestroyView();
    }

    public void setWebView(){
        final String html = "<div class=\"content\">"+
                test.getText()+
                "</div>";

        // The WebView client tracks loading state. When a page finishes, it calls the page's
        // mehet() function, so every reload calls it again too.
        webView.setWebViewClient(new NonLeakingWebView.MyWebViewClient(getActivity()) {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                isLoading = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                isLoading = false;
                webView.loadUrl("javascript:mehet()");
            }

        });
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Consuming ACTION_MOVE stops drag scrolling in the page, while down and up events
                // still pass through, so taps keep working.
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }

                return false;
            }

        });


        webView.setWebChromeClient(new WebChromeClient(){
            public boolean onConsoleMessage(ConsoleMessage cm) {
                // An error while loading reloads the same html. Returning false keeps default
                // console logging.
                if(cm.messageLevel() == ConsoleMessage.MessageLevel.ERROR && isLoading) {
                    webView.stopLoading();
                    webView.setPureHtml(html);
                }
                return false;
            }

        });

        // The interface is added after the HTML is set, under the name "android" that clear later
        // removes.
        webView.setPureHtml(html);
        webView.addJavascriptInterface(this, "android");

    }

    String[] tagsArray;

    @JavascriptInterface
    public void showWebView(){
        showWebViewInUi();
    }
    @JavascriptInterface
    public void setTags(final int tagListId,String tags){
        // Once the answer has been checked, any further tag lists coming from the page are
        // ignored.
        if(!isChecked)
            setTagsUI(tagListId, tags);
    }

    @UiThread
    public void setTagsUI(final int tagListId,String tags){
        // This expects at least four semicolon-separated tags, since indexes 0 to 3 are read.
        // Arrays.asList is backed by tagsArray, so the shuffle reorders tagsArray itself and the
        // button texts match what setTestTag later sends.
        tagsArray = tags.split(";");
        currentTagListId = tagListId;
        // The highlight is cleared because the button positions now hold new, shuffled tags.
        disSelectItem();
        Collections.shuffle(Arrays.asList(tagsArray));
        test15text1.setText(tagsArray[0]);
        test15text1.setMinTextSize(getResources().getDimension(R.dimen.text_tiny));
        test15text1.setMaxTextSize(getResources().getDimension(R.dimen.TestFlow_text_size));
        test15text1.resizeText();

        test15text2.setText(tagsArray[1]);
        test15text2.setMinTextSize(getResources().getDimension(R.dimen.text_tiny));
        test15text2.setMaxTextSize(getResources().getDimension(R.dimen.TestFlow_text_size));
        test15text2.resizeText();

        test15text3.setText(tagsArray[2]);
        test15text3.setMinTextSize(getResources().getDimension(R.dimen.text_tiny));
        test15text3.setMaxTextSize(getResources().getDimension(R.dimen.TestFlow_text_size));
        test15text3.resizeText();

        test15text4.setText(tagsArray[3]);
        test15text4.setMinTextSize(getResources().getDimension(R.dimen.text_tiny));
        test15text4.setMaxTextSize(getResources().getDimension(R.dimen.TestFlow_text_size));
        test15text4.resizeText();
        buttonContainer.setVisibility(View.VISIBLE);
    }

    @JavascriptInterface
    public void setTestResult(boolean result,int userAnswer,int correctAnswer){
        setTestInUI(result,userAnswer,correctAnswer);
    }

    @UiThread
    public void setTestInUI(boolean result,int userAnswer,int correctAnswer){
        // A true result is recorded as correct. If the user's answer and the correct answer
        // differ, WrongAnswerSelected is still raised. A false result raises the event and records
        // the test as incorrect.
        checker.showNext();
        if(result){
            setStatus(TestStatus.CORRECT);
            addTestResult(true, test.getId());
            if(userAnswer != correctAnswer){
                ServiceBus.triggerEvent(new WrongAnswerSelected(test));
            }
        }else{
            ServiceBus.triggerEvent(new WrongAnswerSelected(test));
            setStatus(TestStatus.INCORRECT_NO_FIXED);
            addTestResult(false, test.getId());
        }
        setSolved(true);

    }

    @UiThread
    public void showWebViewInUi(){
        webView.setVisibility(View.VISIBLE);
    }

    public void checkTest(){
        TimerTask TimerTask = new TimerTask() {
            @Override
            public void run() {
                runCorrect();
            }
        };
        Timer t = new Timer();
        // The Timer runs its task on its own thread. runCorrect is @UiThread, so the loadUrl call
        // is moved back to the main thread.
        t.schedule(TimerTask, CHECK_TEST_DELAY);
    }

    @UiThread
    void runCorrect(){
        webView.loadUrl("javascript:checkTest()");
    }

    public void selectItem(int item){
        for(int i = 1; i <= 4; i++){
            // The highlighted button gets an animated testBlue background and white text. All the
            // other buttons go back to the border drawable with testGrey2 text.
            RippleView button = (RippleView) getView().findViewById(getResources().getIdentifier("button" + i, "id", getActivity().getPackageName()));

            if(i == item){
                AnimationHelper.drawableChangeAnim(button,new ColorDrawable(getResources().getColor(R.color.testBlue)));
                AutoResizeTextView text = (AutoResizeTextView)button.getChildAt(0);
                text.setTextColor(Color.WHITE);
            }else{
                button.setBackgroundResource(R.drawable.test_border);
                AutoResizeTextView text = (AutoResizeTextView)button.getChildAt(0);
                text.setTextColor(getResources().getColor(R.color.testGrey2));
            }
        }
    }

    public void disSelectItem(){
        for(int i = 1; i <= 4; i++){
            RippleView button = (RippleView) getView().findViewById(getResources().getIdentifier("button" + i, "id", getActivity().getPackageName()));
            button.setBackgroundResource(R.drawable.test_border);
            AutoResizeTextView text = (AutoResizeTextView)button.getChildAt(0);
            text.setTextColor(getResources().getColor(R.color.testGrey2));
        }
    }

    @Override
    @UiThread
    public void showCorrectAnswer() {
        webView.loadUrl("javascript:correctionTest()");
    }

    int allGaps = 0;
    int filledGaps = 0;

    @JavascriptInterface
    @UiThread
    public void showCorrectionPopup(String correctionText) {
        Log.d("TestType15Fix",correctionText);

        correctionView.bind(test, correctionText,
                this.rootLayout.getMeasuredHeight() - testDescription.getMeasuredHeight() - checker.getMeasuredHeight());
        showCorrectAnswerPopup();

    }

    @JavascriptInterface
    public void setTestTagListener() {
        // The page calls this after a tag is placed in a gap, and hideList then decides whether
        // checking can be enabled.
        hideList();
    }

    @JavascriptInterface
    public void setGapsCount(int allGaps) {
        this.allGaps = allGaps;
    }

    @JavascriptInterface
    public void setFilledGaps(int id) {
        this.filledGaps = id;
    }

    @JavascriptInterface
    public void rightOrUserAnswer(boolean rightOrUserAnswer){
        rightOrUserAnswerUI(rightOrUserAnswer);
    }

    @UiThread
    public void rightOrUserAnswerUI(boolean rightOrUserAnswer){

    }

    @UiThread
    public void hideList() {
        // Checking is enabled only once every gap is filled. For example, with allGaps 3 and
        // filledGaps 3 it is ready, but with filledGaps 2 it is not. With both at 0 it is ready at
        // once.
        if (isReadyForCheck()) {
            checker.upAnim();
            checker.setEnabledCheck(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stopping the video on pause keeps it from playing on while the screen is not shown.
        if(webYoutubePlayer != null)
            webYoutubePlayer.stopVideo();
    }

    public boolean isReadyForCheck() {
        return allGaps <= filledGaps;
    }

}

/*
 * Runs a listening test inside a web view, where the page's script and this fragment talk through
 * the "android" JavaScript bridge while three audio items under the page play shuffled clips. The
 * page reports its audio ids through addAudio, which loads them into the items. Once the clips
 * have loaded and the fragment is visible, the clips play once in order, and only after that does
 * a tap on an item send its id to the page with add(...). The page allows each next tap through
 * setEnableAudio. Checking is a round trip: checkTest() in the page answers through setTestResult.
 * Bridge calls arrive off the main thread, so view work goes through the @UiThread methods.
 */
package com.application.xeropan.tests.fragments;

import android.graphics.Bitmap;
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

import com.application.xeropan.R;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XWebView;
import com.application.xeropan.models.dto.AssetDTO;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.tests.view.TestType8Item;
import com.application.xeropan.tests.view.TestType8Item_;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.NonLeakingWebView;
import com.application.xeropan.views.TestDescription;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.test_type_8_layout)
public class TestType8 extends TestFragment{

    @ViewById
    XWebView webView;

    @ViewById
    FrameLayout webViewContainer;

    @ViewById
    ImageView failIcon, checkIcon;

    @ViewById
    LinearLayout audios;

    @ViewById
    LinearLayout rootLayout;

    @ViewById
    Checker checker;

    @ViewById
    TestDescription testDescription;

    @Bean
    WebServerService webServerService;

    /**
     * The three audio items, at positions 1, 2 and 3. Position n holds audioIdList.get(n-1).
     */
    TestType8Item item1, item2, item3;

    /**
     * Audio ids from the page after shuffling. They are kept between calls so addAudio(null)
     * reloads the same order.
     */
    List<Integer> audioIdList;

    /**
     * Tag list id last reported by the page, echoed back in every add(...) call.
     */
    int currentTagListId = 0;
    int allGaps = 0;
    int filledGaps = 0;
    int resultCircleSize;
    /**
     * True between onPageStarted and onPageFinished; a console error forces a reload only in that
     * window.
     */
    boolean isLoading = false;
    /**
     * Set once by the check button, so a second tap doesn't check again; it also stops backAudio
     * from restoring items.
     */
    boolean isChecked = false;
    /**
     * Gate for item taps: a tap clears it and only setEnableAudio sets it again, so at most one
     * tap is waiting on the page.
     */
    boolean enableAudio = true;
    /**
     * Items currently taken: +1 per accepted tap, -1 per item the page hands back; reaching 3
     * hides the row.
     */
    int clickCounter = 0;

    public void bind(TestDTO testDTO) {
        this.test = testDTO;
    }

    /**
     * Set at the end of initMain; setUserVisibleHint ignores visibility until then.
     */
    boolean afterView = false;
    /**
     * Rendezvous flag between clip loading and visibility: whichever event comes first sets it,
     * and the second one starts autoPlay(1).
     */
    boolean audioPlayable = false;
    /**
     * True after a failed or incomplete clip load; taps and visibility then open the retry prompt
     * instead of playing.
     */
    boolean audioLoadFail = false;

    @AfterViews
    public void initMain() {
        // Setup runs only for a test not yet checked, but afterView is set in either case.
        if(getStatus().equals(TestStatus.NO_CHECKED)){
            testDescription.setText(test, lesson);
            // Icons and items are 16.25% of the screen height, e.g. 1920 px gives 312 px. It must
            // be set before initAudioIcons passes it to the items.
            resultCircleSize = (int)(UiUtils.getHeight(getActivity())*0.1625f);
            initAudioIcons();
            setWebView();
            // Needs the items that initAudioIcons has just built.
            setItemClick();
        }
        afterView = true;
    }

    @Click(R.id.next)
    public void nextClicked(){
        getContentActivity().next();
    }

    @Click(R.id.check)
    public void text1Clicked(View view){
        // The result comes back later, from the page calling setTestResult.
        if (!isChecked) {
            isChecked = true;
            setSolved(true);
            checkTest();
        }
    }

    @Click(R.id.correction)
    public void correctionClicked(){
        buyGrammarHelper();
    }

    @JavascriptInterface
    public void setEnableAudio(boolean isEnabled, String audioId){
        // An empty or "undefined" id only updates the tap gate; a real id also returns that item
        // through backAudio.
        enableAudio = isEnabled;
        Log.i("setEnableAudio:", " id: "+audioId);
        if(enableAudio && !audioId.equals("") && !audioId.equals("undefined"))
            backAudio(audioId);
    }

    @JavascriptInterface
    public void stopAudio(){

    }

    @JavascriptInterface
    public void playCorrectAudio(int id){
        // A known id gives indexOf 0..2, so pos is 1..3. An unknown id gives -1, so pos is 0 and
        // no case plays.
        int pos = audioIdList.indexOf(id)+1;
        Log.i("TEST8", "javítás után ID::pos:: "+pos+"1");
        switch (pos){
            case 1:
                item1.playAudio();
                break;
            case 2:
                item2.playAudio();
                break;
            case 3:
                item3.playAudio();
                break;
        }
    }

    public void playAudio(final int id) {
    }

    @UiThread
    public void backAudio(String audioId){
        // Before checking, the item with the matching id fades back in, becomes tappable, and the
        // take counter drops by one, e.g. from 3 to 2. After checking, only the row's visibility
        // is restored.
        if(!isChecked) {
            click(false);
            switch (audioIdList.indexOf(Integer.parseInt(audioId))) {
                case 0:
                    item1.fadeIn();
                    item1.setClickEnabled(true);
                    break;
                case 1:
                    item2.fadeIn();
                    item2.setClickEnabled(true);
                    break;
                case 2:
                    item3.fadeIn();
                    item3.setClickEnabled(true);
                    break;
            }
        }
        // Shows the row again, since click(true) hid it when the count reached three.
        if(audios.getVisibility() != View.VISIBLE)
            audios.setVisibility(View.VISIBLE);
    }
    private void click(boolean isPlus){
        if(isPlus)
            clickCounter++;
        else
            clickCounter--;
        // Only the third take hides the row and animates the checker up.
        if(clickCounter==3){
            audios.setVisibility(View.INVISIBLE);
            checker.upAnim();
        }
    }

    @Override
    @UiThread
    public void showCorrectAnswer() {
        // The page draws the correct answer itself; the status records that it was shown after a
        // wrong attempt.
        webView.loadUrl("javascript:correctionTest()");
        setStatus(TestStatus.INCORRECT_FIXED);
    }

    public void setWebView(){
        // The same HTML is reused for the reload after a script error.
        final String html = "<div class=\"content\">" + test.getText() + "</div>";

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press.
                return true;
            }
        });
        webView.setLongClickable(false);
        webView.setWebViewClient(new NonLeakingWebView.MyWebViewClient(getActivity()) {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                isLoading = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                isLoading = false;
                // Runs after every finished load, reloads included.
                webView.loadUrl("javascript:mehetTestType8()");
            }
        });

        final WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        // Needed both for the page script and for the javascript: URLs this class loads.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                ConsoleMessage.MessageLevel l = cm.messageLevel();
                // A JS error while loading stops the load and injects the HTML again.
                if (l == ConsoleMessage.MessageLevel.ERROR) {
                    if (isLoading) {
                        webView.stopLoading();
                        webView.setPureHtml(html);
                    }
                }
                // false keeps the WebView's default console handling.
                return false;
            }
        });

        webView.setPureHtml(html);
        // Exposes the @JavascriptInterface methods to the page as window.android.
        webView.addJavascriptInterface(this, "android");
    }

    @JavascriptInterface
    public void showWebView(){
        // Bridge calls run on the WebView's own thread, so the view change goes through the
        // @UiThread method.
        showWebViewInUi();
    }

    @UiThread
    public void showWebViewInUi(){
        webView.setVisibility(View.VISIBLE);
    }

    @JavascriptInterface
    public void setTags(int currentTagListId, String tagIds) {
        // Only the list id is kept; it is sent back with every add(...).
        this.currentTagListId = currentTagListId;
    }

    @JavascriptInterface
    public void setTestResult(boolean isSuccess) {
        setTestInUI(isSuccess);
    }

    @UiThread
    public void setTestInUI(boolean isSuccess) {
        // Both branches size their icon, fade it in, set the status, advance the checker and
        // record the result under the test id.
        if (isSuccess) {
            checkIcon.getLayoutParams().height = resultCircleSize;
            checkIcon.getLayoutParams().width = resultCircleSize;
            AnimationHelper.alphaFadeInAnimation(checkIcon);
            setStatus(TestStatus.CORRECT);
            checker.showNext();
            addTestResult(true, test.getId());
        } else {
            failIcon.getLayoutParams().height = resultCircleSize;
            failIcon.getLayoutParams().width = resultCircleSize;
            AnimationHelper.alphaFadeInAnimation(failIcon);
            setStatus(TestStatus.INCORRECT_NO_FIXED);
            checker.showNext();
            addTestResult(false, test.getId());
        }
        // Runs after either result.
        webView.loadUrl("javascript:setElemClickable()");
    }

    @JavascriptInterface
    public void setGapsCount(int gapsCount){
        // Stores the gap count the page reports.
        this.allGaps = gapsCount;
    }

    @JavascriptInterface
    public void setFilledGaps(int filledGapsCount){
        this.filledGaps = filledGapsCount;
    }

    private void initAudioIcons(){
        item1 = TestType8Item_.build(getView().getContext());
        // Each item gets its 1-based position, matching playAudios and the add(...) calls.
        item1.bind(resultCircleSize, getPageId(), 1);
        audios.addView(item1);
        item2 = TestType8Item_.build(getView().getContext());
        item2.bind(resultCircleSize, getPageId(), 2);
        audios.addView(item2);
        item3 = TestType8Item_.build(getView().getContext());
        item3.bind(resultCircleSize, getPageId(), 3);
        audios.addView(item3);

    }

    @JavascriptInterface
    public void addAudio(int[] audioIds){

        // A null array reuses the earlier list and order, which is how the retry path reloads the
        // same clips.
        if(audioIds!=null) {
            audioIdList = new ArrayList<>();

            for (int i = 0; i < audioIds.length; i++)
                audioIdList.add(audioIds[i]);
            // Shuffling decides which item carries which clip.
            Collections.shuffle(audioIdList);
        }

        // Loads three clips together, so the list needs at least three ids; any ids after the
        // third are not used.
        new org.jdeferred.impl.DefaultDeferredManager().when(item1.setAudioId(audioIdList.get(0)), item2.setAudioId(audioIdList.get(1)), item3.setAudioId(audioIdList.get(2))).done(new DoneCallback<org.jdeferred.multiple.MultipleResults>() {
            @Override
            public void onDone(org.jdeferred.multiple.MultipleResults results) {
                boolean ok = true;
                for (int i = 0; i < results.size(); i++) {
                    AssetDTO asset = (AssetDTO) results.get(i).getResult();
                    // A null asset marks the load as not ok even though its promise resolved.
                    if(asset == null){
                        ok = false;
                    }
                }

                // If the fragment is already visible, autoplay starts; otherwise the flag waits
                // for setUserVisibleHint.
                if(ok) {
                    audioLoadFail = false;
                    if(audioPlayable)
                        autoPlay(1);
                    else
                        audioPlayable = true;
                }
                else{
                    // If visible, the retry prompt opens at once; otherwise the failure is
                    // recorded for setUserVisibleHint.
                    if(audioPlayable)
                        retryLoading();
                    else
                        audioLoadFail = true;
                }
            }
        }).fail(new FailCallback<org.jdeferred.multiple.OneReject>() {
            @Override
            public void onFail(org.jdeferred.multiple.OneReject result) {
                // A rejection only records the failure; the prompt comes on the next tap or when
                // the fragment becomes visible.
                audioLoadFail = true;
            }
        });
    }

    protected void addAudio() {
        addAudio(null);
    }

    protected void retryLoading() {
        // The prompt's retry listener reloads the same shuffled ids through addAudio().
        getContentActivity().getErrorHandler().failure(getContext(), getString(R.string.audioLoadingError), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAudio();
            }
        });
    }

    private boolean autoPlayDone = false;

    /**
     * Plays item itemId one second later on a new Timer thread. playAudios chains 1 → 2 → 3, so
     * each clip starts one second after the previous one ends.
     */
    public void autoPlay(int itemId){
        final int id = itemId;
        TimerTask actualAnim = new TimerTask() {
            @Override
            public void run() {
                audioLoadFail = false;
                playAudios(id);
            }
        };
        Timer timer = new Timer();
        timer.schedule(actualAnim, 1000);
    }

    public void playAudios(int id){
        // Ids outside 1..3 do nothing. Only the end of the third clip sets autoPlayDone, which
        // unlocks taps.
        switch (id){
            case 1:
                item1.playAudio().done(new DoneCallback() {
                    @Override
                    public void onDone(Object result) {
                        autoPlay(2);
                    }
                });
                break;
            case 2:
                item2.playAudio().done(new DoneCallback() {
                    @Override
                    public void onDone(Object result) {
                        autoPlay(3);
                    }
                });
                break;
            case 3:
                item3.playAudio().done(new DoneCallback() {
                    @Override
                    public void onDone(Object result) {
                        autoPlayDone = true;
                    }
                });
                break;
        }

    }


    /**
     * The three listeners differ only in the item. A failed load opens the retry prompt, taps
     * before autoplay ends are ignored, and an accepted tap closes the gate, sends add(tagListId,
     * "n", audioId), plays the clip and then fades the item out.
     */
    public void setItemClick(){
        item1.setPlayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(audioLoadFail)
                    retryLoading();
                else if (autoPlayDone) {
                    if(enableAudio) {
                        item1.setClickEnabled(false);
                        enableAudio = false;
                        // For example, tag list 4, position 1 and audio id 57 give
                        // javascript:add(4,"1",57).
                        webView.loadUrl("javascript:add(" + currentTagListId + ",\"1\"," + item1.getAudioId() + ")");
                        item1.playAudio().done(new DoneCallback() {
                            @Override
                            public void onDone(Object result) {
                                item1.fadeOut();
                            }
                        });
                        // Counted at once, not after playback.
                        click(true);
                    }
                }
            }
        });
        item2.setPlayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(audioLoadFail)
                    retryLoading();
                else if (autoPlayDone) {
                    if(enableAudio) {
                        item2.setClickEnabled(false);
                        enableAudio = false;
                        webView.loadUrl("javascript:add(" + currentTagListId + ",\"2\"," + item2.getAudioId() + ")");
                        item2.playAudio().done(new DoneCallback() {
                            @Override
                            public void onDone(Object result) {
                                item2.fadeOut();
                            }
                        });
                        click(true);
                    }
                }
            }
        });
        item3.setPlayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(audioLoadFail)
                    retryLoading();
                else if (autoPlayDone) {
                    if(enableAudio) {
                        item3.setClickEnabled(false);
                        enableAudio = false;
                        webView.loadUrl("javascript:add(" + currentTagListId + ",\"3\"," + item3.getAudioId() + ")");
                        item3.playAudio().done(new DoneCallback() {
                            @Override
                            public void onDone(Object result) {
                                item3.fadeOut();
                            }
                        });
                        click(true);
                    }
                }
            }
        });
    }

    public void checkTest(){
        webView.loadUrl("javascript:checkTest()");
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            // Only unsolved tests with built views react. If the clips loaded first, the flag is
            // already set and play starts here; if visibility comes first, the flag is set here
            // and addAudio's done callback starts play.
            if(afterView && !isSolved()){
                if(audioPlayable && !audioLoadFail)
                    autoPlay(1);
                else{
                    audioPlayable = true;
                    // A load that already failed opens the retry prompt now.
                    if(audioLoadFail)
                        retryLoading();
                }
            }
        }
    }

    @Override
    public void clear() {
        super.clear();

        if (checker != null)
            checker.clear();
        // Detaches the web view's container children before the web view is cleared.
        if (webViewContainer != null)
            webViewContainer.removeAllViews();
        if (webView != null) {
            webView.setOnLongClickListener(null);
            webView.clear();
            webView = null;
        }
        if (rootLayout != null)
            rootLayout.removeAllViews();

        try {
            // getFields returns only public fields, including inherited ones. Any exception, such
            // as one from a final or primitive field, stops the loop at that field.
            Field[] allFields = getClass().getFields();
            for (Field field : allFields)
                field.set(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a request; the VM may ignore it.
        System.gc();
    }
}

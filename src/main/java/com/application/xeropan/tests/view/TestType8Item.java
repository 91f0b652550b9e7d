/*
 * A square audio button for test type 8 that fetches an audio asset, loads it and swaps play and
 * pause icons while it plays. bind sets the size, page and icon style. setAudioId starts a
 * background fetch through webServerService. On success, notifyUi stores the asset, loads it into
 * audioManager and resolves the returned promise on the UI thread. playAudio later plays the
 * stored asset and switches icons through the ViewBinder callbacks. The asset field links the
 * fetch to playAudio, so playback depends on an earlier successful fetch.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XAudioManager;
import com.application.xeropan.models.dto.AssetDTO;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.utils.AnimationHelper;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EViewGroup(R.layout.view_test8_item)
public class TestType8Item extends LinearLayout {

    @ViewById
    View audioBack;
    @ViewById
    View audio;
    @ViewById
    RelativeLayout test8itemRoot;
    @Bean
    XAudioManager audioManager;
    @Bean
    WebServerService webServerService;
    /**
     * Page index given by the caller, only stored and returned by getPage.
     */
    int page;
    int audioId;
    /**
     * Chooses the 1 to 3 icon set in setPlayIcon and setPauseIcon. Any other value leaves the icon
     * unchanged.
     */
    int buttonId;

    /**
     * Null until notifyUi stores a fetched asset, which playAudio then passes to
     * audioManager.play.
     */
    private AssetDTO asset;

    public TestType8Item(Context context) {
        super(context);
    }

    @AfterViews
    public void init(){
    }

    /**
     * measure is a side length in pixels. The root and audio views become measure by measure, and
     * audioBack becomes 84% of it, so 200 gives 168. The views must already be bound. buttonId is
     * set before setPlayIcon reads it.
     */
    public void bind(int measure,int page, int buttonId){
        this.page = page;
        this.buttonId = buttonId;
        test8itemRoot.getLayoutParams().width = measure;
        test8itemRoot.getLayoutParams().height = measure;
        audio.getLayoutParams().width = measure;
        audio.getLayoutParams().height = measure;
        audioBack.getLayoutParams().height = (int) (measure * 0.84) ;
        audioBack.getLayoutParams().width = (int) (measure *0.84) ;
        setPlayIcon();
    }

    @UiThread
    void setPlayIcon() {
        // Each supported buttonId maps to its own numbered play drawable, which AnimationHelper
        // animates in.
        switch (buttonId){
            case 1:{
                AnimationHelper.drawableChangeAnim(audio, getResources().getDrawable(R.drawable.play001));
                break;
            }
            case 2:{
                AnimationHelper.drawableChangeAnim(audio, getResources().getDrawable(R.drawable.play002));
                break;
            }
            case 3:{
                AnimationHelper.drawableChangeAnim(audio, getResources().getDrawable(R.drawable.play003));
                break;
            }
            default:{
                break;
            }
        }
    }

    @UiThread
    void setPauseIcon() {
        switch (buttonId){
            case 1:{
                AnimationHelper.drawableChangeAnim(audio, getResources().getDrawable(R.drawable.pause001));
                break;
            }
            case 2:{
                AnimationHelper.drawableChangeAnim(audio, getResources().getDrawable(R.drawable.pause002));
                break;
            }
            case 3:{
                AnimationHelper.drawableChangeAnim(audio, getResources().getDrawable(R.drawable.pause003));
                break;
            }
            default:{
                break;
            }
        }
    }

    public int getPage(){
        return page;
    }

    public int getAudioId(){
        return audioId;
    }

    /**
     * The promise resolves with the AssetDTO on success and with null on failure, never being
     * rejected, so callers must check the value.
     */
    public Promise setAudioId(int audioId){
        Deferred deferred = new DeferredObject();
        getTestAudioAsset(audioId,deferred);
        return deferred.promise();
    }

    @Background
    public void getTestAudioAsset(int assetId,final Deferred deferred){
        // audioId is recorded before the request, so getAudioId reports it even when the fetch
        // fails.
        audioId = assetId;
        webServerService.getContentAsset(assetId, new Callback<AssetDTO>() {
            @Override
            public void success(AssetDTO assetDTO, Response response) {
                notifyUi(assetDTO,deferred);
            }

            @Override
            public void failure(RetrofitError error) {
                deferred.resolve(null);
            }
        });
    }

    @UiThread
    public void notifyUi(AssetDTO assetDTO,Deferred deferred){
        Log.i("TEST8","AUDIO URL: " + assetDTO.getUrl());
        asset = assetDTO;
        // loadAudio is called before the promise resolves, so handlers on the promise see asset
        // already set.
        audioManager.loadAudio(assetDTO);
        deferred.resolve(assetDTO);
    }

    public void setPlayClickListener(OnClickListener listener){
        audio.setOnClickListener(listener);
    }

    public void setClickEnabled(boolean enabled){
        audio.setClickable(enabled);
    }

    public Promise playAudio(){
        // The binder shows the pause icon while audio plays and the play icon when paused. Loading
        // changes nothing.
        return audioManager.play(asset, new XAudioManager.ViewBinder() {
            @Override
            public void play() {
                setPauseIcon();
            }

            @Override
            public void pause() {
                setPlayIcon();
            }

            @Override
            public void loading() {

            }
        });
    }


    public void fadeIn(){
        AnimationHelper.alphaFadeInAnimation(audio,200);
    }

    public void fadeOut(){
        AnimationHelper.alphaFadeOutAnimation(audio,200);
    }

}

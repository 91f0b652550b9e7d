package com.application.xeropan.chat.net;

import com.application.xeropan.chat.model.SpeakRequest;
import com.application.xeropan.chat.model.SpeakResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Text-to-speech API. Request and reply are XML; XmlInterceptor wraps the reply in a root element.
 */
public interface CereTTSService {

    @POST("/tts/speak/")
    void speak(@Body SpeakRequest request, Callback<SpeakResponse> callback);
}

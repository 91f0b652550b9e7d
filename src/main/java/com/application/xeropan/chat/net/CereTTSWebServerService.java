/*
 * Builds and holds one Retrofit client for a speech web service and exposes speak(), which sends a
 * SpeakRequest and hands the SpeakResponse or error to the caller's Callback. init() runs once
 * after injection. It sets up an OkHttp client with 60-second timeouts and the XmlInterceptor, a
 * SimpleXML converter, and a request interceptor that adds fixed headers plus a cookie built from
 * the app's token. The app field must be set before any request, because the header interceptor
 * reads it on every call.
 */
package com.application.xeropan.chat.net;

import android.util.Log;

import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.chat.model.SpeakRequest;
import com.application.xeropan.chat.model.SpeakResponse;
import com.jakewharton.retrofit.Ok3Client;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.SimpleXMLConverter;

@EBean(scope = EBean.Scope.Singleton)
public class CereTTSWebServerService {

    @App
    CodeYardApplication app;

    /**
     * Retrofit proxy created from CereTTSService in init(); it is null until init() has run.
     */
    private CereTTSService service;
    /**
     * On success it logs a non-null body; on failure it passes the error to generalErrorHandler.
     */
    private Callback<String> generalCallbackHandler;

    @AfterInject
    void init() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new XmlInterceptor())
                .build();

        // XML replies reach SimpleXMLConverter only after XmlInterceptor has wrapped them in a
        // single root element.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(CodeYardApplication.CERE_TTS_ENDPOINT_ADDRESS)
                .setConverter(new SimpleXMLConverter())
                .setClient(new Ok3Client(okHttpClient))
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        request.addHeader("Origin", CodeYardApplication.CERE_TTS_ENDPOINT_ADDRESS);
                        request.addHeader("Accept-Language", "hu,en-US;q=0.8,en;q=0.6");
                        request.addHeader("Content-Type", "text/plain;charset=UTF-8");
                        request.addHeader("Accept", "text/xml");
                        // The cookie is built for each request, so a token changed in the app is
                        // picked up by the next call.
                        request.addHeader("Cookie", "Drupal.visitor.liveDemo=" + app.getCereProcToken() + "; cookie-agreed=2; has_js=1");
                        request.addHeader("Connection", "keep-alive");
                    }
                })
                .build();
        // This is a process-wide JVM property, so it also reaches other HTTP code in the app.
        System.setProperty("http.keepAlive", "false");
        service = restAdapter.create(CereTTSService.class);

        generalCallbackHandler = new Callback<String>() {
            @Override
            public void success(String string, Response response) {
                if (string != null) {
                    Log.d("REST RESPONSE", string);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                generalErrorHandler(retrofitError);
            }
        };
    }

    /**
     * Logs the reason and status only when an HTTP response exists; errors with no response, such
     * as a timeout, are not logged.
     */
    protected void generalErrorHandler(RetrofitError retrofitError) {
        if (retrofitError != null && retrofitError.getResponse() != null)
            Log.d("REST", retrofitError.getResponse().getReason() + " | " + retrofitError.getResponse().getStatus());
    }

    @Background
    public void speak(SpeakRequest speakRequest, Callback<SpeakResponse> callback) {
        service.speak(speakRequest, callback);
    }


}

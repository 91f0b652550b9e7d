/*
 * Holds one Retrofit client for the chat backend and exposes sendMessage(), which posts a
 * ChatMessageForm and hands the ChatMessageDTO or error to the caller's Callback. init() runs once
 * after injection. It builds a Gson with date handling, an OkHttp client with 60-second timeouts,
 * and a request interceptor that stamps locale, token, version and device headers on every call.
 * Requests and replies are JSON, and no XML rewriting is applied here.
 */
package com.application.xeropan.chat.net;

import android.util.Log;

import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.chat.model.ChatMessageDTO;
import com.application.xeropan.chat.model.ChatMessageForm;
import com.application.xeropan.net.DateDeserializer;
import com.jakewharton.retrofit.Ok3Client;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

@EBean(scope = EBean.Scope.Singleton)
public class ChatWebServerService {

    @App
    CodeYardApplication app;

    private ChatService service;
    private Callback<String> generalCallbackHandler;

    @AfterInject
    void init() {

        // setDateFormat gives Gson a default date pattern, while the registered DateDeserializer
        // handles Date values.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .create();

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(CodeYardApplication.CHAT_ENDPOINT_ADDRESS)
                .setConverter(new GsonConverter(gson))
                .setClient(new Ok3Client(okHttpClient))
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        // Header values are read from app on each request, so changes to the
                        // locale, access token or push token apply to the next call.
                        request.addHeader("Accept-Language", app.getCurrentLocale());
                        request.addHeader("X-Client-Signature", "");
                        request.addHeader("Auth-Token", app.getAccessToken());
                        // This is a fixed version string; it does not follow the installed build.
                        request.addHeader("App-Version", "2.5.0");
                        request.addHeader("Device-Token", app.getSettings().getGcmToken());
                    }
                })
                .build();
        // This JVM-wide property applies to the whole process, not only to this client.
        System.setProperty("http.keepAlive", "false");
        service = restAdapter.create(ChatService.class);

        // Logs a non-null success body; failures go to generalErrorHandler.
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
     * Nothing is logged for errors that carry no HTTP response, such as network failures.
     */
    protected void generalErrorHandler(RetrofitError retrofitError) {
        if (retrofitError != null && retrofitError.getResponse() != null)
            Log.d("REST", retrofitError.getResponse().getReason() + " | " + retrofitError.getResponse().getStatus());
    }

    /**
     * This runs on the caller's thread, unlike CereTTSWebServerService.speak(); the Callback form
     * of the call returns without waiting for the reply.
     */
    public void sendMessage(ChatMessageForm message, Callback<ChatMessageDTO> callback) {
        service.sendMessage(message, callback);
    }

}

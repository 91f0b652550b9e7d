/*
 * Rewrites each response body so that XML with several top-level elements parses as one document.
 */
package com.application.xeropan.chat.net;

import java.io.IOException;

import okhttp3.ResponseBody;
import okhttp3.Interceptor;
import okhttp3.Response;

public class XmlInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Response response = chain.proceed(chain.request());

        ResponseBody old = response.body();
        // string() consumes the body, so a new one has to be built; e.g. <a/><b/> becomes
        // <root><a/><b/></root>.
        String newStr = "<root>"+old.string().replace("<?xml version='1.0' encoding='UTF-8' standalone='yes'?>", "")+"</root>";
        Response newResponse = response.newBuilder().body(ResponseBody.create(old.contentType(), newStr)).build();

        return newResponse;
    }
}

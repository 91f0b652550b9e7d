package com.application.xeropan.chat.net;

import java.io.IOException;

import okhttp3.ResponseBody;
import okhttp3.Interceptor;
import okhttp3.Response;

public class XmlInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Response response = chain.a(chain.a());

        ResponseBody old = response.g();
        String newStr = "<root>"+old.f().replace("<?xml version='1.0' encoding='UTF-8' standalone='yes'?>", "")+"</root>";
        Response newResponse = response.h().a(ResponseBody.a(old.a(), newStr)).a();

        return newResponse;
    }
}

package com.application.xeropan.chat.net;

import java.io.IOException;

import okhttp3.aa;
import okhttp3.s;
import okhttp3.z;

public class XmlInterceptor implements s {

    @Override
    public z intercept(s.a_2 chain) throws IOException {

        z response = chain.a(chain.a());

        aa old = response.g();
        String newStr = "<root>"+old.f().replace("<?xml version='1.0' encoding='UTF-8' standalone='yes'?>", "")+"</root>";
        z newResponse = response.h().a(aa.a(old.a(), newStr)).a();

        return newResponse;
    }
}

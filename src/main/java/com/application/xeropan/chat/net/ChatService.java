package com.application.xeropan.chat.net;

import com.application.xeropan.chat.model.ChatMessageDTO;
import com.application.xeropan.chat.model.ChatMessageForm;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Chat server API. The reply is a bare ChatMessageDTO, without the RestResponse envelope.
 */
public interface ChatService {

    @POST("/chat/message/")
    void sendMessage(@Body ChatMessageForm form, Callback<ChatMessageDTO> callback);
}

/*
 * Holds the outcome of a contacts upload: a numeric result code, a title and a message, plus a
 * UserDTO. Gson reads these from snake_case keys, and the user comes from the key named by its
 * field.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class UploadedContactsDTO extends DTO {
    @SerializedName(value = "result_code")
    protected int resultCode;
    @SerializedName(value = "result_title")
    protected String resultTitle;
    @SerializedName(value = "result_message")
    protected String resultMessage;
    protected UserDTO user;

    /**
     * This is the only constructor, and it takes every field. Finding no no-argument constructor,
     * Gson creates instances without calling this one, so any field missing from the JSON stays
     * null or 0.
     */
    public UploadedContactsDTO(int resultCode, String resultTitle, String resultMessage, UserDTO user) {
        this.resultCode = resultCode;
        this.resultTitle = resultTitle;
        this.resultMessage = resultMessage;
        this.user = user;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultTitle() {
        return resultTitle;
    }

    public void setResultTitle(String resultTitle) {
        this.resultTitle = resultTitle;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public UserDTO getUser() {
        return user;
    }

    public void setUser(UserDTO user) {
        this.user = user;
    }
}

/*
 * Holds certificate and sharing data for a completed island: certificate HTML, a preview, a
 * description, a share message and a user island hash. Each is a String that Gson reads from its
 * annotated key. The class has only getters and setters, with no logic of its own.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class IslandCompletedDTO extends DTO {

    /**
     * Maps to the key certification_html, not certificate_html, so the annotation and the server
     * key must stay in step for deserialization to fill it.
     */
    @SerializedName(value = "certification_html")
    protected String certificateHtml;

    @SerializedName(value = "certificate_preview")
    protected String certificatePreview;

    /**
     * Maps to certificate_description; the field name drops the certificate prefix.
     */
    @SerializedName(value = "certificate_description")
    protected String description;

    @SerializedName(value = "share_message")
    protected String shareMessage;

    @SerializedName(value = "user_island_hash")
    protected String userIslandHash;


    public String getCertificatePreview() {
        return certificatePreview;
    }

    public void setCertificatePreview(String certificatePreview) {
        this.certificatePreview = certificatePreview;
    }

    public String getCertificateHtml() {
        return certificateHtml;
    }

    public void setCertificateHtml(String certificateHtml) {
        this.certificateHtml = certificateHtml;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShareMessage() {
        return shareMessage;
    }

    public void setShareMessage(String shareMessage) {
        this.shareMessage = shareMessage;
    }

    public String getUserIslandHash() {
        return userIslandHash;
    }

    public void setUserIslandHash(String userIslandHash) {
        this.userIslandHash = userIslandHash;
    }
}

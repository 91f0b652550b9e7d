/*
 * Describes one media asset inside content: its type, URL, optional YouTube video id, and start
 * and end times. Gson fills it from JSON through the @SerializedName keys, and the two copy
 * constructors build it from a TestAssetDTO or an AssetDTO. It implements XAudio, and getUrl
 * satisfies that interface.
 */
package com.application.xeropan.models.content;

import com.application.xeropan.core.XAudio;
import com.application.xeropan.models.dto.AssetDTO;
import com.application.xeropan.models.enums.AssetType;
import com.application.xeropan.models.tests.TestAssetDTO;
import com.google.gson.annotations.SerializedName;

public class ContentAssetModel extends ContentModel implements XAudio{

    /**
     * Gson reads and writes this under the JSON key asset_type; url has no annotation, so its key
     * is url.
     */
    @SerializedName(value = "asset_type")
    AssetType assetType;

    String url;

    @SerializedName(value = "youtube_video_id")
    String youtubeVideoId;
    /**
     * The units of startTime and endTime are not fixed here; they are copied as given from JSON or
     * the source DTO.
     */
    @SerializedName(value = "start_time")
    int startTime;
    @SerializedName(value = "end_time")
    int endTime;

    public ContentAssetModel() {
    }

    /**
     * Copies all six values through the setters, including the id inherited from the superclass.
     */
    public ContentAssetModel(TestAssetDTO testAssetDTO) {
        setId(testAssetDTO.getId());
        setAssetType(testAssetDTO.getAssetType());
        setUrl(testAssetDTO.getUrl());
        setStartTime(testAssetDTO.getStartTime());
        setEndTime(testAssetDTO.getEndTime());
        setYoutubeVideoId(testAssetDTO.getYoutubeVideoId());
    }

    /**
     * Copies only id and url, so assetType and youtubeVideoId stay null and startTime and endTime
     * stay 0.
     */
    public ContentAssetModel(AssetDTO assetDTO) {
        setId(assetDTO.getId());
        setUrl(assetDTO.getUrl());
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setAssetType(AssetType assetType) {
        this.assetType = assetType;
    }

    public AssetType getAssetType() {
        return assetType;
    }

    public String getYoutubeVideoId() {
        return youtubeVideoId;
    }

    public void setYoutubeVideoId(String youtubeVideoId) {
        this.youtubeVideoId = youtubeVideoId;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getEndTime() {
        return endTime;
    }

    /**
     * Returns only the URL, so it prints "null" when no URL is set.
     */
    @Override
    public String toString() {
        return url;
    }
}

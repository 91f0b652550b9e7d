/*
 * Extends the shared asset DTO with a clip start and end time and a YouTube video id, all read and
 * written by Gson under snake_case keys.
 */
package com.application.xeropan.models.tests;

import com.application.xeropan.models.dto.AssetDTO;
import com.application.xeropan.models.enums.AssetType;
import com.google.gson.annotations.SerializedName;

public class TestAssetDTO extends AssetDTO {

    /**
     * When a key is absent from the JSON, Gson leaves the int at its default of 0.
     */
    @SerializedName(value = "start_time")
    int startTime;

    @SerializedName(value = "end_time")
    int endTime;

    @SerializedName(value = "youtube_video_id")
    String youtubeVideoId;

    /**
     * Only this constructor sets the video id; the others leave it null and pass their arguments
     * to AssetDTO.
     */
    public TestAssetDTO(String youtubeVideoId) {
        this.youtubeVideoId = youtubeVideoId;
    }

    public TestAssetDTO() {
    }

    public TestAssetDTO(int id, String name, AssetType type) {
        super(id, name, type);
    }

    public TestAssetDTO(String name, AssetType type) {
        super(name, type);
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public String getYoutubeVideoId() {
        return youtubeVideoId;
    }

    public void setYoutubeVideoId(String youtubeVideoId) {
        this.youtubeVideoId = youtubeVideoId;
    }
}

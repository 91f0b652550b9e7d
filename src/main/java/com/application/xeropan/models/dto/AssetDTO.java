package com.application.xeropan.models.dto;

import com.application.xeropan.core.XAudio;
import com.application.xeropan.models.enums.AssetType;
import com.google.gson.annotations.SerializedName;

/**
 * An image, video, audio or YouTube asset, given by its url. As an XAudio it can be played by
 * XAudioManager.
 */
public class AssetDTO extends DTO implements XAudio {

    private String url;

    @SerializedName(value = "asset_type")
    private AssetType assetType;

    public AssetDTO() {
    }

    public AssetDTO(int id, String url, AssetType assetType) {
        this.id = id;
        this.url = url;
        this.assetType = assetType;
    }

    public AssetDTO(String url, AssetType assetType) {
        this.url = url;
        this.assetType = assetType;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public AssetType getAssetType() {
        return assetType;
    }
}

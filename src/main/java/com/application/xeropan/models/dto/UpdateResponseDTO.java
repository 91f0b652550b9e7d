/*
 * Carries a single flag read from the JSON key update_required. The flag stays false when the key
 * is absent.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class UpdateResponseDTO extends DTO {
    @SerializedName("update_required")
    protected boolean updateRequired;

    public boolean isUpdateRequired() {
        return updateRequired;
    }

    public void setUpdateRequired(boolean updateRequired) {
        this.updateRequired = updateRequired;
    }
}

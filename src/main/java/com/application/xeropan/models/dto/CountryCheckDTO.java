/*
 * Reads one boolean, is_european_country, from a server response.
 */
package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

public class CountryCheckDTO extends DTO {

    @SerializedName(value = "is_european_country")
    protected boolean isEuropeanCountry;

    public boolean isEuropeanCountry() {
        return isEuropeanCountry;
    }
}

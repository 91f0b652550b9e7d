package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

/**
 * A user option: its name and value. Two options are equal when their names are.
 */
public class OptionDTO extends DTO {

    @SerializedName(value = "name")
    private String option;

    private boolean value;

    public OptionDTO(String option) {
        this.option = option;
    }

    public String getOption() {
        return option;
    }

    public boolean getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OptionDTO && option != null && option.equals(((OptionDTO) o).option);
    }

    @Override
    public int hashCode() {
        return option != null ? option.hashCode() : 0;
    }
}

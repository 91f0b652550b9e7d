/*
 * Wraps a list of OptionDTO and answers lookups by option name. Both lookups compare list entries,
 * using OptionDTO equality, against a new OptionDTO built from the given string.
 */
package com.application.xeropan.models.dto;

import java.util.List;

public class OptionsDTO extends DTO {
    private List<OptionDTO> options;

    public boolean contains(String option) {
        return options.contains(new OptionDTO(option));
    }

    /**
     * Throws when the option is absent, because indexOf then returns -1 and get(-1) fails. Call
     * contains first.
     */
    public boolean getValue(String option) {
        return options.get(options.indexOf(new OptionDTO(option))).getValue();
    }

    public OptionsDTO() {

    }

    public OptionsDTO(List<OptionDTO> options) {
        this.options = options;
    }

    public List<OptionDTO> getOptions() {
        return options;
    }

    public void setOptions(List<OptionDTO> options) {
        this.options = options;
    }
}

package com.application.xeropan.models.dto;

/**
 * A rank: its name, its medal (e.g. "gold") and its level (e.g. "master").
 */
public class RankDTO extends DTO {

    private String name;
    private String medal;
    private String level;

    public String getName() {
        return name;
    }

    public String getMedal() {
        return medal;
    }

    public String getLevel() {
        return level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMedal(String medal) {
        this.medal = medal;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}

/*
 * Holds one level entry, made of a title, an icon, a name and a point value, and exposes it
 * through the LevelVM interface. No field carries a JSON key annotation; values come from the
 * constructor or the setters.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.models.viewmodel.LevelVM;

public class LevelListDTO extends DTO implements LevelVM {

    private String levelTitle;

    private String icon;

    private String levelName;

    private int point;

    public LevelListDTO(String levelTitle, String icon, String levelName, int point) {
        this.levelTitle = levelTitle;
        this.icon = icon;
        this.levelName = levelName;
        this.point = point;
    }

    public void setLevelTitle(String levelTitle) {
        this.levelTitle = levelTitle;
    }

    @Override
    public String getIcon() {
        return icon;
    }

    /**
     * The interface names differ from the fields: getTitleName returns levelTitle, getName returns
     * levelName and getPoints returns point.
     */
    @Override
    public String getTitleName() { return levelTitle; }

    @Override
    public String getName() {
        return levelName;
    }

    @Override
    public int getPoints() {
        return point;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setPoint(int point) {
        this.point = point;
    }
}

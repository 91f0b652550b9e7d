package com.application.xeropan.models.viewmodel;

/**
 * A level of the level list: its icon, title, name and the points it needs.
 */
public interface LevelVM {
    String getIcon();
    String getTitleName();
    String getName();
    int getPoints();
}

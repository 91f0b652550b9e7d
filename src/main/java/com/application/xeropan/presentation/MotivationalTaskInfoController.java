package com.application.xeropan.presentation;

/**
 * Receives a tap on the info button of the daily tasks.
 */
public interface MotivationalTaskInfoController {
    void infoClicked();
}

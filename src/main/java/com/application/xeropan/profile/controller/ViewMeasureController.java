package com.application.xeropan.profile.controller;

/**
 * Told when a result view has been measured, so the views around it can be sized to it.
 */
public interface ViewMeasureController {

    void viewMeasured();
}

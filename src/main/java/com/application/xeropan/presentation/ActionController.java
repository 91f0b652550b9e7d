package com.application.xeropan.presentation;

/**
 * Starts the action named by a daily challenge item.
 */
public interface ActionController {
    void startAction(String actionType);
}

package com.application.xeropan.profile.controller;

/**
 * The profile screen holding the pages; each page tells it when its views are bound.
 */
public interface ProfilePageProvider {

    void viewBindingFinished(int position);
}

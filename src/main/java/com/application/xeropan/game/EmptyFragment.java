/*
 * Shows the fragment_empty layout, set by the EFragment annotation, with no logic of its own.
 */
package com.application.xeropan.game;

import com.application.xeropan.R;
import com.application.xeropan.core.XFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

/**
 * A page with nothing on it.
 */
@EFragment(R.layout.fragment_empty)
public class EmptyFragment extends XFragment {

    @AfterViews
    void init() {
    }
}

/*
 * A SceneManager bound to an Android Context. Each getInstance_ call builds a new instance, rebind
 * swaps the Context, and init_ does nothing.
 */
package com.application.xeropan.game;

import android.content.Context;

public final class SceneManager_
        extends SceneManager
{

    private Context context_;

    private SceneManager_(Context context) {
        context_ = context;
        init_();
    }

    public static SceneManager_ getInstance_(Context context) {
        return new SceneManager_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

/*
 * Creates the adapter for a given Context and copies that Context into the parent's context field;
 * rebind swaps in another Context the same way.
 */
package com.application.xeropan.tests.adapters;

import android.content.Context;

public final class TestType5RecyclerAdapter_
    extends TestType5RecyclerAdapter
{

    private Context context_;

    private TestType5RecyclerAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static TestType5RecyclerAdapter_ getInstance_(Context context) {
        return new TestType5RecyclerAdapter_(context);
    }

    private void init_() {
        super.context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}

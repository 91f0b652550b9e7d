/*
 * Base for evaluation child fragments: a null test over views and a setup-done flag.
 */
package com.application.xeropan.fragments.evaluation.viewFragments;

import android.os.Bundle;
import android.view.View;

import com.application.xeropan.core.XFragment;

public class EvaluationViewFragment extends XFragment
{
    /**
     * True if any given view is null; false when all are set or none are passed.
     */
    public boolean nullCheck(View... views){
        boolean b=false;
        for(View v : views)
            if(v==null) {b=true; break;}
        return b;
    }

    boolean isSetupComplete=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

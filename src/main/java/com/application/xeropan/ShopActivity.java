/*
 * Hosts the shop inside the fragment-container layout. Once views are bound it titles the bar and
 * places a ShopFragment marked as running in this activity. It also hands results for one request
 * code to that fragment before the normal result handling.
 */
package com.application.xeropan;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.TitleBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_fragment_container)
public class ShopActivity extends XActivity {

    @ViewById
    FrameLayout fragmentContainer;
    @FragmentById
    protected TitleBar titleBar;
    protected ShopFragment currentFragment;


    /**
     * Replaces the container content on every call, so currentFragment always points at the newest
     * fragment. The commit is asynchronous, so the fragment is not attached when init returns.
     */
    @AfterViews
    void init()
    {
        titleBar.init(this, getResources().getString(R.string.shopTitle));

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        currentFragment = ShopFragment_.builder().isOnShopActivity(true).build();
        ft.replace(R.id.fragmentContainer, currentFragment).commit();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // results for this request code are handled by the shop fragment
        if(requestCode == 10001)
        {
            currentFragment.passActivityResultToFragment(requestCode, resultCode, data);
        }
        // The superclass still receives every result, including the one forwarded above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}

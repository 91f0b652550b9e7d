/*
 * Shows the credits screen: once its views are bound, init fills the text view from the
 * creditsText string resource parsed as HTML.
 */
package com.application.xeropan;

import android.text.Html;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.core.XActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_credits)
public class CreditsActivity extends XActivity {

    @ViewById
    RelativeLayout root;

    @ViewById
    TextView text;

    @AfterViews
    public void init() {
        // Html.fromHtml turns the markup in the resource into styled text, so the credits string
        // can carry formatting.
        text.setText(Html.fromHtml(getResources().getString(R.string.creditsText)));
    }
}

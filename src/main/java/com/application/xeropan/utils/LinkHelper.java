package com.application.xeropan.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.application.xeropan.R;
import com.application.xeropan.SettingsActivity;
import com.application.xeropan.SimpleWebViewActivity_;
import com.application.xeropan.SurveyActivity_;
import com.application.xeropan.models.dto.IslandProgressionItemDTO;

/**
 * Opens the app's outside pages: its store page for rating, the Facebook page to like, the
 * Twitter account to follow, the survey and a certificate. Results come back to the activity the
 * helper was made with, under the request codes given.
 */
public class LinkHelper {

    private Context context;

    public LinkHelper(Context context) {
        this.context = context;
    }

    /**
     * The store page of this app, in the store app or, without it, in the browser.
     */
    public void rateUs() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // Back from the store returns to the app, not to the store page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * The store page, opened for a result under SettingsActivity.RATE_US_RESULT_CODE.
     */
    public void rateUsForSettings() {
        try {
            start(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())), SettingsActivity.RATE_US_RESULT_CODE);
        } catch (ActivityNotFoundException e) {
            start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())), SettingsActivity.RATE_US_RESULT_CODE);
        }
    }

    public void openSurvey(int requestCode) {
        SurveyActivity_.intent(context).startForResult(requestCode);
    }

    /**
     * The Facebook page: in the Facebook app's web view (version 3002850 and above), on its page
     * screen in older versions, and in the browser without the app.
     */
    public void openFacebookForLike(int requestCode) {
        String facebookUrl = context.getString(R.string.facebook_url);
        String facebookPageId = context.getString(R.string.facebook_page_id);
        try {
            if (context.getPackageManager().getPackageInfo(context.getString(R.string.facebook_package_name), 0).versionCode >= 3002850) {
                start(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + facebookUrl)), requestCode);
            } else {
                start(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + facebookPageId)), requestCode);
            }
        } catch (Exception e) {
            start(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl)), requestCode);
        }
    }

    public void twitterFollow(int requestCode) {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.twitter_url))), requestCode);
    }

    /**
     * The certificate page in the web view screen, shared through the island hash.
     */
    public void openCertificate(IslandProgressionItemDTO islandProgressionItem) {
        SimpleWebViewActivity_.intent(context)
                .title(islandProgressionItem.getIslandName())
                .customHtml(islandProgressionItem.getCertificateHtml())
                .shareUrl(islandProgressionItem.getCertificatePreview())
                .shareHash(islandProgressionItem.getUserIslandHash())
                .start();
    }

    private void start(Intent intent, int requestCode) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}

// Stand-in for Branch deep linking: the link parameters are read locally from the opening intent's data and extras.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {

    private static Branch instance;

    private Branch() {
    }

    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    public static synchronized Branch getInstance() {
        return instance;
    }

    /**
     * The parameters are the activity intent's extras, then the query parameters of the link in
     * its "branch" extra and of data, each as a string; later ones win. The callback runs on the
     * main thread.
     */
    public boolean initSession(final BranchReferralInitListener callback, Uri data, Activity activity) {
        final JSONObject params = new JSONObject();
        BranchError error = null;
        try {
            Bundle extras = activity == null ? null : activity.getIntent().getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    params.put(key, String.valueOf(extras.get(key)));
                }
                if (extras.get("branch") instanceof String) {
                    putQuery(params, Uri.parse(extras.getString("branch")));
                }
            }
            if (data != null) {
                putQuery(params, data);
            }
        } catch (JSONException e) {
            error = new BranchError(e.getMessage());
        }
        final BranchError sessionError = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onInitFinished(params, sessionError);
                }
            }
        });
        return true;
    }

    private static void putQuery(JSONObject params, Uri link) throws JSONException {
        if (link.isOpaque()) {
            return;
        }
        for (String name : link.getQueryParameterNames()) {
            params.put(name, link.getQueryParameter(name));
        }
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }
}

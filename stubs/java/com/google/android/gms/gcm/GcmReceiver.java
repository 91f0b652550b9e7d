// Stand-in for Google Cloud Messaging's GcmReceiver: hands a c2dm RECEIVE broadcast to the app's GcmListenerService.
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

public class GcmReceiver extends BroadcastReceiver {

    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    /**
     * The message goes on unchanged to the service of this package that takes the RECEIVE action;
     * without one it is dropped.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE.equals(intent.getAction())) {
            return;
        }
        Intent service = new Intent(intent);
        service.setComponent(null);
        service.setPackage(context.getPackageName());
        // as the library: the package category addresses the receiver, not the listener service
        service.removeCategory(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveService(service, 0);
        if (info == null || info.serviceInfo == null) {
            return;
        }
        service.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
        context.startService(service);
    }
}

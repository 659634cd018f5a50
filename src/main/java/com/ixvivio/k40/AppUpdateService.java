/*
 * Checks, each time it is started, whether the active network is a connected Wi-Fi network, logs
 * the result and then stops itself.
 */
package com.ixvivio.k40;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.ixvivio.k40.util.AppLog;

public class AppUpdateService extends Service {
    public AppUpdateService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // False when there is no active network, when it is not connected, or when it is not
        // Wi-Fi.
        boolean wifi = networkInfo != null && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        AppLog.logBoolean("AppUpdateService",wifi);
        // Stopping with this startId leaves the service running if a newer start request has
        // arrived. START_NOT_STICKY keeps the system from restarting the service after it is
        // killed.
        stopSelf(startId);
        return START_NOT_STICKY;

    }
}

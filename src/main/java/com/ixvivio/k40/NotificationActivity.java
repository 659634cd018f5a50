/*
 * Dismisses the notification whose id arrives in the "rowid" extra, using -1 when the extra is
 * absent, then finishes at once without setting any layout.
 */
package com.ixvivio.k40;

import android.app.NotificationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class NotificationActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        int rowId = getIntent().getIntExtra("rowid", -1);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(rowId);
        finish();
    }
}

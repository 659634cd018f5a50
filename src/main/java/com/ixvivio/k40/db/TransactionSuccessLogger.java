/*
 * On task success, logs the photoId of the ImageLink given at construction. The result object is
 * ignored, and a null item throws when success arrives.
 */
package com.ixvivio.k40.db;

import com.google.android.gms.tasks.OnSuccessListener;
import com.ixvivio.k40.model.ImageLink;
import com.ixvivio.k40.util.AppLog;

public final class TransactionSuccessLogger implements OnSuccessListener {

    final ImageLink item;

    public TransactionSuccessLogger(ImageLink item) {
        super();
        this.item = item;
    }

    @Override
    public void onSuccess(Object o) {
        AppLog.logText("Transaction success!", item.photoId);
    }
}

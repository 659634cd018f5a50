/*
 * Task failure listener that logs any exception through AppLog under one fixed message.
 */
package com.ixvivio.k40.db;

import com.google.android.gms.tasks.OnFailureListener;
import com.ixvivio.k40.util.AppLog;

public final class TransactionFailureLogger implements OnFailureListener {
    @Override
    public void onFailure(Exception ex) {
        AppLog.logException("Transaction failure.", ex);
    }
}

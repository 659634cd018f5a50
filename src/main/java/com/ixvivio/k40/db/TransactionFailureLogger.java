package com.ixvivio.k40.db;

import com.google.android.gms.g.f;
import com.ixvivio.k40.util.AppLog;

/**
 * Failure callback that logs the exception under a fixed message and does nothing else.
 */
public final class TransactionFailureLogger implements f {
    @Override
    public void a(Exception ex) {
        AppLog.logException("Transaction failure.", ex);
    }
}

// Stand-in for play-services' OnSuccessListener (real name).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}

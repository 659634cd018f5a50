// Stand-in for play-services' OnFailureListener (real name).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}

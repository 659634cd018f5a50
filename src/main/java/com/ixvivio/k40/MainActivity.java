package com.ixvivio.k40;

import android.os.Bundle;
import android.support.v7.app.e;

/**
 * Shows the activity_main layout and nothing more.
 */
public class MainActivity extends e  {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}

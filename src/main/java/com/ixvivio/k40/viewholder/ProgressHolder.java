/*
 * Holds the loading-row progress bar of a RecyclerView list, looked up once by id when the holder
 * is created.
 */
package com.ixvivio.k40.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.ixvivio.k40.R;

public final class ProgressHolder extends RecyclerView.ViewHolder
{
    public ProgressBar progressBar;

    public ProgressHolder(View v)
    {
        super(v);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
    }
}

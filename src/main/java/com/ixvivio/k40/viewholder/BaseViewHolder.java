/*
 * Base holder whose protected constructor only passes the row view to RecyclerView.ViewHolder.
 */
package com.ixvivio.k40.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    protected BaseViewHolder(View view) {
        super(view);
    }
}

/*
 * Common RecyclerView holder type that lets one adapter hold both folder and note rows.
 */
package com.example.plaba_000.securenotebook.adapters.restore;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AbstractRestoreViewHolder extends RecyclerView.ViewHolder {
    public AbstractRestoreViewHolder(View itemView) {
        super(itemView);
    }
}

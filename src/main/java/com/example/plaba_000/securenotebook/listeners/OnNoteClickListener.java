package com.example.plaba_000.securenotebook.listeners;

import android.support.v4.app.ActivityOptionsCompat;

/**
 * Told which note of a list was tapped, with the transition to open it with.
 */
public interface OnNoteClickListener {
    void onNoteClick(int position, ActivityOptionsCompat options);
}

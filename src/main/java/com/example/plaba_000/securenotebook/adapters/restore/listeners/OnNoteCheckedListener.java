/*
 * Callbacks for a note row at a given position being checked or unchecked.
 */
package com.example.plaba_000.securenotebook.adapters.restore.listeners;

public interface OnNoteCheckedListener {
    public void onNoteCheck(int position);
    public void onNoteUnCheck(int position);
}

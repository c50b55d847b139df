/*
 * Callbacks for a folder row at a given position being checked or unchecked.
 */
package com.example.plaba_000.securenotebook.adapters.restore.listeners;

public interface OnFolderCheckedListener {
    public void onFolderCheck (int position);

    public void onFolderUncheck(int position);
}

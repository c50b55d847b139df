package com.example.plaba_000.securenotebook.adapters.restore.listeners;

/**
 * Takes the folder row's position, as the check listeners do.
 */
public interface OnFolderExpandClick {
    public void expandFolder(int position);

    public void hideFolder(int position);
}

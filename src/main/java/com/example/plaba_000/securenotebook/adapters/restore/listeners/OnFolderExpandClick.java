package com.example.plaba_000.securenotebook.adapters.restore.listeners;

/**
 * Takes a view item id, not a position as the check listeners do.
 */
public interface OnFolderExpandClick {
    public void expandFolder(int viewItemId);

    public void hideFolder(int viewItemId);
}

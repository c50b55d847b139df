package com.example.plaba_000.securenotebook.interfaces;

/**
 * Reloads the note pages after a note moved to another folder.
 */
public interface IFragmentNoteListUpdater {
    void updateFragment();
}

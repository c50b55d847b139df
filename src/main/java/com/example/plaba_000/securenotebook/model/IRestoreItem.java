package com.example.plaba_000.securenotebook.model;

/**
 * An item of the restore list: restore type 0 is a folder, 1 a note.
 */
public interface IRestoreItem {
    int getRestoreType();
}

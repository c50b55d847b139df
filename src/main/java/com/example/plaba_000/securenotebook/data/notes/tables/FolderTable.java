/*
 * Names the Folders table and its columns, and builds its CREATE statement; Notes.FolderId refers
 * to this table's ID column.
 */
package com.example.plaba_000.securenotebook.data.notes.tables;

import android.support.annotation.NonNull;

public class FolderTable {

    public static final String FOLDER_TABLE = "Folders";
    /**
     * RestoreDbHelper looks up the id of the folder with this name when a notes row has no
     * FolderId column.
     */
    public static final String DEFAULT_FOLDER_NAME = "Default";

    public interface FolderColumns {
        String ID = "ID";
        String NAME = "Name";
    }

    @NonNull
    public static String create() {
        return "CREATE TABLE IF NOT EXISTS " + FOLDER_TABLE + " (" +
                FolderColumns.ID + " integer primary key autoincrement, " +
                FolderColumns.NAME + " VARCHAR" +
                ");";
    }
}

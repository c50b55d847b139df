/*
 * Names the Notes table and its columns, and builds its CREATE statement, which links each note to
 * a folder through FolderId. RestoreDbHelper reads these columns by name when it turns rows into
 * Note objects.
 */
package com.example.plaba_000.securenotebook.data.notes.tables;

import android.support.annotation.NonNull;

public class NoteTable {

    public static final String NOTES_TABLE = "Notes";

    public interface NoteColumns {
        String ID = "ID";
        String SUBJECT = "Subject";
        String NOTE = "Note";
        String DATE = "Date";
        String STYLE = "Style";
        String TAG = "Tag";
        String REMINDER = "Reminder";
        String FOLDER_ID = "FolderId";
    }

    @NonNull
    public static String create() {
        // When an insert gives no Date, the insert time is stored. FolderId references
        // Folders(ID), and SQLite checks that reference only when foreign keys are enabled on the
        // connection.
        return "CREATE TABLE IF NOT EXISTS " + NOTES_TABLE + " (" +
                NoteColumns.ID + " integer primary key autoincrement, " +
                NoteColumns.SUBJECT + " VARCHAR, " +
                NoteColumns.NOTE + " VARCHAR, " +
                NoteColumns.DATE + " DATETIME DEFAULT CURRENT_TIMESTAMP, " +
                NoteColumns.STYLE + " VARCHAR, " +
                NoteColumns.TAG + " VARCHAR, " +
                NoteColumns.REMINDER + " VARCHAR, " +
                NoteColumns.FOLDER_ID + " INTEGER, FOREIGN KEY (" +
                NoteColumns.FOLDER_ID + ") References " +
                FolderTable.FOLDER_TABLE + " (" +
                FolderTable.FolderColumns.ID + ")" +
                ");";
    }
}

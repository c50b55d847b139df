/*
 * Names the Images table and builds its CREATE statement. Each row describes one image and links
 * it to a note through the noteId column.
 */
package com.example.plaba_000.securenotebook.data.notes.tables;

import android.support.annotation.NonNull;

public class ImageTable {

    public static final String IMAGE_TABLE = "Images";

    public interface ImageColumns {
        String ID = "ID";
        String IMAGE_URI = "imageURI";
        String WIDTH = "width";     //images element width
        String HEIGHT = "height";   //images element height
        /**
         * This column is text, so RestoreDbHelper binds the note id as a string when it selects a
         * note's images.
         */
        String NOTE_ID = "noteId";
    }

    @NonNull
    public static String create() {
        return "CREATE TABLE IF NOT EXISTS " + IMAGE_TABLE + " (" +
                ImageColumns.ID + " integer primary key autoincrement, " +
                ImageColumns.IMAGE_URI + " VARCHAR, " +
                ImageColumns.WIDTH + " INTEGER, " +
                ImageColumns.HEIGHT + " INTEGER, " +
                ImageColumns.NOTE_ID + " VARCHAR" +
                ");";
    }
}

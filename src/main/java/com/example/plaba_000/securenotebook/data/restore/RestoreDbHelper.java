/*
 * Reads authentication settings, the security question and answer, notes, image attachments and
 * folders from an SQLiteDatabase that the caller passes into each method; the helper holds no
 * database of its own. Every method runs a raw query, copies the first row or all rows into
 * strings or model objects, and closes the cursor. A query that matches no row gives 0, false, an
 * empty string, null or an empty list. The stored Context is used only when a notes cursor has no
 * FolderId column.
 */
package com.example.plaba_000.securenotebook.data.restore;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.support.annotation.Nullable;
import android.util.Log;

import com.example.plaba_000.securenotebook.data.notes.DBHandler;
import com.example.plaba_000.securenotebook.data.notes.tables.AuthTable;
import com.example.plaba_000.securenotebook.data.notes.tables.FolderTable;
import com.example.plaba_000.securenotebook.data.notes.tables.ImageTable;
import com.example.plaba_000.securenotebook.data.notes.tables.NoteTable;
import com.example.plaba_000.securenotebook.model.ImageAttach;
import com.example.plaba_000.securenotebook.model.Note;
import com.example.plaba_000.securenotebook.model.folder.Folder;

import java.util.ArrayList;
import java.util.List;

public class RestoreDbHelper {

    /**
     * Used only to reach DBHandler for the default folder id in getNoteFromCursor; none of this
     * class's own queries go through it.
     */
    private Context mContext;

    public RestoreDbHelper(Context c) {
        mContext = c;
    }

    /**
     * count(column) counts only non-null values. For example, with one MyUser row where Password
     * is set and Pattern is null, "Password" gives 1 and "Pattern" gives 0. The column name is
     * pasted into the SQL text, so it must be a MyUser column name.
     */
    int authMethodCount(SQLiteDatabase database, final String authMethod) {
        int countResult = 0;
        // selecting number of records of the given column from MyUser
        String query = "SELECT count(" + authMethod + ") from MyUser";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor != null) {
            // if we have found something
            if (cursor.moveToFirst()) {
                // indexing from 0
                countResult = cursor.getInt(0);
            } else {
                // An aggregate with no GROUP BY returns one row, so this branch is not expected;
                // the result stays 0.
                Log.e("TAG1", "Can't move cursor to first");
            }
            cursor.close();
        } else {
            Log.e("TAG1", "Cursor is null");
        }
        return countResult;
    }

    /**
     * Asks the sqlite_master catalogue instead of querying the table itself, so a database without
     * the table returns false rather than raising the error a direct SELECT would.
     */
    boolean authTableExists(SQLiteDatabase database) {
        boolean recordExists = false;

        Cursor cursor = database.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?", new String[]{AuthTable.AUTHENTICATION_TABLE});
        // With no row there is no count, so the cursor is closed and the result stays false.
        if (!cursor.moveToFirst()) cursor.close();
        else {
            int count = cursor.getInt(0);
            cursor.close();
            recordExists = count > 0 ;
        }
        return recordExists;
    }

    String authMethodBack(SQLiteDatabase database) {
        String authResult = "";
        // data from table
        String query = "SELECT * FROM Authentication";
        // Column 0 of the first row is AuthMethod, because AuthTable.create defines no other
        // column. An empty table leaves the empty string.
        Cursor cursor = database.rawQuery(query, null);
        if (cursor != null) {
            // if we have found something
            if (cursor.moveToFirst()) {
                // indexing from 0
                authResult = cursor.getString(0);
            } else {
                Log.e("TAG1", "Can't move cursor to first");
            }
            cursor.close();
        } else {
            Log.e("TAG1", "Cursor is null");
        }
        return authResult;
    }

    /**
     * This method returns the value of certain column from MyUser
     */
    String selectAuthMethod(SQLiteDatabase database, final String authMethod) {
        // Stays null when MyUser has no rows, unlike the question and answer readers, which
        // default to empty strings. As in authMethodCount, the column name is pasted into the SQL
        // text.
        String pass = null;
        // selecting password back from table
        Cursor cursor = database.rawQuery("SELECT " + authMethod + " FROM MyUser", null);

        // getCount is checked first, so moveToFirst succeeds; only the first row is read, and the
        // cursor is closed on both branches.
        if (cursor.getCount() > 0) {
            // moving cursor to first record
            cursor.moveToFirst();

            // indexing from 0 (only 1 column to select from)
            pass = cursor.getString(0);
            cursor.close();
        } else {
            cursor.close();
        }
        return pass;
    }

    /**
     * This method returns question which was saved during security question set up
     */
    String selectQuestion(SQLiteDatabase database) {
        // Only the first stored question is returned; an empty table leaves the empty string.
        String question = "";
        // selecting question from table
        String secQuery = "SELECT Question FROM Security;";
        Cursor cursor = database.rawQuery(secQuery, null);
        if (cursor != null) {
            // An exception while reading is printed, and the method returns whatever value
            // question holds at that point.
            try {
                if (cursor.moveToFirst()) {
                    // indexing from 0
                    question = cursor.getString(0);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return question;
    }

    /**
     * This method returns answer which was saved during security question set up
     */
    String selectAnswer(SQLiteDatabase database) {
        // Works like selectQuestion for the Answer column: it reads the first row only and returns
        // an empty string when the table has no rows.
        String answer = "";
        // selecting answer from table
        String ansQuery = "Select Answer FROM Security";
        Cursor cursor = database.rawQuery(ansQuery, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) answer = cursor.getString(0);
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return answer;
    }

    /**
     * This method returns list of all saved notes
     */
    List<Note> getAllNotes(SQLiteDatabase database) {
        List<Note> noteList = new ArrayList<>();
        // selecting all notes from table
        String query = "SELECT * FROM Notes ORDER by " + NoteTable.NoteColumns.ID + " desc";
        // Newest first: autoincrement ids grow with each insert, so a descending ID puts the
        // latest note at the top.
        Cursor cursor = database.rawQuery(query, null);

        if (cursor != null) {
            // If mapping a row throws, the exception is printed and the loop stops; the notes
            // already read are still returned.
            try {
                if (cursor.moveToFirst()) {
                    do {
                        Note note = getNoteFromCursor(cursor);
                        noteList.add(note);

                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs after success and after an exception, so the cursor is released either way.
                cursor.close();
            }
        }
        return noteList;
    }

    /**
     * This method returns all saved notes from certain folder
     */
    List<Note> getNotesList(SQLiteDatabase database, Folder folder) {
        List<Note> noteList = new ArrayList<>();

        // Selecting only Notes.* keeps the same columns as getAllNotes, so getNoteFromCursor can
        // map the rows. The unqualified Name resolves to Folders because Notes has no Name column.
        // The inner join drops notes whose FolderId matches no folder.
        String query = "SELECT " + NoteTable.NOTES_TABLE + ".* FROM " + NoteTable.NOTES_TABLE +
                " JOIN " + FolderTable.FOLDER_TABLE + " ON " + NoteTable.NOTES_TABLE + "." + NoteTable.NoteColumns.FOLDER_ID +
                " = " + FolderTable.FOLDER_TABLE + "." + FolderTable.FolderColumns.ID +
                " WHERE " + FolderTable.FolderColumns.NAME + " = ? " +
                " ORDER by " + NoteTable.NoteColumns.ID + " desc";
        // Folders are matched by name, not id, so if two folders share a name, notes from both are
        // returned.
        Cursor cursor = database.rawQuery(query, new String[]{folder.getName()});

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        Note note = getNoteFromCursor(cursor);
                        noteList.add(note);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

        return noteList;
    }

    /**
     * Each column is found with getColumnIndexOrThrow, so a missing column raises
     * IllegalArgumentException. For every column except FolderId, that exception reaches the catch
     * in getAllNotes or getNotesList.
     */
    private Note getNoteFromCursor(Cursor cursor) {
        Note note = new Note();
        note.setId(cursor.getString(cursor.getColumnIndexOrThrow(NoteTable.NoteColumns.ID)));
        note.setSubject(cursor.getString(cursor.getColumnIndexOrThrow(NoteTable.NoteColumns.SUBJECT)));
        note.setNote(cursor.getString(cursor.getColumnIndexOrThrow(NoteTable.NoteColumns.NOTE)));
        note.setDate(cursor.getString(cursor.getColumnIndexOrThrow(NoteTable.NoteColumns.DATE)));
        note.setStyle(cursor.getString(cursor.getColumnIndexOrThrow(NoteTable.NoteColumns.STYLE)));
        note.setTag(cursor.getString(cursor.getColumnIndexOrThrow(NoteTable.NoteColumns.TAG)));
        note.setReminder(cursor.getString(cursor.getColumnIndexOrThrow(NoteTable.NoteColumns.REMINDER)));

        /** a note without a FolderId column falls back to the default folder **/
        try {
            note.setFolderId(cursor.getString(cursor.getColumnIndexOrThrow(NoteTable.NoteColumns.FOLDER_ID)));
        } catch (IllegalArgumentException e) {
            // The fallback id comes from DBHandler through the stored Context, not from the
            // database parameter, and is looked up by FolderTable.DEFAULT_FOLDER_NAME.
            note.setFolderId(DBHandler.getInstance(mContext).getFolderIdFromName(FolderTable.DEFAULT_FOLDER_NAME));
        }
        return note;
    }

    /**
     * selects all images attached to certain note
     **/
    ArrayList<ImageAttach> selectAttachedImages(SQLiteDatabase database, String noteId) {
        String query = "SELECT * FROM " + ImageTable.IMAGE_TABLE
                + " WHERE " + ImageTable.ImageColumns.NOTE_ID + " = ? ";
        // noteId is bound as a query argument and compared with the text noteId column; a note
        // with no images gives an empty list.
        Cursor cursor = database.rawQuery(query, new String[]{noteId});

        return getImageAttachesList(cursor);
    }

    /**
     * Turns each row into one ImageAttach. An exception while mapping is printed, and the
     * attachments read before it are returned.
     */
    private ArrayList<ImageAttach> getImageAttachesList(Cursor cursor) {
        ArrayList<ImageAttach> imageAttaches = new ArrayList<>();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        imageAttaches.add(getImageAttachFromCursor(cursor));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return imageAttaches;
    }

    /**
     * Uses getColumnIndex, which returns -1 for a missing column instead of throwing the way
     * getColumnIndexOrThrow does in getNoteFromCursor.
     */
    private ImageAttach getImageAttachFromCursor(Cursor cursor) {
        ImageAttach imageAttach = new ImageAttach();
        imageAttach.setId(cursor.getString(cursor.getColumnIndex(ImageTable.ImageColumns.ID)));
        imageAttach.setImageUriString(cursor.getString(cursor.getColumnIndex(ImageTable.ImageColumns.IMAGE_URI)));
        imageAttach.setWidth(cursor.getInt(cursor.getColumnIndex(ImageTable.ImageColumns.WIDTH)));
        imageAttach.setHeight(cursor.getInt(cursor.getColumnIndex(ImageTable.ImageColumns.HEIGHT)));
        imageAttach.setNoteId(cursor.getString(cursor.getColumnIndex(ImageTable.ImageColumns.NOTE_ID)));
        return imageAttach;
    }

    /**
     * Returns the Name of the folder whose ID equals folderID, or null when no folder matches or
     * the cursor is null. The id is bound as a string argument.
     */
    @Nullable
    String getFolderNameFromId(SQLiteDatabase database, final String folderID) throws SQLiteException {
        String query = "SELECT " + FolderTable.FolderColumns.NAME + " FROM " + FolderTable.FOLDER_TABLE
                + " WHERE " + FolderTable.FolderColumns.ID + " = ? ";
        Cursor cursor = database.rawQuery(query, new String[]{folderID});

        if (cursor != null) {
            // ID is the primary key, so at most one row can match.
            if (cursor.moveToFirst()) {
                String folderName = cursor.getString(cursor.getColumnIndex(FolderTable.FolderColumns.NAME));
                cursor.close();
                return folderName;
            }
            cursor.close();
        }
        return null;
    }

    /**
     * get all folders
     */
    List<Folder> getFolderList(SQLiteDatabase database) {
        // There is no ORDER BY, so the folders come back in whatever order SQLite returns them.
        String query = "SELECT * FROM " + FolderTable.FOLDER_TABLE;
        Cursor cursor = database.rawQuery(query, null);

        return getFolderListFromCursor(cursor);
    }

    /**
     * Turns every row into a Folder and closes a non-null cursor; an empty table or a null cursor
     * gives an empty list.
     */
    List<Folder> getFolderListFromCursor(Cursor cursor) {
        List<Folder> folderList = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    folderList.add(getFolderFromCursor(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return folderList;
    }

    /**
     * Reads ID and Name by column name, so any cursor that has those two columns can be mapped.
     */
    Folder getFolderFromCursor(Cursor cursor) {
        Folder folder = new Folder();
        folder.setId(cursor.getString(cursor.getColumnIndex(FolderTable.FolderColumns.ID)));
        folder.setName(cursor.getString(cursor.getColumnIndex(FolderTable.FolderColumns.NAME)));
        return folder;
    }

}

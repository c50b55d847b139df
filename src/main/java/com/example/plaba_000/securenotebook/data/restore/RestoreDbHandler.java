package com.example.plaba_000.securenotebook.data.restore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.support.annotation.Nullable;

import com.example.plaba_000.securenotebook.model.ImageAttach;
import com.example.plaba_000.securenotebook.model.Note;
import com.example.plaba_000.securenotebook.model.folder.Folder;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazy singleton over the restored copy at Temporary Data/MyDB. Every query is passed to
 * RestoreDbHelper together with this read-only database.
 */
public class RestoreDbHandler {

    private static volatile RestoreDbHandler mInstance = null;

    private SQLiteDatabase database;
    private RestoreDbHelper dbHelper;

    /**
     * The database is opened read-only, so any write through it throws. Without a create flag,
     * openDatabase throws if the file does not exist yet.
     */
    private RestoreDbHandler(Context c) {
        dbHelper = new RestoreDbHelper(c);
        // opening database
        database = SQLiteDatabase.openDatabase(c.getApplicationContext().getDir("Temporary Data",
                Context.MODE_PRIVATE).getPath() + "/MyDB", null, SQLiteDatabase.OPEN_READONLY);
    }

    public static RestoreDbHandler getInstance(Context c) {
        // Double-checked locking. The second read inside the lock stops two threads from each
        // opening the database.
        RestoreDbHandler localInstance = mInstance;
        if (localInstance == null) {
            synchronized (RestoreDbHandler.class) {
                localInstance = mInstance;
                if (localInstance == null) {
                    // The application context is stored so the singleton does not hold on to an
                    // Activity.
                    mInstance = localInstance = new RestoreDbHandler(c.getApplicationContext());
                }
            }
        }
        return localInstance;
    }

    public void closeDb() {
        // closing database and null'ifying instance for second use
        database.close();
        // Clearing the instance lets the next getInstance reopen the file. Any reference kept from
        // before now points at a closed database.
        mInstance = null;
    }

    /**
     * returns a number of records of certain column in the user table
     *
     * @param authMethod column with users saved data
     * @return 0 in case no records found or on error, otherwise the number of records
     */
    public int authMethodCount(final String authMethod) {
        return dbHelper.authMethodCount(database, authMethod);
    }

    /**
     * returns true if table exists and false if not
     */
    public boolean authTableExists() {
        return dbHelper.authTableExists(database);
    }

    /**
     * This method returns authentication method used by user
     */
    public String authMethodBack() {
        return dbHelper.authMethodBack(database);
    }

    /**
     * This method returns password or patter id saved in database to compare insertd one
     */
    public String selectAuthMethod(final String authMethod) {
        return dbHelper.selectAuthMethod(database, authMethod);
    }

    /**
     * This method returns question which was saved during security question set up
     */
    public String selectQuestion() {
        return dbHelper.selectQuestion(database);
    }

    /**
     * This method returns answer which was saved during security question set up
     */
    public String selectAnswer() {
        return dbHelper.selectAnswer(database);
    }

    /**
     * This method returns list of all saved notes
     */
    public List<Note> getAllNotes() {
        return dbHelper.getAllNotes(database);
    }

    /**
     * This method returns all saved notes from certain folder
     */
    public List<Note> getNotesList(Folder folder) {
        return dbHelper.getNotesList(database, folder);
    }

    /**
     * selects all images attached to certain note
     **/
    public ArrayList<ImageAttach> selectAttachedImages(String noteId) {
        return dbHelper.selectAttachedImages(database, noteId);
    }

    /**
     * get all folders
     */
    public List<Folder> getFolderList() {
        return dbHelper.getFolderList(database);
    }

    /**
     * get folder name from folder id
     */
    @Nullable
    public String getFolderNameFromId(String folderID) throws SQLiteException {
        return dbHelper.getFolderNameFromId(database, folderID);
    }
}

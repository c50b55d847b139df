/*
 * A single shared gateway to the notes database: one instance opens a writable SQLiteDatabase
 * through NotesDBHelper when it is built and keeps it for the life of the process. Every other
 * public method passes that same database handle to the NotesDBHelper method of the same purpose
 * and returns its result unchanged. The methods fall into groups for authentication, notes, login,
 * image attachments and folders. closeDb closes the shared handle but does not clear the cached
 * instance, so any call after it hands the closed database to the helper.
 */
package com.example.plaba_000.securenotebook.data.notes;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.example.plaba_000.securenotebook.model.ImageAttach;
import com.example.plaba_000.securenotebook.model.Note;
import com.example.plaba_000.securenotebook.model.folder.Folder;

import java.util.ArrayList;
import java.util.List;

public class DBHandler {
    /**
     * Marked volatile so that a thread reading this field outside the lock in getInstance sees a
     * fully constructed object.
     */
    private static volatile DBHandler mInstance = null;
    private SQLiteDatabase database;
    private NotesDBHelper dbHelper;

    /**
     * The constructor is private, so getInstance is the only way to get an instance and the
     * database is opened only once per instance.
     */
    private DBHandler(Context context) {
        dbHelper = new NotesDBHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each building their own instance. Only the
     * first caller's context is used; contexts passed on later calls are ignored.
     */
    public static DBHandler getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DBHandler.class) {
                // The application context is stored instead of the caller's, so the long-lived
                // singleton does not hold a reference to a shorter-lived component such as an
                // Activity.
                if (mInstance == null)  mInstance = new DBHandler(context.getApplicationContext());
            }
        }
        return mInstance;
    }

    /*
    AUTHENTICATION_METHODS_TABLE
     */
    public String authMethodBack() {
        return dbHelper.authMethodBack(database);
    }

    public boolean authTableExists() {
        return dbHelper.authTableExists(database);
    }

    public void insertAuthMethod(String currentAuth) {
        dbHelper.insertAuthMethod(database, currentAuth);
    }

    /*
    COMMON METHOD
     */
    public int selectCountTable(String tableName) {
        // The table name is passed straight through to the helper, so any table can be counted by
        // name.
        return dbHelper.selectCount(database, tableName);
    }

    /*
    NOTES_TABLE
    */
    public void insertFirstNote(Note newWelcomeNote) {
        dbHelper.insertFirstNote(database, newWelcomeNote);
    }

    public List<Note> getNotesList(Folder currentFolder, int sortPrefValue) {
        return dbHelper.getNotesList(database, currentFolder, sortPrefValue);
    }

    public void deleteFromTable(String tableName) {
        dbHelper.deleteFromTable(database, tableName);
    }

    public Note selectNote(String intentNoteKey) {
        return dbHelper.selectNote(database, intentNoteKey);
    }

    public List<Note> searchNotes(String searchString) {
        return dbHelper.searchNotes(database, searchString);
    }

    public void editNote(Note editedNote) {
        dbHelper.editNote(database, editedNote);
    }

    /**
     * This overload also passes a reminder flag; the one-argument version above calls a different
     * helper method.
     */
    public void editNote(Note tempNote, boolean reminder) {
        dbHelper.editNote(database, tempNote, reminder);
    }

    public void updateNoteFolderId(Note note) {
        dbHelper.updateNoteFolderId(database, note);
    }

    public void deleteNote(String urlNoteKey) {
        dbHelper.deleteNote(database, urlNoteKey);
    }

    public int authMethodCount(String authMethod) {
        return dbHelper.authMethodCount(database, authMethod);
    }

    /**
     * Returns the long that the helper's saveNote produces, without changing it.
     */
    public long saveNote(Note note, boolean reminder) {
        return dbHelper.saveNote(database, note, reminder);
    }

    public long insertRestoredNotes(Note note) {
        return dbHelper.insertRestoredNotes(database, note);
    }

    /*
    LOGIN METHODS
     */
    public boolean loginCheck(String authPref, String passEt) {
        return dbHelper.loginCheck(database, authPref, passEt);
    }

    public void setPass(String authMethod, String newPass) {
        dbHelper.setPass(database, authMethod, newPass);
    }

    public void setSecurity(String chosenQuestion, String answer) {
        dbHelper.setSecurity(database, chosenQuestion, answer);
    }

    public String selectQuestion() {
        return dbHelper.selectQuestion(database);
    }

    public boolean answerCheck(String answer) {
        return dbHelper.answerCheck(database, answer);
    }

    /**
     * Closes the single handle shared by every caller. A later getInstance returns this same
     * instance, still holding the closed database.
     */
    public void closeDb () {
        database.close();
    }

    /*
    IMAGE ATTACH
     */
    public void insertImageAttach(ArrayList<ImageAttach> imgList, String noteId) {
        dbHelper.insertImageAttach(database, imgList, noteId);
    }

    public void insertImage(ImageAttach imageAttach, String noteId) {
        dbHelper.insertImage(database, imageAttach, noteId);
    }

    public ArrayList<ImageAttach> selectAttachedImages(String currentNoteId) {
        return dbHelper.selectAttachedImages(database, currentNoteId);
    }

    public void deleteImages(String noteId) {
        dbHelper.deleteImages(database, noteId);
    }

    public void deleteImage(String imgId, String noteId) {
        dbHelper.deleteImage(database, imgId, noteId);
    }

    public void updateImage(ImageAttach imageAttach) {
        dbHelper.updateImage(database, imageAttach);
    }

    public ArrayList<ImageAttach> selectAllImages() {
        return dbHelper.selectAllImages(database);
    }

    /*
    FOLDERS
     */
    public long createFolder(Folder folder) {
        return dbHelper.createFolder(database, folder);
    }

    public List<Folder> getFolderList() {
        return dbHelper.getFolderList(database);
    }

    public void deleteFolder(String folderId) {
       dbHelper.deleteFolder(database, folderId);
    }

    public String getFolderNameFromId(String folderId) {
        return dbHelper.getFolderNameFromId(database, folderId);
    }

    public String getFolderIdFromName(String folderName) {
        return dbHelper.getFolderIdFromName(database, folderName);
    }

    public void deleteAllFolders() {
        dbHelper.deleteAllFolders(database);
    }

    public void renameFolder(Folder folder) {
        dbHelper.renameFolder(database, folder);
    }
}

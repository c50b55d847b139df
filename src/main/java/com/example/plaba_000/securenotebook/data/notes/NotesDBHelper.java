/*
 * Stores and reads a notebook app's data in a local SQLite database: notes, a security question
 * and answer, user credentials, the chosen authentication method, image attachments and folders.
 * The framework calls onCreate to build the whole schema for a new database, and onUpgrade to
 * bring older files up to version 5 step by step. Every other method takes its SQLiteDatabase from
 * the caller, so the class keeps no connection or other state between calls. Notes belong to a
 * folder through Notes.FolderId, which holds the folder's row ID as text. Cursor-reading methods
 * turn rows into Note, ImageAttach or Folder objects through private mappers and close the cursor
 * when done.
 */
package com.example.plaba_000.securenotebook.data.notes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.plaba_000.securenotebook.data.notes.tables.AuthTable;
import com.example.plaba_000.securenotebook.data.notes.tables.FolderTable;
import com.example.plaba_000.securenotebook.data.notes.tables.ImageTable;
import com.example.plaba_000.securenotebook.data.notes.tables.MyUserTable;
import com.example.plaba_000.securenotebook.data.notes.tables.NoteTable;
import com.example.plaba_000.securenotebook.data.notes.tables.SecurityTable;
import com.example.plaba_000.securenotebook.model.ImageAttach;
import com.example.plaba_000.securenotebook.model.Note;
import com.example.plaba_000.securenotebook.model.folder.Folder;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper compares DB_VERSION with the version stored in the database file. It runs
 * onCreate when no database exists and onUpgrade when the stored version is lower.
 */
class NotesDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "MyDB";
    /**
     * Raising this number makes onUpgrade run on existing installs. Each new step needs its own
     * oldVersion block there, and the new table or column must also be added to onCreate.
     */
    private static final int DB_VERSION = 5;


    NotesDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install builds the version 5 schema here and never passes through onUpgrade, so
        // both paths must end with the same tables and columns.
        db.execSQL(NoteTable.create());
        db.execSQL(SecurityTable.create());
        db.execSQL(MyUserTable.create());
        db.execSQL(AuthTable.create());
        db.execSQL(ImageTable.create());
        db.execSQL(FolderTable.create());

        // The Default folder must exist from the start because insertFirstNote finds its folder by
        // the name "Default". Without it FolderId would be null and the note would match no folder
        // in getNotesList's join.
        createFolder(db, new Folder("Default"));

        Log.v("TAG_FROM_DB", "DB Created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // These are separate ifs, not else-ifs, so the steps add up. A version 1 database runs all
        // four blocks in order, while a version 3 database runs only the <4 and <5 blocks.
        if (oldVersion < 2) {
            // ALTER TABLE ADD COLUMN throws when the column already exists. Catching SQLException
            // lets the remaining upgrade steps still run on such a database.
            try {
                /* Table MyUser Column Pattern added in 2nd version*/
                db.execSQL("ALTER TABLE MyUser ADD COLUMN Pattern VARCHAR");
            } catch (SQLException e) {
                Log.i("ADD COLUMN MyUser", "Pattern already exists");
            }

            try {
                /* Table Notes Column Style added in 2nd version*/
                db.execSQL("ALTER TABLE Notes ADD COLUMN Style VARCHAR");
            } catch (SQLException e) {
                Log.i("ADD COLUMN Table", "Style already exists");
            }

            try {
                /* Table Notes Column Tag added in 2nd version*/
                db.execSQL("ALTER TABLE Notes ADD COLUMN Tag VARCHAR");
            } catch (SQLException e) {
                Log.i("ADD COLUMN Table", "Tag already exists");
            }

            try {
                /* Table Notes Column Reminder added in 2nd version*/
                db.execSQL("ALTER TABLE Notes ADD COLUMN Reminder VARCHAR");
            } catch (SQLException e) {
                Log.i("ADD COLUMN Table", "Reminder already exists");
            }
        }

        if (oldVersion < 3) {
            db.execSQL(AuthTable.create());
        }
        if (oldVersion < 4) {
            db.execSQL(ImageTable.create());
        }
        if (oldVersion < 5) {
            db.execSQL(FolderTable.create());

            // The Default folder is inserted before notes are reassigned because its new row ID is
            // the value written into them. insert returns -1 on failure, and that -1 would then be
            // stored.
            long defaultId = createFolder(db, new Folder("Default"));

            try {
                db.execSQL("ALTER TABLE Notes ADD COLUMN FolderId VARCHAR");
            } catch (SQLException e) {
                Log.i("ADD COLUMN Table", "FolderId already exists");
            }

            // There is no WHERE clause, so every note that existed before version 5 moves into the
            // Default folder.
            db.execSQL("UPDATE Notes SET FolderId = ? ",
                    new String[]{String.valueOf(defaultId)});
        }


    }

    /**
     * Clearing the table before inserting keeps at most one row in it, which is the row
     * authMethodBack reads.
     */
    void insertAuthMethod(SQLiteDatabase database, String currentAuth) {
        deleteFromTable(database, "Authentication");
        ContentValues contentValues = new ContentValues();
        contentValues.put("AuthMethod", currentAuth);
        database.insert("Authentication", null, contentValues);
    }

    /**
     * Returns an empty string when the table has no row. It reads column 0 by position, so it
     * relies on AuthMethod being the table's first column.
     */
    String authMethodBack(SQLiteDatabase database) {
        String authResult = "";
        String selectQuery = "SELECT * FROM Authentication";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if(cursor != null){
            if(cursor.moveToFirst()){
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
     * Checks sqlite_master, which lists every table, so a missing table gives count 0 instead of
     * an error. For example, a count of 1 means "Authentication" exists.
     */
    boolean authTableExists(SQLiteDatabase database){
        boolean exists = false;
        String query = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?";
        Cursor cursor = database.rawQuery(query, new String[]{"Authentication"});
        if (cursor.moveToFirst()) {
            int count = cursor.getInt(0);
            cursor.close();
            if (count > 0) {
                exists = true;
            }
        } else {
            cursor.close();
        }
        return exists;
    }

    /**
     * A column name can't be bound as a parameter, so authMethod is concatenated into the query.
     * count(column) counts only the non-null values, which is the number of MyUser rows holding a
     * value for that method. An unknown column name makes rawQuery throw an SQLiteException.
     */
    int authMethodCount(SQLiteDatabase database, String authMethod){
        int authCount = 0;
        String query = "SELECT count(" + authMethod + ") from MyUser";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                authCount = cursor.getInt(0);
            } else {
                Log.e("TAG1", "Can't move cursor to first");
            }
            cursor.close();
        } else {
            Log.e("TAG1", "Cursor is null");
        }
        return authCount;
    }

    /**
     * The table name is concatenated into the query and every row is removed.
     */
    void deleteFromTable(SQLiteDatabase database, String table) {
        String query = "DELETE FROM " + table;
        database.execSQL(query);
    }

    /**
     * Returns 0 both for an empty table and when the cursor has no row.
     */
    int selectCount(SQLiteDatabase database, String table) {
        int countResult = 0;
        String countQuery = "SELECT count(*) FROM " + table;
        Cursor cursorCount = database.rawQuery(countQuery, null);
        if (cursorCount != null) {
            if (cursorCount.moveToFirst()) {
                countResult = cursorCount.getInt(0);
            } else {
                Log.e("TAG1", "Can't move cursor to first");
            }
            cursorCount.close();
        } else {
            Log.e("TAG1", "Cursor is null");
        }
        return countResult;
    }


    //------Notes Table-------------

    void insertFirstNote(SQLiteDatabase database, Note note) {
        // Only Subject, Note, Date and FolderId are written. Style, Tag and Reminder get no value
        // here.
        ContentValues contentValues = setValues(note);
        contentValues.put("FolderId", getFolderIdFromName(database, "Default"));
        database.insert("Notes", null, contentValues);
    }

    /**
     * Rewrites only Subject, Note and Date on the row whose ID matches. Style, Tag, Reminder and
     * FolderId keep their stored values.
     */
    void editNote(SQLiteDatabase database, Note note) {
        ContentValues contentValues = setValues(note);
        String noteId = note.getId();
        database.update("Notes", contentValues, "ID = ?", new String[]{noteId});
    }

    /**
     * When reminder is false, the Reminder column isn't touched, so an existing reminder stays in
     * place rather than being cleared.
     */
    void editNote(SQLiteDatabase database, Note note, boolean reminder) {
        ContentValues contentValues = setValues(note);
        String noteId = note.getId();
        if (reminder) {
            contentValues.put("Reminder", note.getReminder());
        }
        database.update("Notes", contentValues, "ID = ?", new String[]{noteId});
    }

    /**
     * Moving a note to another folder writes FolderId alone, leaving its text and other fields as
     * they are.
     */
    void updateNoteFolderId(SQLiteDatabase database, Note note) {
        ContentValues cv = new ContentValues();
        cv.put("FolderId", note.getFolderId());
        database.update("Notes", cv, "ID = ?", new String[]{note.getId()});
    }

    void deleteNote(SQLiteDatabase database, String noteId) {
        String deleteQuery = "DELETE FROM Notes WHERE ID = ?;";
        database.execSQL(deleteQuery, new String[]{noteId});
    }

    /**
     * Returns the new row ID, or -1 if SQLiteDatabase.insert fails. Reminder is written only when
     * the flag is set.
     */
    long saveNote(SQLiteDatabase database, Note note, boolean reminder) {
        ContentValues contentValues = setValues(note);
        contentValues.put("FolderId", note.getFolderId());
        contentValues.put("Style", note.getStyle());
        contentValues.put("Tag", note.getTag());


        if (reminder) {
            contentValues.put("Reminder", note.getReminder());
        }
        return database.insert("Notes", null, contentValues);
    }

    long insertRestoredNotes(SQLiteDatabase database, Note note) {
        // A restored note keeps its reminder only when getReminder is not null.
        return saveNote(database, note, note.getReminder() != null);
    }

    /**
     * Builds the three columns every note write shares. Callers add FolderId, Style, Tag or
     * Reminder as they need them.
     */
    private ContentValues setValues(Note note) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Subject", note.getSubject());
        contentValues.put("Note", note.getNote());
        contentValues.put("Date", note.getDate());
        return contentValues;
    }


    //-----------Security Table----------------------

    void setSecurity(SQLiteDatabase database, String question, String answer) {
        // Each call adds a new row without removing old ones. selectQuestion reads whichever row
        // its query returns first.
        ContentValues contentValues = new ContentValues();
        contentValues.put("Question", question);
        contentValues.put("Answer", answer);
        database.insert("Security", null, contentValues);
    }

    /**
     * Reads column 0 by position, so it relies on Question being the first column. Returns an
     * empty string when no row exists or reading fails.
     */
    String selectQuestion(SQLiteDatabase database) {
        String question = "";
        String selectQuery = "SELECT * FROM Security;";
        Cursor cursor = database.rawQuery(selectQuery, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    question = cursor.getString(0);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return question;
    }

    boolean answerCheck(SQLiteDatabase database, String answer) {
        // COLLATE NOCASE makes the match ignore case, so "Paris" matches a stored "paris". The
        // result is true when any row matches.
        boolean answerIsCorrect = true;
        String ansQuery = "Select Answer FROM Security WHERE Answer = ? COLLATE NOCASE";
        Cursor cursor = database.rawQuery(ansQuery, new String[]{answer});
        if (cursor.getCount() > 0) {
            cursor.close();
        } else {
            cursor.close();
            answerIsCorrect = false;
        }
        return answerIsCorrect;
    }


    //----------MyUser Table--------------
    boolean loginCheck(SQLiteDatabase database, String authMethod, String pass) {
        // authMethod names the column that is both selected and compared, so the result is true
        // when any MyUser row holds pass in that column.
        boolean passIsCorrect = true;
        Cursor c = database.rawQuery("SELECT " + authMethod + " FROM MyUser WHERE " + authMethod + " = ?", new String[]{pass});
        if (c.getCount() > 0) {
            c.close();
        } else {
            c.close();
            passIsCorrect = false;
        }
        return passIsCorrect;
    }

    void setPass(SQLiteDatabase database, String authMethod, String pass) {
        // Each call inserts a new MyUser row with only that one column set. This is the kind of
        // row authMethodCount counts.
        ContentValues contentValues = new ContentValues();
        contentValues.put(authMethod, pass);
        database.insert("MyUser", null, contentValues);
    }

    //---------select note-----

    Note selectNote(SQLiteDatabase database, String clickNoteId) {
        // When no row matches, the caller gets the empty Note made here, never null.
        Note note = new Note();
        String selectQuery = "SELECT * FROM Notes WHERE ID = ?";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{clickNoteId});
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    note = getNoteFromCursor(cursor);
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return note;
    }

    List<Note> searchNotes(SQLiteDatabase database, String searchString) {
        List<Note> noteSearchList = new ArrayList<>();
        // The extra ROWID aliased as _id isn't read by getNoteFromCursor. The mapper picks its
        // columns by name, so the extra column does no harm.
        String selectQuery = "select ROWID _id,* from Notes"
                + " WHERE (Subject LIKE ?)"
                + "OR (Note LIKE ?);";
        // Wrapping the text in % matches it anywhere. For example, "cat" becomes "%cat%" and
        // matches "Concatenate". SQLite's LIKE ignores case for ASCII letters, and a % or _ typed
        // by the user acts as a wildcard.
        String pattern = "%" + searchString + "%";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{pattern, pattern});
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        Note note = getNoteFromCursor(cursor);
                        noteSearchList.add(note);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return noteSearchList;
    }


    List<Note> getNotesList(SQLiteDatabase database, Folder folder, int sortChoice) {
        List<Note> notesList = new ArrayList<>();
        String selectQuery;
        // 1 gives the newest ID first, 2 the oldest first, 3 Subject from A to Z ignoring case,
        // and 4 Subject from Z to A. Any other value falls back to the order used for 1.
        switch (sortChoice) {
            case 1:
                // The folder is matched by Name, not by ID, so notes of every folder with that
                // name are returned. Notes whose FolderId matches no folder are left out.
                selectQuery = "SELECT Notes.* FROM Notes JOIN Folders ON Notes.FolderId = Folders.ID WHERE Name = ?  " +
                        "ORDER by ID desc";
                break;
            case 2:
                selectQuery = "SELECT Notes.* FROM Notes JOIN Folders ON Notes.FolderId = Folders.ID WHERE Name = ?  " +
                        "ORDER by ID asc";
                break;
            case 3:
                selectQuery = "SELECT Notes.* FROM Notes JOIN Folders ON Notes.FolderId = Folders.ID WHERE Name = ?  " +
                        "ORDER BY Subject COLLATE NOCASE;";
                break;
            case 4:
                selectQuery = "SELECT Notes.* FROM Notes JOIN Folders ON Notes.FolderId = Folders.ID WHERE Name = ?  " +
                        "ORDER BY Subject COLLATE NOCASE DESC;";
                break;
            default:
                selectQuery = "SELECT Notes.* FROM Notes JOIN Folders ON Notes.FolderId = Folders.ID WHERE Name = ?  " +
                        "ORDER by ID desc";
        }
        Cursor cursor = database.rawQuery(selectQuery, new String[]{folder.getName()});
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        Note note = getNoteFromCursor(cursor);
                        notesList.add(note);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return notesList;
    }

    /**
     * getColumnIndexOrThrow throws when a column is missing, so every query feeding this mapper
     * must return all eight columns. The callers catch the exception and return the notes
     * collected before it.
     */
    private Note getNoteFromCursor(Cursor cursor) {
        Note note = new Note();
        note.setId(cursor.getString(cursor.getColumnIndexOrThrow("ID")));
        note.setSubject(cursor.getString(cursor.getColumnIndexOrThrow("Subject")));
        note.setNote(cursor.getString(cursor.getColumnIndexOrThrow("Note")));
        note.setDate(cursor.getString(cursor.getColumnIndexOrThrow("Date")));
        note.setStyle(cursor.getString(cursor.getColumnIndexOrThrow("Style")));
        note.setTag(cursor.getString(cursor.getColumnIndexOrThrow("Tag")));
        note.setReminder(cursor.getString(cursor.getColumnIndexOrThrow("Reminder")));
        note.setFolderId(cursor.getString(cursor.getColumnIndexOrThrow("FolderId")));
        return note;
    }

    //----------Images Table----------------

    void insertImageAttach(SQLiteDatabase database, ArrayList<ImageAttach> imageAttachArrayList, String noteId) {
        // Running all inserts in one transaction makes a thrown exception undo the rows already
        // inserted. setTransactionSuccessful is skipped and endTransaction then rolls back. insert
        // reports its own failures by returning -1 rather than throwing, so such a row doesn't
        // roll back the others.
        database.beginTransaction();
        try {
            for (ImageAttach imageAttach : imageAttachArrayList) {
                insertImage(database, imageAttach, noteId);
            }
            database.setTransactionSuccessful();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Links the image to its note through noteId. Width and height are stored alongside so the
     * attachment can be laid out again later.
     */
    void insertImage(SQLiteDatabase database, ImageAttach imageAttach, String noteId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("imageURI", imageAttach.getImageUriString());
        contentValues.put("width", imageAttach.getWidth());
        contentValues.put("height", imageAttach.getHeight());
        contentValues.put("noteId", noteId);
        database.insert("Images", null, contentValues);
    }

    /**
     * Both IDs must match, so an image is removed only when it belongs to the given note.
     */
    void deleteImage(SQLiteDatabase database, String imageAttachId, String noteId) {
        String deleteQuery = "DELETE FROM Images WHERE " +
                "ID = ? " + " AND noteId = ? ";
        database.execSQL(deleteQuery, new String[]{imageAttachId, noteId});
    }

    /**
     * Removes every attachment of a note. deleteNote touches only the Notes table, so a note's
     * images stay in Images unless this is called too.
     */
    void deleteImages(SQLiteDatabase database, String noteId) {
        String deleteQuery = "DELETE FROM Images WHERE noteId = ?";
        database.execSQL(deleteQuery, new String[]{noteId});
    }


    ArrayList<ImageAttach> selectAllImages(SQLiteDatabase database) {
        String selectQuery = "SELECT * FROM Images";
        Cursor cursor = database.rawQuery(selectQuery, null);
        // The cursor is handed on to getImageAttachesList, which closes it after reading.
        return getImageAttachesList(cursor);

    }

    ArrayList<ImageAttach> selectAttachedImages(SQLiteDatabase database, String noteId) {
        String selectQuery = "SELECT * FROM Images WHERE " +
                "noteId = ? ";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{noteId});
        return getImageAttachesList(cursor);
    }

    /**
     * Returns an empty list when there is no row or no cursor. A mapping error is printed, and the
     * images read before it are kept.
     */
    private ArrayList<ImageAttach> getImageAttachesList(Cursor cursor) {
        ArrayList<ImageAttach> imageAttachArrayList = new ArrayList<>();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        imageAttachArrayList.add(getImageAttachFromCursor(cursor));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return imageAttachArrayList;
    }

    private ImageAttach getImageAttachFromCursor(Cursor cursor) {
        ImageAttach imageAttach = new ImageAttach();
        imageAttach.setId(cursor.getString(cursor.getColumnIndex("ID")));
        imageAttach.setImageUriString(cursor.getString(cursor.getColumnIndex
                ("imageURI")));
        imageAttach.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
        imageAttach.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
        imageAttach.setNoteId(cursor.getString(cursor.getColumnIndex("noteId")));
        return imageAttach;
    }

    /**
     * Only the dimensions change. The URI and noteId of the row stay the same.
     */
    void updateImage(SQLiteDatabase database, ImageAttach imageAttach) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("width", imageAttach.getWidth());
        contentValues.put("height", imageAttach.getHeight());

        database.update("Images", contentValues, "ID = ? ",
                new String[]{imageAttach.getId()});
    }


    //-------------Folders Table---------

    long createFolder(SQLiteDatabase database, Folder folder) {
        // The returned row ID is what onUpgrade writes into each note's FolderId. It is -1 if the
        // insert fails.
        ContentValues contentValues = new ContentValues();
        contentValues.put("Name", folder.getName());
        return database.insert("Folders", null, contentValues);
    }

    List<Folder> getFolderList(SQLiteDatabase database) {
        String selectQuery = "SELECT * FROM Folders";
        Cursor cursor = database.rawQuery(selectQuery, null);
        return getFolderListFromCursor(cursor);
    }

    /**
     * Closes the cursor after reading. An empty cursor gives an empty list.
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

    Folder getFolderFromCursor(Cursor cursor) {
        Folder folder = new Folder();
        folder.setId(cursor.getString(cursor.getColumnIndex("ID")));
        folder.setName(cursor.getString(cursor.getColumnIndex("Name")));
        return folder;
    }

    /**
     * Reads column 0 by position and returns null when no folder has that name. If several folders
     * share the name, the first row returned wins.
     */
    String getFolderIdFromName(SQLiteDatabase database, String name) {
        String folderId = null;
        String selectQuery = "SELECT + ID FROM Folders WHERE Name = ? ";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{name});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                folderId = cursor.getString(0);
            }
            cursor.close();
        }


        return folderId;
    }

    /**
     * Returns null when no folder has that ID.
     */
    String getFolderNameFromId(SQLiteDatabase database, String id) {
        String selectQuery = "SELECT Name FROM " +
                "Folders WHERE ID = ? ";
        Cursor cursor = database.rawQuery(selectQuery, new String[]{id});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String name = cursor.getString(cursor.getColumnIndex("Name"));
                cursor.close();
                return name;
            }
            cursor.close();
        }

        return null;
    }


    /**
     * The notes are deleted before their folder, inside one transaction. If either statement
     * throws, endTransaction rolls back both and the exception reaches the caller. Images attached
     * to those notes are not removed here.
     */
    void deleteFolder(SQLiteDatabase db, String folderId) throws SQLiteException {

        String deleteFoldersQuery = "DELETE FROM Folders WHERE ID = ? ";
        String deleteNotesQuery = "DELETE FROM Notes WHERE FolderId = ? ";
        db.beginTransaction();
        try {
            db.execSQL(deleteNotesQuery, new String[]{folderId});
            db.execSQL(deleteFoldersQuery, new String[]{folderId});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }


    }

    /**
     * Every folder except "Default" is removed. Notes in the removed folders stay in Notes but no
     * longer match any folder in getNotesList's join.
     */
    void deleteAllFolders(SQLiteDatabase db) {
        String whereClause = "Name != ? ";
        String[] whereArgs = {"Default"};
        String deleteFoldersQuery = "DELETE FROM Folders WHERE " + whereClause;
        db.execSQL(deleteFoldersQuery, whereArgs);
    }


    /**
     * getNotesList joins on the folder name, so after a rename the folder's notes are listed under
     * the new name with no change to Notes.
     */
    void renameFolder(SQLiteDatabase database, Folder folder) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Name", folder.getName());
        database.update("Folders", contentValues, "ID = ? ", new String[]{folder.getId()});
    }
}

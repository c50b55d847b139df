package com.example.plaba_000.securenotebook.data.restore;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.example.plaba_000.securenotebook.data.notes.DBHandler;
import com.example.plaba_000.securenotebook.data.notes.tables.FolderTable;
import com.example.plaba_000.securenotebook.model.ImageAttach;
import com.example.plaba_000.securenotebook.model.Note;
import com.example.plaba_000.securenotebook.model.folder.Folder;

import java.util.ArrayList;

/**
 * Adds a note of the restored copy to the notes database, shared by the Dropbox, Drive and local
 * restores.
 */
public class NoteRestorer {

    /**
     * The note goes into the folder of the same name, which is made when absent; a copy without
     * folders gives the Default folder.
     *
     * @return the note's images in the copy, now pointing at the new note's id
     */
    public static ArrayList<ImageAttach> restoreNote(Context context, Note note) {
        DBHandler dbHandler = DBHandler.getInstance(context);
        RestoreDbHandler restoreDbHandler = RestoreDbHandler.getInstance(context);
        String folderName;
        try {
            folderName = restoreDbHandler.getFolderNameFromId(note.getFolderId());
        } catch (SQLiteException e) {
            folderName = null;
        }
        if (folderName == null) folderName = FolderTable.DEFAULT_FOLDER_NAME;
        String folderId = dbHandler.getFolderIdFromName(folderName);
        if (folderId == null) folderId = String.valueOf(dbHandler.createFolder(new Folder(folderName)));
        note.setFolderId(folderId);
        String newId = String.valueOf(dbHandler.insertRestoredNotes(note));

        ArrayList<ImageAttach> imageAttaches = restoreDbHandler.selectAttachedImages(note.getId());
        for (ImageAttach imageAttach : imageAttaches) {
            imageAttach.setNoteId(newId);
        }
        return imageAttaches;
    }
}

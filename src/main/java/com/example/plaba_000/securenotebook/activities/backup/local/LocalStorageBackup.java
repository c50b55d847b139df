/*
 * Copies the notes database and the files of the app's files/images directory into a fixed folder
 * on external storage. It restores from that folder by adding the backed-up notes to the current
 * database, not by replacing it. backupData and restoreData each report their outcome with a
 * toast, and both go through copy, which writes a whole source file over its target. Restoring
 * first copies the backed-up database into the app's private "Temporary Data" directory, then
 * reads its notes through RestoreDbHandler and hands each note to NoteRestorer. Each image that
 * NoteRestorer returns is copied into files/images and then recorded.
 */
package com.example.plaba_000.securenotebook.activities.backup.local;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.data.notes.DBHandler;
import com.example.plaba_000.securenotebook.data.restore.NoteRestorer;
import com.example.plaba_000.securenotebook.data.restore.RestoreDbHandler;
import com.example.plaba_000.securenotebook.model.ImageAttach;
import com.example.plaba_000.securenotebook.model.Note;
import com.example.plaba_000.securenotebook.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Backs up the notes database and the image files to "Private Notebook/Backup" on external
 * storage, and adds the notes of that copy back.
 */
public class LocalStorageBackup {

    private Context mContext;
    /**
     * A fixed path under the root of external storage; both directions read or write the same
     * place.
     */
    private File mBackupFolder;

    public LocalStorageBackup(Context context) {
        mContext = context;
        mBackupFolder = new File(Environment.getExternalStorageDirectory(), "Private Notebook/Backup");
    }

    public void backupData() {
        File images = new File(mContext.getFilesDir(), "images");
        File backupImages = new File(mBackupFolder, "images");
        // mkdirs also creates the Backup folder itself, which the database copy below needs as its
        // parent; a folder that cannot be made surfaces as an IOException from copy.
        backupImages.mkdirs();
        try {
            copy(mContext.getDatabasePath("MyDB"), new File(mBackupFolder, "MyDB"));
            // listFiles gives null when files/images does not exist yet, as before any image was
            // attached, and then only the database is backed up. The try covers the whole loop, so
            // the first failing copy ends it, later images stay uncopied and the failure toast
            // shows instead of the success one.
            File[] imageFiles = images.listFiles();
            if (imageFiles != null) {
                for (File image : imageFiles) copy(image, new File(backupImages, image.getName()));
            }
            Toast.makeText(mContext, R.string.backup_success, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(mContext, R.string.backup_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An image whose name is already taken in files/images is stored under a new name, as the
     * Drive restore does.
     */
    public void restoreData() {
        // A database that cannot be copied out of the backup, for instance because no backup was
        // made, ends the restore with the failure toast before any note is added.
        try {
            copy(new File(mBackupFolder, "MyDB"),
                    new File(mContext.getApplicationContext().getDir("Temporary Data", Context.MODE_PRIVATE), "MyDB"));
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(mContext, R.string.restore_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        RestoreDbHandler restoreDbHandler = RestoreDbHandler.getInstance(mContext);
        File images = new File(mContext.getFilesDir(), "images");
        // Made before the loop so the image copies below have a parent directory on a fresh
        // install.
        images.mkdirs();
        for (Note note : restoreDbHandler.getAllNotes()) {
            for (ImageAttach imageAttach : NoteRestorer.restoreNote(mContext, note)) {
                // The name is read from the URI before any renaming, so it still names the file
                // inside the backup's images folder that is copied below.
                String name = Utils.getFileName(mContext, imageAttach.getImageUri());
                if (new File(images, name).exists()) {
                    String string = imageAttach.getImageUriString();
                    // Replaces the last four characters, the extension, with an underscore, the
                    // timestamp and .jpg: a URI ending in photo.jpg becomes one ending in photo_
                    // plus the timestamp plus .jpg, and the copy target below follows this new
                    // URI.
                    imageAttach.setImageUriString(string.substring(0, string.length() - 4) + "_" + Utils.getTimeStamp() + ".jpg");
                }
                try {
                    copy(new File(mBackupFolder, "images/" + name), Utils.getImageFileFromUri(mContext, imageAttach.getImageUri()));
                    // The image row is inserted only after its file copied. On failure the note
                    // stays restored without that image, a toast reports it and the loop goes on
                    // with the next image.
                    DBHandler.getInstance(mContext).insertImage(imageAttach, imageAttach.getNoteId());
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, R.string.restore_problem_images, Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Closed only after every note has been handled, since NoteRestorer also reads through
        // RestoreDbHandler while the loop runs.
        restoreDbHandler.closeDb();
        Toast.makeText(mContext, R.string.restore_success, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opening the FileOutputStream creates or truncates the target, and transferTo asks for all
     * in.size() bytes from position 0 in one call; try-with-resources closes both channels even
     * when the transfer throws.
     */
    private static void copy(File from, File to) throws IOException {
        try (FileChannel in = new FileInputStream(from).getChannel();
             FileChannel out = new FileOutputStream(to).getChannel()) {
            in.transferTo(0, in.size(), out);
        }
    }
}

/*
 * Exercises the backup screen reached from Welcome's menu by driving it with clicks and permission
 * results, then checking the files it writes and the notes it brings back. Setup saves one note in
 * folder Work with a five-byte image. loseNote removes the note, image and folder, and
 * assertRestored checks that all three return, from a local copy under external storage or from
 * the drive-app-folder directory. Drive work finishes off the main thread, so those tests poll for
 * toasts with toasted and then check that the progress service was started and stopped. Static
 * image counters in the Drive callbacks are zeroed before each test.
 */
package com.example.plaba_000.securenotebook.backup;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.example.plaba_000.securenotebook.AppTestCase;
import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.activities.Welcome;
import com.example.plaba_000.securenotebook.activities.backup.BackupRestore;
import com.example.plaba_000.securenotebook.activities.backup.drive.DriveBackup;
import com.example.plaba_000.securenotebook.activities.backup.drive.RestoreImagesContent;
import com.example.plaba_000.securenotebook.data.notes.DBHandler;
import com.example.plaba_000.securenotebook.model.ImageAttach;
import com.example.plaba_000.securenotebook.model.Note;
import com.example.plaba_000.securenotebook.model.folder.Folder;
import com.example.plaba_000.securenotebook.services.DriveDownloadService;
import com.example.plaba_000.securenotebook.services.DriveUploadService;
import com.example.plaba_000.securenotebook.utils.Utils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveFile;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

/** Local and Drive backup and restore, from Welcome's backup menu. */
public class BackupRestoreTest extends AppTestCase {

    /**
     * Image content written at setup and compared byte for byte after every backup or restore.
     */
    private static final byte[] PHOTO = {1, 2, 3, 4, 5};
    private Application app;
    private DBHandler db;
    /**
     * Row id returned by saveNote, kept as a string for deleteNote, deleteImages and insertImage.
     */
    private String noteId;

    /** Resets the Drive callbacks' static counters; then a note in folder Work with one image, stored as EditNote does. */
    @Before
    public void noteWithImage() throws Exception {
        // The two callback classes are reached by name in DriveBackup's package. getField finds
        // only public fields, and setAccessible lets the write pass the class's access check, so
        // each test starts counting finished images from zero.
        for (String c : new String[]{"BackupImagesContentsCallback", "RestoreImagesContentCallback"}) {
            Field f = Class.forName(DriveBackup.class.getPackage().getName() + "." + c).getField("filesComplete");
            f.setAccessible(true);
            f.setInt(null, 0);
        }
        // Zeroed along with the counters above so no total from an earlier test carries into this
        // one.
        DriveBackup.IMAGE_COUNT = 0;
        RestoreImagesContent.filesCount = 0;
        app = RuntimeEnvironment.getApplication();
        db = DBHandler.getInstance(app);
        Note note = new Note();
        note.setSubject("Plan");
        note.setNote("ship it");
        note.setStyle("2");
        note.setTag("work");
        // The new folder's row id is stored on the note as a string, which puts the note in Work.
        note.setFolderId(String.valueOf(db.createFolder(new Folder("Work"))));
        noteId = String.valueOf(db.saveNote(note, false));
        // The file lands under files/images, the directory that loseNote and the Drive tests later
        // list.
        File file = Utils.createImageFile(app);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PHOTO);
        }
        ImageAttach image = new ImageAttach();
        // A content URI under the package's ".provider" authority; assertRestored later opens the
        // same form through the content resolver.
        image.setImageUriString(FileProvider.getUriForFile(app, app.getPackageName() + ".provider", file).toString());
        db.insertImage(image, noteId);
    }

    private BackupRestore open() {
        // setup() takes Welcome through create, start and resume, so its options menu exists
        // before the click.
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        shadowOf(welcome).clickMenuItem(R.id.brdata);
        return follow(welcome, BackupRestore.class);
    }

    /**
     * Clicks in argument order, so a tile id must come before the action button it is meant to
     * steer.
     */
    private static void tap(BackupRestore screen, int... ids) {
        for (int id : ids) screen.findViewById(id).performClick();
    }

    /**
     * Marks the active network as connected with the given ConnectivityManager type. TYPE_MOBILE
     * makes the Drive actions ask first, while TYPE_WIFI lets them run at once.
     */
    private static void network(int type) {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
    }

    /** Whether the background thread toasted `text` within `rounds` idles of the main looper. */
    private static boolean toasted(String text, int rounds) throws InterruptedException {
        // Each round sleeps 20 ms and then idles. So 250 rounds give the background thread at
        // least five seconds, and 25 rounds give half a second.
        for (int i = 0; i < rounds && !ShadowToast.showedToast(text); i++) {
            Thread.sleep(20);
            idle();
        }
        // One last idle lets a toast posted during the final sleep reach the shadow before the
        // check.
        idle();
        return ShadowToast.showedToast(text);
    }

    /** The note lost since the backup is back in its folder, with its image. */
    private void assertRestored() throws Exception {
        List<Note> notes = db.getNotesList(new Folder("Work"), 1); // by folder name
        assertEquals(1, notes.size());
        assertEquals("ship it", notes.get(0).getNote());
        assertEquals("2", notes.get(0).getStyle());
        assertEquals("work", notes.get(0).getTag());
        // Images are looked up by the restored note's id, so this also proves the attachment was
        // linked to the re-created note.
        List<ImageAttach> images = db.selectAttachedImages(notes.get(0).getId());
        assertEquals(1, images.size());
        // Opening the stored URI proves the file itself came back, not just its Images row.
        try (InputStream in = app.getContentResolver().openInputStream(images.get(0).getImageUri())) {
            assertArrayEquals(PHOTO, in.readAllBytes());
        }
    }

    /** Loses the note, its image and its folder. */
    private void loseNote() {
        db.deleteNote(noteId);
        db.deleteImages(noteId);
        db.deleteFolder(db.getFolderIdFromName("Work"));
        // Relies on setup's image being the only file in files/images at this point.
        new File(app.getFilesDir(), "images").listFiles()[0].delete();
    }

    private static String subjects(File dbFile) {
        // Opened read-only so the check cannot alter the backup copy.
        try (SQLiteDatabase copy = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = copy.rawQuery("SELECT group_concat(Subject) FROM Notes", null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void localBackupAsksForStorageThenCopiesDatabaseAndImages() throws Exception {
        BackupRestore screen = open();
        tap(screen, R.id.internal_backup, R.id.do_backup_button);
        // The screen asks for storage with request code 1, which the two calls below answer
        // directly.
        assertEquals(1, shadowOf(screen).getLastRequestedPermission().requestCode);
        String[] asked = {WRITE_EXTERNAL_STORAGE};
        // When permission is denied, only a toast follows, and no database copy may exist
        // afterwards.
        screen.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(screen.getString(R.string.check_permission_storage), lastToast());
        File backup = new File(Environment.getExternalStorageDirectory(), "Private Notebook/Backup");
        assertFalse(new File(backup, "MyDB").exists());

        // Granting through the same callback runs the backup that was held back.
        screen.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(screen.getString(R.string.backup_success), lastToast());
        assertTrue(subjects(new File(backup, "MyDB")).contains("Plan"));
        File[] images = new File(backup, "images").listFiles();
        assertEquals(1, images.length);
        assertArrayEquals(PHOTO, Files.readAllBytes(images[0].toPath()));
    }

    @Test
    public void localRestoreAddsBackedUpNotesWithFoldersAndImages() throws Exception {
        // Granted up front so the backup tap runs at once, with no permission request.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        BackupRestore screen = open();
        tap(screen, R.id.internal_backup, R.id.do_backup_button);
        assertEquals(screen.getString(R.string.backup_success), lastToast());
        loseNote();

        tap(screen, R.id.internal_restore, R.id.do_restore_button);
        assertEquals(screen.getString(R.string.restore_success), lastToast());
        assertRestored();
    }

    @Test
    public void tilesSelectOneOfTheirGroupAndActionsNeedOne() {
        BackupRestore screen = open();
        // Two taps land in the backup group and one in the restore group. The later backup tap
        // replaces the earlier one, while the restore choice stays.
        tap(screen, R.id.internal_backup, R.id.drive_restore, R.id.drive_backup);
        assertTrue(screen.findViewById(R.id.drive_backup).isSelected());
        assertFalse(screen.findViewById(R.id.internal_backup).isSelected());
        assertTrue(screen.findViewById(R.id.drive_restore).isSelected());
        tap(screen, R.id.dropbox_backup);
        assertFalse(screen.findViewById(R.id.drive_backup).isSelected());
        // Tapping the selected tile again clears it, leaving no backup choice, so the button only
        // toasts.
        tap(screen, R.id.dropbox_backup, R.id.do_backup_button);
        assertFalse(screen.findViewById(R.id.dropbox_backup).isSelected());
        assertEquals(screen.getString(R.string.choose_backup), lastToast());

        tap(screen, R.id.internal_restore);
        assertFalse(screen.findViewById(R.id.drive_restore).isSelected());
        tap(screen, R.id.internal_restore, R.id.do_restore_button);
        assertEquals(screen.getString(R.string.choose_restore), lastToast());
    }

    /** The progress service was started, then stopped once the last image was done. */
    private void assertService(Class<?> service) {
        assertEquals(service.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(service.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    private File driveBackup(BackupRestore screen) throws Exception {
        // The directory the tests read as Drive's app folder, a sibling of files under the app's
        // data dir.
        File appFolder = new File(app.getFilesDir().getParentFile(), "drive-app-folder");
        appFolder.mkdirs();
        // A stale file the backup must remove, which proves the previous copy is replaced.
        assertTrue(new File(appFolder, "old.jpg").createNewFile());
        tap(screen, R.id.drive_backup, R.id.do_backup_button);
        // 250 rounds give the upload thread time for the database and the one image.
        assertTrue(toasted(screen.getString(R.string.backup_success), 250));
        assertService(DriveUploadService.class);
        return appFolder;
    }

    @Test
    public void driveBackupReplacesLastCopyWithDatabaseAndImages() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        BackupRestore screen = open();
        File appFolder = driveBackup(screen);

        assertFalse(new File(appFolder, "old.jpg").exists());
        assertTrue(subjects(new File(appFolder, "MyDB")).contains("Plan"));
        // The copy keeps the local image's file name, so the same name finds it in the app folder.
        String name = new File(app.getFilesDir(), "images").list()[0];
        assertArrayEquals(PHOTO, Files.readAllBytes(new File(appFolder, name).toPath()));
    }

    @Test
    public void driveRestoreAddsBackedUpNotesWithFoldersAndImages() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        BackupRestore screen = open();
        driveBackup(screen);
        loseNote();

        tap(screen, R.id.drive_restore, R.id.do_restore_button);
        assertTrue(toasted(screen.getString(R.string.restore_success), 250));
        // getDir stores "Temporary Data" under the platform's app_ prefix; the downloaded database
        // must be there.
        assertTrue(new File(app.getDir("Temporary Data", 0), "MyDB").exists());
        assertRestored();
        assertService(DriveDownloadService.class);
    }

    @Test
    public void driveBackupKeepsNoCopyOfAnImageItCannotRead() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // Deleting the file leaves its Images row pointing at nothing, so uploading that image has
        // to fail.
        File image = new File(app.getFilesDir(), "images").listFiles()[0];
        assertTrue(image.delete());
        File appFolder = driveBackup(open());
        // The failure is toasted, yet driveBackup has already seen backup_success, so the database
        // still went up.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.error_backup_images)));
        assertFalse(new File(appFolder, image.getName()).exists());
    }

    /** A download that fails, or a file that can't be written, attaches nothing but still ends the restore. */
    @Test
    public void driveImagesThatFailAreNotAttachedButEndTheRestore() throws Exception {
        GoogleApiClient client = new GoogleApiClient.Builder(app).build();
        // a.jpg is the only child of the app folder, so get(0) below is its DriveFile.
        File backedUp = new File(app.getFilesDir().getParentFile(), "drive-app-folder/a.jpg");
        backedUp.getParentFile().mkdirs();
        Files.write(backedUp.toPath(), PHOTO);
        DriveFile file = Drive.DriveApi.getAppFolder(client).listChildren(client).await().getMetadataBuffer().get(0).getDriveId().asDriveFile();
        ImageAttach image = new ImageAttach();
        image.setNoteId(noteId);
        // A file URI in a folder that does not exist, so writing the downloaded image fails.
        image.setImageUriString("file:///no-such-folder/a.jpg");
        // The callback is built by reflection from DriveBackup's package, through its declared
        // (Context, GoogleApiClient, ImageAttach) constructor.
        Constructor<?> callback = Class.forName(DriveBackup.class.getPackage().getName() + ".RestoreImagesContentCallback")
                .getDeclaredConstructor(Context.class, GoogleApiClient.class, ImageAttach.class);
        callback.setAccessible(true);
        // Two images are expected, so the restore ends only after both callbacks have been
        // counted.
        RestoreImagesContent.filesCount = 2;
        // The first open is made while a.jpg exists, so reading succeeds but writing to the
        // missing folder fails.
        file.open(client, DriveFile.MODE_READ_ONLY, null).setResultCallback((ResultCallback) callback.newInstance(app, client, image));
        assertTrue(backedUp.delete());
        // The second open comes after the delete, so the download itself fails.
        file.open(client, DriveFile.MODE_READ_ONLY, null).setResultCallback((ResultCallback) callback.newInstance(app, client, image));
        idle();
        // Only setup's attachment remains; neither failed image was added.
        assertEquals(1, db.selectAllImages().size());
        assertEquals(DriveDownloadService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The stored count reads 0 once the second failure ends the restore.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("completeDownload", -1));
    }

    private static AlertDialog asked(BackupRestore screen, int button) {
        tap(screen, button);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // android.R.id.message is the dialog's message view; its text must be the no-WiFi prompt.
        assertEquals(screen.getString(R.string.no_wifi), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    @Test
    public void driveOffWifiAsksFirstAndGoesOnOnlyOnYes() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        BackupRestore screen = open();
        tap(screen, R.id.drive_backup);
        // No cancels, so no backup success may appear within 25 rounds.
        asked(screen, R.id.do_backup_button).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(toasted(screen.getString(R.string.backup_success), 25));
        asked(screen, R.id.do_backup_button).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(toasted(screen.getString(R.string.backup_success), 250));

        // Only the note is deleted; its folder and image stay.
        db.deleteNote(noteId);
        tap(screen, R.id.drive_restore);
        asked(screen, R.id.do_restore_button).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(toasted(screen.getString(R.string.restore_success), 250));
        // Exactly one note in Work, so the restore brought the note back without a duplicate.
        assertEquals(1, db.getNotesList(new Folder("Work"), 1).size());
    }
}

/*
 * Runs Dropbox sign-in, backup and restore end to end against a server started on a local dropbox
 * directory, so uploads can be read back as plain files. Each test starts with no cached client
 * and no sign-in result, reports WiFi, and points Environment.getDataDirectory at a root whose
 * data/<package> links to the real data dir. press opens the backup screen from Welcome and taps a
 * tile and a button. backedUp waits for the database copy, checks it holds a note and runs the
 * upload service. backupThenRestore chains backup, wipe and restore up to the copy's password
 * screen, while run drives a progress service and checks its notification.
 */
package com.example.plaba_000.securenotebook.dropbox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dropbox.core.android.AuthActivity;
import com.example.plaba_000.securenotebook.AppTestCase;
import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.activities.RecoverRestored;
import com.example.plaba_000.securenotebook.activities.RestoredBDPasswordLogin;
import com.example.plaba_000.securenotebook.activities.Welcome;
import com.example.plaba_000.securenotebook.activities.backup.BackupRestore;
import com.example.plaba_000.securenotebook.activities.restore.RestoreDropboxNotes;
import com.example.plaba_000.securenotebook.data.notes.DBHandler;
import com.example.plaba_000.securenotebook.model.ImageAttach;
import com.example.plaba_000.securenotebook.model.Note;
import com.example.plaba_000.securenotebook.model.folder.Folder;
import com.example.plaba_000.securenotebook.services.DropboxDownloadService;
import com.example.plaba_000.securenotebook.services.DropboxUploadService;
import com.example.plaba_000.securenotebook.stubs.dropbox.DropboxStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Installs the shadow below, so code that builds paths from getDataDirectory() reaches this test's
 * directories.
 */
@Config(shadows = DropboxTest.DeviceDataDir.class)
public class DropboxTest extends AppTestCase {

    /** Environment.getDataDirectory() as on a device: its data/<package> is the app's data dir. */
    @Implements(Environment.class)
    public static class DeviceDataDir extends ShadowEnvironment {
        /**
         * Set in setUp before any screen opens; static because the shadowed method is static.
         */
        static File root;

        @Implementation
        protected static File getDataDirectory() {
            return root;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private DropboxStubServer server;
    private File dropbox;
    private DBHandler db;

    @Before
    public void setUp() throws Exception {
        // The client is cached in a static field, so it is cleared to make each test sign in or
        // read the token afresh.
        clearStatic(DropboxClientFactory.class, "sDbxClient");
        // AuthActivity.result is static as well; null means no sign-in has just finished.
        AuthActivity.result = null;
        // Uses the parent of the app's data dir as root, so the link and the dropbox directory sit
        // beside the app's own files.
        DeviceDataDir.root = app.getDataDir().getParentFile();
        Files.createDirectories(new File(DeviceDataDir.root, "data").toPath());
        // A symlink rather than a copy, so root/data/<package> and the app's data dir are the same
        // files.
        Files.createSymbolicLink(new File(DeviceDataDir.root, "data/" + app.getPackageName()).toPath(), app.getDataDir().toPath());
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The server stores everything under this directory, e.g. privatenotebook/mydb.
        dropbox = new File(DeviceDataDir.root, "dropbox");
        server = DropboxStubServer.start(dropbox);
        db = DBHandler.getInstance(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signInThenBackupReplacesCopyAndUploadsImages() throws Exception {
        // image writes a one-byte file, here 'a' for "a.jpg", which is checked again after upload.
        image(note("Trip", "Default"), "a.jpg");
        BackupRestore screen = press(R.id.dropbox_backup, R.id.do_backup_button);
        // started only when the manifest's AuthActivity takes the scheme db-<the code's key>
        assertEquals(AuthActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // what the SDK's sign-in leaves for Auth.getOAuth2Token
        AuthActivity.result = new Intent().putExtra(AuthActivity.EXTRA_ACCESS_TOKEN, "oauth2:")
                .putExtra(AuthActivity.EXTRA_ACCESS_SECRET, "token").putExtra(AuthActivity.EXTRA_UID, "1");
        // A second tap picks up the sign-in result and goes on to the backup.
        screen.findViewById(R.id.do_backup_button).performClick();
        // The value given as EXTRA_ACCESS_SECRET is what gets stored as the token.
        assertEquals("token", app.getSharedPreferences("dropbox", 0).getString("access-token", null));
        backedUp("Trip");
        assertArrayEquals(new byte[]{'a'}, Files.readAllBytes(new File(dropbox, "privatenotebook/images/a.jpg").toPath()));

        // With the result and the client cleared, only the saved token can sign the next backup
        // in.
        AuthActivity.result = null;
        clearStatic(DropboxClientFactory.class, "sDbxClient");
        note("Later", "Default");
        screen = press(R.id.dropbox_backup, R.id.do_backup_button);
        backedUp("Later");
        // No AuthActivity starts this time, because the stored token was enough.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void restoreAsksCopysPasswordThenAddsCheckedNotesWithImages() throws Exception {
        // Question and answer are stored in the database, so the backup copy carries them.
        db.setSecurity("Pet?", "Rex");
        image(note("Keep", "Default"), "k.jpg");
        db.createFolder(new Folder("Work"));
        note("Plan", "Work");
        note("Memo", "Work");
        // backupThenRestore also sets the password "secret" and wipes notes, images and Work
        // before restoring.
        RestoredBDPasswordLogin login = backupThenRestore();

        ((EditText) login.findViewById(R.id.password)).setText("wrong");
        login.findViewById(R.id.b_choose_password).performClick();
        assertEquals(app.getString(R.string.wrong_pass), lastToast());
        login.findViewById(R.id.imageButton).performClick();
        RecoverRestored recover = follow(login, RecoverRestored.class);
        assertEquals("Pet?", ((TextView) recover.findViewById(R.id.tv_question)).getText().toString());
        ((EditText) recover.findViewById(R.id.answer)).setText("Cat");
        recover.findViewById(R.id.b_check_answer).performClick();
        // A wrong answer leaves the recovery screen open.
        assertFalse(recover.isFinishing());
        ((EditText) recover.findViewById(R.id.answer)).setText("rex");
        // Lowercase "rex" against the stored "Rex" is accepted, so the answer check ignores case.
        recover.findViewById(R.id.b_check_answer).performClick();
        returnResult(login, recover);
        returnResult(restoring, login);

        RecyclerView list = restoring.findViewById(R.id.rv_restore_items);
        // Tapping Default's folder row checks the note under it.
        row(list, "Default").findViewById(R.id.rl_folder).performClick();
        row(list, "Work").findViewById(R.id.btn_expand).performClick();
        // Expanded, Work adds its two notes to the two folder rows, giving 4; collapsing it brings
        // back 2.
        assertEquals(4, list.getAdapter().getItemCount());
        row(list, "Work").findViewById(R.id.btn_expand).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        row(list, "Work").findViewById(R.id.btn_expand).performClick();
        // Checking Work checks both of its notes.
        row(list, "Work").findViewById(R.id.rl_folder).performClick();
        assertTrue(((CheckBox) row(list, "Plan").findViewById(R.id.cb_choose_note)).isChecked());
        // Tapping Memo's row unchecks it, leaving Keep and Plan to restore.
        row(list, "Memo").performClick();
        restoring.findViewById(R.id.do_restore_button).performClick();

        assertEquals(app.getString(R.string.restore_success), lastToast());
        // Two notes are restored, Keep in Default and Plan in Work; Memo was left out.
        assertEquals(2, db.selectCountTable("Notes"));
        assertEquals("Keep", db.getNotesList(new Folder("Default"), 1).get(0).getSubject());
        assertEquals("Plan", db.getNotesList(new Folder("Work"), 1).get(0).getSubject());
        // The restore starts the download service, which brings the image back.
        run(DropboxDownloadService.class, shadowOf(app).getNextStartedService());
        ImageAttach restored = db.selectAllImages().get(0);
        // The image is attached to the restored Keep note's id.
        assertEquals(db.getNotesList(new Folder("Default"), 1).get(0).getId(), restored.getNoteId());
        assertArrayEquals(new byte[]{'k'}, Files.readAllBytes(new File(app.getFilesDir(), "images/" + restored.getImageUri().getLastPathSegment()).toPath()));
    }

    @Test
    public void restoreOfCopyWithoutQuestionTakesOnlyItsPassword() throws Exception {
        note("Keep", "Default");
        RestoredBDPasswordLogin login = backupThenRestore();
        login.findViewById(R.id.imageButton).performClick();
        // With no question in the copy, the recovery button only toasts.
        assertEquals(app.getString(R.string.recovery_not_set), lastToast());
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        login.findViewById(R.id.b_choose_password).performClick();
        // The copy's own password alone completes the login.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void backupThatCannotStoreTheDatabaseSaysItFailed() throws Exception {
        app.getSharedPreferences("dropbox", 0).edit().putString("access-token", "token").commit();
        // An empty file with the backup folder's name, so the server cannot store the database
        // under it.
        Files.write(new File(dropbox, "privatenotebook").toPath(), new byte[0]); // a file where the backup folder goes
        press(R.id.dropbox_backup, R.id.do_backup_button);
        await(() -> ShadowToast.showedToast(app.getString(R.string.backup_failed)));
        assertFalse(ShadowToast.showedToast(app.getString(R.string.backup_success)));
        // No upload service starts after a failed database backup.
        assertNull(shadowOf(app).peekNextStartedService());
    }

    /**
     * The RestoreDropboxNotes screen reached by the last backupThenRestore; the restore test
     * returns results to it and reads its list.
     */
    private RestoreDropboxNotes restoring;

    /** Backs up with a signed-in account, empties the notes, restores: the copy's password screen. */
    private RestoredBDPasswordLogin backupThenRestore() throws Exception {
        db.setPass("Password", "secret");
        app.getSharedPreferences("dropbox", 0).edit().putString("access-token", "token").commit();
        press(R.id.dropbox_backup, R.id.do_backup_button);
        backedUp("Keep");
        // Empties notes and images and drops Work, so everything seen after the restore must come
        // from the copy.
        db.deleteFromTable("Notes");
        db.deleteFromTable("Images");
        db.deleteFolder(db.getFolderIdFromName("Work"));
        BackupRestore screen = press(R.id.dropbox_restore, R.id.do_restore_button);
        // The restore screen starts its next activity after background work, so the test waits for
        // it.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        restoring = follow(screen, RestoreDropboxNotes.class);
        return follow(restoring, RestoredBDPasswordLogin.class);
    }

    /** Welcome's backup menu, then a tile and a button of BackupRestore. */
    private BackupRestore press(int tile, int button) {
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        shadowOf(welcome).clickMenuItem(R.id.brdata);
        BackupRestore screen = follow(welcome, BackupRestore.class);
        screen.findViewById(tile).performClick();
        screen.findViewById(button).performClick();
        return screen;
    }

    /** Waits for the backup, checks the copy holds the note, and runs the image upload. */
    private void backedUp(String subject) throws Exception {
        // Waits for the upload service to start; the toast and the copy are checked once it has.
        await(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(app.getString(R.string.backup_success), lastToast());
        // Flag 1 is SQLiteDatabase.OPEN_READONLY; the database name is lowercase in the copy.
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(new File(dropbox, "privatenotebook/mydb").getPath(), null, 1);
        assertEquals(1, copy.rawQuery("SELECT ID FROM Notes WHERE Subject = ?", new String[]{subject}).getCount());
        copy.close();
        // Uploads the images using the intent the backup started the service with.
        run(DropboxUploadService.class, shadowOf(app).getNextStartedService());
    }

    /** Runs a progress service as Android would: its notification shows until it stops itself. */
    private void run(Class<? extends Service> service, Intent intent) throws Exception {
        // create() alone must already post the progress notification.
        ServiceController<? extends Service> controller = Robolectric.buildService(service, intent).create();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).size());
        // Flags 0 and start id 1; the service then works until it stops itself.
        controller.startCommand(0, 1);
        Intent[] stopped = new Intent[1];
        // A one-element array carries the stopped intent out of the lambda, since captured locals
        // must be effectively final.
        await(() -> (stopped[0] = shadowOf(app).getNextStoppedService()) != null);
        assertEquals(service.getName(), stopped[0].getComponent().getClassName());
        controller.destroy();
        // Destroying the stopped service removes its notification.
        assertEquals(0, shadowOf(notifications).size());
    }

    private String note(String subject, String folder) {
        Note note = new Note();
        note.setSubject(subject);
        // The body is the subject plus "!", e.g. "Trip!".
        note.setNote(subject + "!");
        // The folder is looked up by name, so it must exist before the note is saved.
        note.setFolderId(db.getFolderIdFromName(folder));
        return String.valueOf(db.saveNote(note, false));
    }

    private void image(String noteId, String name) throws Exception {
        File file = new File(app.getFilesDir(), "images/" + name);
        file.getParentFile().mkdirs();
        // Content is one byte, the name's first character: "k.jpg" holds {'k'}.
        Files.write(file.toPath(), new byte[]{(byte) name.charAt(0)});
        ImageAttach image = new ImageAttach();
        // A content URI under the package's ".provider" authority, pointing at images/<name>.
        image.setImageUriString("content://" + app.getPackageName() + ".provider/images/" + name);
        db.insertImage(image, noteId);
    }

    private static View row(RecyclerView list, String name) {
        // Idles first so the list has laid out its current rows.
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.tvFolderName);
            // Folder rows carry tvFolderName and note rows carry tv_note_title; either one holds
            // the name compared.
            if (title == null) title = row.findViewById(R.id.tv_note_title);
            if (name.equals(title.getText().toString())) return row;
        }
        // Only rows currently laid out are searched.
        throw new AssertionError("no row " + name);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Allows up to 3000 rounds of about 10 ms, some 30 seconds, before failing with "timed
        // out".
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 3000);
            idle();
            Thread.sleep(10);
        }
        // A final idle delivers anything posted by the step that met the condition.
        idle();
    }
}

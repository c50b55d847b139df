/*
 * Drives image attachments end to end under Robolectric. Each test first calls openNote, which
 * stores a note with generated JPEG files and opens it from ViewAllNotes into EditNote. The test
 * then works the attach, capture or full-screen viewer controls and checks the database rows, the
 * files in the images folder and the views. The helpers share the app, note id, editor and
 * images-folder fields that openNote sets, so openNote must run before any of them. Outside apps
 * are played by queuing results on the shadow activities, registering streams with the shadow
 * content resolver and adding fake apps to the shadow package manager.
 */
package com.example.plaba_000.securenotebook.images;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.example.plaba_000.securenotebook.AppTestCase;
import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.activities.EditNote;
import com.example.plaba_000.securenotebook.activities.ImageFullscreenView;
import com.example.plaba_000.securenotebook.activities.ViewAllNotes;
import com.example.plaba_000.securenotebook.activities.Welcome;
import com.example.plaba_000.securenotebook.data.notes.DBHandler;
import com.example.plaba_000.securenotebook.model.ImageAttach;
import com.example.plaba_000.securenotebook.model.Note;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;

/**
 * The shadow is listed at class level, so every test here decodes picked images through the
 * framework's getBitmap instead of Robolectric's version.
 */
@Config(shadows = ImagesTest.RealGetBitmap.class)
public class ImagesTest extends AppTestCase {

    /** Robolectric fakes MediaStore's getBitmap; this runs Android's own. */
    @Implements(MediaStore.Images.Media.class)
    public static class RealGetBitmap {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // The reflector proxy calls the framework body, which reads the stream registered for
            // the uri, so the app sees the size encoded in those bytes.
            return reflector(Media.class).getBitmap(resolver, uri);
        }

        /**
         * Static plus Direct make the proxy reach the original static method rather than the
         * shadow method above.
         */
        @ForType(MediaStore.Images.Media.class)
        interface Media {
            @Static @Direct
            Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException;
        }
    }

    /**
     * Set by openNote; it stays null until openNote runs, so helpers called before it fail.
     */
    private Application app;
    private DBHandler db;
    private String noteId;
    /**
     * The EditNote that openNote reaches; answerPermission, imageRow and openImage all act on it.
     */
    private EditNote editor;
    /**
     * Folder in the app's files dir holding the attached JPEGs; the tests count and read the files
     * in it.
     */
    private File images;

    /** FileProvider keeps the first test's files dir in a static map; bad data decodes to null. */
    @Before
    public void setUpImages() throws Exception {
        // The gallery test's "no image" bytes rely on this to reach the failed_add_images toast.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
    }

    /**
     * Encodes a blank ARGB_8888 bitmap of the given size at quality 90; the tests rely only on the
     * size it decodes to, not on its pixels.
     */
    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A note with images of 100x100, 200x100, ... attached, opened from its row in ViewAllNotes. */
    private void openNote(int imageCount) throws Exception {
        app = RuntimeEnvironment.getApplication();
        db = DBHandler.getInstance(app);
        // The files are made under the files dir so that FileProvider can turn them into content
        // uris for the image rows.
        images = new File(app.getFilesDir(), "images");
        images.mkdirs();
        Note note = new Note();
        note.setSubject("Trip");
        note.setNote("text");
        // The note goes into the Default folder, which the note list opens on.
        note.setFolderId(db.getFolderIdFromName("Default"));
        // The id returned by saveNote is kept as a string because insertImage and
        // selectAttachedImages take it in that form.
        noteId = String.valueOf(db.saveNote(note, false));
        // Image i is 100*i by 100, so with imageCount 2 the files are img1.jpg at 100x100 and
        // img2.jpg at 200x100; 0 attaches nothing.
        for (int i = 1; i <= imageCount; i++) {
            File file = new File(images, "img" + i + ".jpg");
            Files.write(file.toPath(), jpeg(100 * i, 100));
            ImageAttach image = new ImageAttach();
            // The authority is the package name plus ".provider" and must name a configured
            // FileProvider, or getUriForFile throws.
            image.setImageUriString(FileProvider.getUriForFile(app, app.getPackageName() + ".provider", file).toString());
            // The recorded size matches the encoded size, so the database rows agree with the
            // files.
            image.setWidth(100 * i);
            image.setHeight(100);
            db.insertImage(image, noteId);
        }
        // The note is reached the way a user would: the view button, then tapping the note row.
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        welcome.findViewById(R.id.view).performClick();
        ViewAllNotes list = follow(welcome, ViewAllNotes.class);
        idle();
        // The first fragment holds the note list; row 0 is expected to be the note just saved.
        RecyclerView notes = list.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_note_list);
        notes.findViewHolderForAdapterPosition(0).itemView.performClick();
        editor = follow(list, EditNote.class);
    }

    /** Answers the last permission request as the user would. */
    private void answerPermission(int result) {
        // Takes the editor's most recent request and answers it with a single result code.
        ShadowActivity.PermissionsRequest request = shadowOf(editor).getLastRequestedPermission();
        // Granting in the shadow application first makes later permission checks agree with the
        // reported result; on denial nothing is granted.
        if (result == PERMISSION_GRANTED) shadowOf(app).grantPermissions(request.requestedPermissions);
        editor.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }

    /** An app on the device whose activity takes the filter's intents. */
    private void install(String name, IntentFilter filter) {
        // The component is made up from the package name; only whether intents resolve to it
        // matters.
        ComponentName activity = new ComponentName(name, name + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        // Intents started by startActivity carry CATEGORY_DEFAULT, so a filter without it would
        // not match; this also changes the caller's filter object.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    private void write(Uri uri, byte[] bytes) throws IOException {
        // The try block closes the stream, so the bytes are flushed before the app reads the uri.
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            out.write(bytes);
        }
    }

    private static Intent nextRequest(Activity activity) {
        // Removes and returns the oldest request started for a result; if none is queued the
        // result is null and reading intent throws.
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private ViewGroup imageRow(int row) {
        // Thumbnails sit in child groups of ll_images, one group per row.
        return (ViewGroup) ((ViewGroup) editor.findViewById(R.id.ll_images)).getChildAt(row);
    }

    private ImageFullscreenView openImage(int index) {
        // Only row 0 is clicked, so index must be 0 to 2.
        imageRow(0).getChildAt(index).performClick();
        ImageFullscreenView viewer = follow(editor, ImageFullscreenView.class);
        idle();
        return viewer;
    }

    private static Fragment shownPage(ImageFullscreenView viewer) {
        for (Fragment page : viewer.getSupportFragmentManager().getFragments()) {
            // Relies on the pager setting the user-visible hint only on its current page, which
            // picks that page out of all kept fragments.
            if (page.getUserVisibleHint()) return page;
        }
        throw new AssertionError("no page shown");
    }

    @Test
    public void galleryImageIsScaledSavedAndShownInRowsOfThree() throws Exception {
        // No images yet, so the first attach starts row 0.
        openNote(0);
        View attach = editor.findViewById(R.id.fab_attach_image);
        attach.performClick();
        // Denying storage permission shows the check_permission_storage toast.
        answerPermission(PERMISSION_DENIED);
        assertEquals(editor.getString(R.string.check_permission_storage), lastToast());
        attach.performClick();
        // After the grant the editor starts the pick itself, so the first pass takes that request
        // without another click.
        answerPermission(PERMISSION_GRANTED);
        for (int i = 0; i < 4; i++) {
            if (i > 0) attach.performClick();
            Intent pick = nextRequest(editor);
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // Each pass uses its own uri, so each registered stream is read once.
            Uri picked = Uri.parse("content://media/external/images/media/" + i);
            // Source 3000x1500 is stored at 1500x750: both sides are halved, which keeps the 2:1
            // shape.
            shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg(3000, 1500)));
            shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        }
        // Rows come back in insertion order; index 3 is the last pick.
        List<ImageAttach> stored = db.selectAttachedImages(noteId);
        assertEquals(4, stored.size());
        assertEquals(1500, stored.get(3).getWidth());
        assertEquals(750, stored.get(3).getHeight());
        byte[] saved = Files.readAllBytes(new File(images, stored.get(3).getImageUri().getLastPathSegment()).toPath());
        // Joins the first two file bytes with byte 0 low and byte 1 high, so the saved file must
        // begin with 0xFF and then 0xD8.
        assertEquals(0xD8FF, (saved[0] & 0xFF) | (saved[1] & 0xFF) << 8);
        // Four thumbnails at three per row give 3 in row 0 and 1 in row 1.
        assertEquals(3, imageRow(0).getChildCount());
        assertEquals(1, imageRow(1).getChildCount());

        // Permission is already granted, so this click queues a pick request directly.
        attach.performClick();
        Uri broken = Uri.parse("content://media/external/images/media/9");
        shadowOf(app.getContentResolver()).registerInputStream(broken, new ByteArrayInputStream("no image".getBytes()));
        shadowOf(editor).receiveResult(nextRequest(editor), Activity.RESULT_OK, new Intent().setData(broken));
        assertEquals(editor.getString(R.string.failed_add_images), lastToast());
        // The failed decode adds no row, so the count stays at 4.
        assertEquals(4, db.selectAttachedImages(noteId).size());
    }

    @Test
    public void cameraPhotoIsTurnedUprightAndItsTemporaryFileRemoved() throws Exception {
        openNote(0);
        // A fake camera app answers ACTION_IMAGE_CAPTURE, so the capture request can resolve.
        install("com.camera", new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE));
        View capture = editor.findViewById(R.id.fab_capture_photo);
        capture.performClick();
        answerPermission(PERMISSION_DENIED);
        // Denying the camera permission shows the check_permission_camera toast.
        assertEquals(editor.getString(R.string.check_permission_camera), lastToast());
        capture.performClick();
        answerPermission(PERMISSION_GRANTED);

        Intent request = nextRequest(editor);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        // The app chooses where the camera must write; the test plays the camera by writing there.
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes a sideways photo: 400x200, to be turned 90 degrees
        File shot = new File(app.getCacheDir(), "shot.jpg");
        Files.write(shot.toPath(), jpeg(400, 200));
        // The orientation tag is written into the file on disk, and those bytes are then copied to
        // the output uri, so the app must read the tag from what it receives.
        ExifInterface exif = new ExifInterface(shot.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        write(output, Files.readAllBytes(shot.toPath()));
        // The data is null, so the app has to use the output uri it sent.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, null);

        ImageAttach stored = db.selectAttachedImages(noteId).get(0);
        // A 400x200 photo turned 90 degrees is stored as 200x400, with width and height swapped.
        assertEquals(200, stored.getWidth());
        assertEquals(400, stored.getHeight());
        // One file left means the images folder holds only the stored photo.
        assertEquals(1, images.list().length);  // the camera's file is gone
    }

    @Test
    public void tappedImageOpensFullScreenWhereATapTogglesTheButtons() throws Exception {
        // Two images: 100x100 and 200x100.
        openNote(2);
        // Tapping the second thumbnail opens the viewer on page 1.
        ImageFullscreenView viewer = openImage(1);
        ViewPager pager = viewer.findViewById(R.id.image_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // A width of 200 identifies img2, so the shown fragment holds the tapped image.
        assertEquals(200, ((ImageAttach) shownPage(viewer).getArguments().getParcelable("ImageAttach")).getWidth());

        // the window manager answers each change of the bars
        View decor = viewer.getWindow().getDecorView();
        View buttons = viewer.findViewById(R.id.ll_buttons);
        // The first tap on the image sets the fullscreen flag to hide the bars.
        shownPage(viewer).getView().performClick();
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        decor.dispatchSystemUiVisibilityChanged(decor.getSystemUiVisibility());
        // The buttons change only after the change is dispatched, so they follow the reported bar
        // state rather than the tap.
        assertEquals(View.INVISIBLE, buttons.getVisibility());
        // The second tap clears the flag, and once that is dispatched the buttons show again.
        shownPage(viewer).getView().performClick();
        decor.dispatchSystemUiVisibilityChanged(decor.getSystemUiVisibility());
        assertEquals(View.VISIBLE, buttons.getVisibility());
    }

    @Test
    public void deletedImageLeavesNoteAndViewerClosesAfterTheLast() throws Exception {
        openNote(2);
        // Page 0 is img1.jpg.
        ImageFullscreenView viewer = openImage(0);
        viewer.findViewById(R.id.btn_delete).performClick();
        assertEquals(viewer.getString(R.string.image_deleted), lastToast());
        assertEquals(1, db.selectAttachedImages(noteId).size());
        assertFalse(new File(images, "img1.jpg").exists());
        // One image remains, so the viewer stays open.
        assertFalse(viewer.isFinishing());
        // Handing the viewer's result back to the editor brings its thumbnails down to one.
        returnResult(editor, viewer);
        assertEquals(1, imageRow(0).getChildCount());

        // The pager now holds only img2; deleting it closes the viewer.
        viewer.findViewById(R.id.btn_delete).performClick();
        assertEquals(0, db.selectAttachedImages(noteId).size());
        assertFalse(new File(images, "img2.jpg").exists());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void viewerSharesSavesAndEditsTheImage() throws Exception {
        openNote(1);
        ImageFullscreenView viewer = openImage(0);
        Uri image = db.selectAttachedImages(noteId).get(0).getImageUri();

        viewer.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The read grant lets the receiving app open the FileProvider uri.
        assertTrue((chooser.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The stream sent is the stored uri itself.
        assertEquals(image, send.getParcelableExtra(Intent.EXTRA_STREAM));

        File folder = new File(Environment.getExternalStorageDirectory(), "Private Notebook");
        assertTrue(folder.createNewFile()); // a file where the folder goes: the copy can't be written
        viewer.findViewById(R.id.btn_download).performClick();
        assertEquals(viewer.getString(R.string.image_not_saved), lastToast());
        assertTrue(folder.delete());
        viewer.findViewById(R.id.btn_download).performClick();
        File copy = new File(Environment.getExternalStorageDirectory(), "Private Notebook/img1.jpg");
        // image_saved is formatted with the full path of the copy.
        assertEquals(viewer.getString(R.string.image_saved, copy.getPath()), lastToast());
        // The copy must match the stored file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(images, "img1.jpg").toPath()), Files.readAllBytes(copy.toPath()));

        // no editor app yet: the viewer offers to search for one
        viewer.findViewById(R.id.btn_edit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting the dialog starts a VIEW intent at the search_link string.
        Intent search = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals(viewer.getString(R.string.search_link), search.getDataString());

        IntentFilter edits = new IntentFilter(Intent.ACTION_EDIT);
        edits.addDataType("image/*");
        install("com.editor", edits);
        viewer.findViewById(R.id.btn_edit).performClick();
        Intent edit = nextRequest(viewer);
        // The inner intent asks the editor to write back over the stored uri itself.
        assertEquals(image, ((Intent) edit.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The test plays the editor and overwrites the stored file with a 300x150 image.
        write(image, jpeg(300, 150));
        shadowOf(viewer).receiveResult(edit, Activity.RESULT_OK, null);
        // The row keeps its uri but takes the new size of 300x150.
        ImageAttach edited = db.selectAttachedImages(noteId).get(0);
        assertEquals(300, edited.getWidth());
        assertEquals(150, edited.getHeight());
    }
}

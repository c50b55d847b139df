/*
 * Backs up and restores the notes database and its image attachments through Dropbox, under the
 * remote folder "/privatenotebook". A backup replaces the remote database and then passes the
 * image list to DropboxUploadService. backupImages uploads such a list one file at a time and then
 * stops that service. A restore downloads the database into a private temporary folder and opens
 * RestoreDropboxNotes, and restoreImages writes images back and inserts them into the database.
 * The image loops report progress in the "completeUpload" and "completeDownload" preferences. The
 * Dropbox calls block the calling thread until each transfer ends.
 */
package com.example.plaba_000.securenotebook.activities.backup.dropbox;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.util.Log;
import android.widget.Toast;

import com.dropbox.core.DbxException;
import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.activities.restore.RestoreDropboxNotes;
import com.example.plaba_000.securenotebook.data.notes.DBHandler;
import com.example.plaba_000.securenotebook.dropbox.DropboxClientFactory;
import com.example.plaba_000.securenotebook.model.ImageAttach;
import com.example.plaba_000.securenotebook.services.DropboxDownloadService;
import com.example.plaba_000.securenotebook.services.DropboxUploadService;
import com.example.plaba_000.securenotebook.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

@RequiresApi(Build.VERSION_CODES.KITKAT)
public class DropboxBackup {

    private ProgressDialog mProgressDialog;
    private Context mContext;
    private SharedPreferences sharedPreference;
    /**
     * Counts files moved so far by backupImages or restoreImages. Each of them resets it to 0 at
     * the start and counts only successful transfers.
     */
    private int count = 0;

    /**
     * The progress dialog is built once from the given context and reused by backup and restore.
     */
    public DropboxBackup(Context context) {
        this.mContext = context;
        mProgressDialog = new ProgressDialog(mContext);
    }

    public void dropboxBackup() {

        mProgressDialog.setMessage(mContext.getString(R.string.loading));

        showProgressDialog();

        try {
            // Both deletes share one try, so if the database delete throws, the images folder is
            // not deleted. The failure is only logged and the backup goes on to the upload.
            DropboxClientFactory.getClient().files().delete("/privatenotebook/MyDB");        //delete old to upload new backup
            DropboxClientFactory.getClient().files().delete("/privatenotebook/images");
        } catch (DbxException e) {
            Log.e("DROPBOX_BACKUP_FAIL", e.getMessage());
        }

        File dataDirectory = Environment.getDataDirectory();
        // Resolved against Environment.getDataDirectory(), this gives
        // /data/data/<package>/databases/MyDB, the app's database file.
        String currentDBPath = "/data/" + mContext.getApplicationContext().getPackageName() + "/databases/MyDB";
        ArrayList<ImageAttach> imageAttaches = DBHandler.getInstance(mContext).selectAllImages();

        try {
            InputStream in = new FileInputStream(new File(dataDirectory, currentDBPath));
            try {
                DropboxClientFactory.getClient().files()
                        .uploadBuilder("/privatenotebook/MyDB")
                        .uploadAndFinish(in);
            } finally {
                if (in != null) in.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Utils.dismissProgressDialog(mProgressDialog);
            showToast(R.string.backup_failed);
            return;
        }

        File imageDirectory = new File(mContext.getFilesDir(), "images");
        if (!imageDirectory.exists())
            imageDirectory.mkdirs();

        // The success toast appears once the database is uploaded. The images are handed to
        // DropboxUploadService under "image_attach_list".
        Utils.dismissProgressDialog(mProgressDialog);
        successfulBackupToast();

        Intent serviceIntent = new Intent(mContext, DropboxUploadService.class);
        serviceIntent.putParcelableArrayListExtra("image_attach_list", imageAttaches);
        mContext.startService(serviceIntent);

    }

    /**
     * Uploads each image under its local file name. A failed image shows a toast and the loop
     * moves on. Example with 4 images where the second fails: "completeUpload" is set to 1, 1, 2,
     * 3, then reset to 0, and DropboxUploadService is stopped.
     */
    public void backupImages(ArrayList<ImageAttach> imageAttaches) {

        count = 0;
        sharedPreference = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
        for (ImageAttach imageAttach : imageAttaches) {

            Uri uri = imageAttach.getImageUri();
            try {
                InputStream in = mContext.getContentResolver().openInputStream(uri);
                try {
                    DropboxClientFactory.getClient().files()
                            .uploadBuilder("/privatenotebook/images/" + Utils.getFileName(mContext, uri))
                            .uploadAndFinish(in);
                    count++;
                    Log.v(this.getClass().getSimpleName(), count + "/" + imageAttaches.size() + " images uploaded.");
                } finally {
                    if (in != null) in.close();
                }

            } catch (Exception e) {
                showToast(R.string.error_backup_images);
                e.printStackTrace();
            }
            // The count is written after every image, so "completeUpload" shows progress while the
            // loop is still running.
            if (count != 0)
                sharedPreference.edit().putInt("completeUpload", count).apply();
        }
        sharedPreference.edit().putInt("completeUpload", 0).apply();
        mContext.stopService(new Intent(mContext, DropboxUploadService.class));

    }

    public void dropboxRestore() {
        showProgressDialog();

        // The database is downloaded into a private folder, not over the live database file.
        // RestoreDropboxNotes is opened only after the download succeeds.
        File dir = mContext.getApplicationContext().getDir("Temporary Data", Context.MODE_PRIVATE);

        File file = new File(dir, "MyDB");
        try {
            OutputStream outputStream = new FileOutputStream(file);
            try {
                DropboxClientFactory.getClient().files()
                        .downloadBuilder("/privatenotebook/MyDB")
                        .download(outputStream);

                // This close finishes writing the file before RestoreDropboxNotes starts. The
                // finally block also closes the stream when the download throws.
                outputStream.close();
                Utils.dismissProgressDialog(mProgressDialog);
                showToast(R.string.restore_success);
                mContext.startActivity(new Intent(mContext, RestoreDropboxNotes.class));
            } finally {
                if (outputStream != null) outputStream.close();
            }

        } catch (Exception e) {
            Utils.dismissProgressDialog(mProgressDialog);
            showToast(R.string.restore_failed);
            e.printStackTrace();
        }

    }

    /**
     * Downloads each image by its current file name and writes it to the image's URI. That URI is
     * renamed first if a file of the same name is already in the images folder.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    public void restoreImages(ArrayList<ImageAttach> imageAttaches) {

        File imageDirectory = new File(mContext.getFilesDir(), "images");
        if (!imageDirectory.exists())
            imageDirectory.mkdirs();

        count = 0;
        sharedPreference = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());

        for (ImageAttach imageAttach : imageAttaches) {

            String fileName = Utils.getFileName(mContext, imageAttach.getImageUri());
            // remoteFileName is read before the local URI can be renamed below.
            String remoteFileName = Utils.getFileName(mContext, imageAttach.getImageUri());
            File imageFile = new File(imageDirectory, fileName);
            // Here the timestamp is added with no underscore, so ".../cat.jpg" becomes
            // ".../cat<timestamp>.jpg".
            if (imageFile.exists()) {
                String uriString = imageAttach.getImageUriString();
                uriString = uriString.substring(0, uriString.length() - 4) + Utils.getTimeStamp() + ".jpg";
                imageAttach.setImageUriString(uriString);
            }

            try {
                OutputStream outputStream = mContext.getContentResolver().openOutputStream(imageAttach.getImageUri());
                try {
                    DropboxClientFactory.getClient().files()
                            .downloadBuilder("/privatenotebook/images/" + remoteFileName)
                            .download(outputStream);

                    count++;
                    // The row is inserted only after the download has written without throwing, so
                    // a failed image leaves no database row.
                    DBHandler.getInstance(mContext).insertImage(imageAttach, imageAttach.getNoteId());
                    Log.v(this.getClass().getSimpleName(), count + "/" + imageAttaches.size() + " images downloaded.");

                } finally {
                    if (outputStream != null) outputStream.close();
                }

            } catch (Exception e) {
                showToast(R.string.restore_problem_images);
                e.printStackTrace();
            }
            if (count != 0)
                sharedPreference.edit().putInt("completeDownload", count).apply();
        }
        // Progress is reset to 0 and the images_downloaded toast is shown even when some images
        // failed. Each failed image has already shown restore_problem_images.
        sharedPreference.edit().putInt("completeDownload", 0).apply();
        mContext.stopService(new Intent(mContext, DropboxDownloadService.class));
        showToast(R.string.images_downloaded);
    }

    private void showProgressDialog() {
        Utils.showProgressDialog(mProgressDialog);
    }

    private void successfulBackupToast() {
        Utils.dismissProgressDialog(mProgressDialog);
        showToast(R.string.backup_success);
    }

    private void showToast(@StringRes int resId) {
        Utils.showToastMessage(mContext, resId, Toast.LENGTH_SHORT);
    }
}

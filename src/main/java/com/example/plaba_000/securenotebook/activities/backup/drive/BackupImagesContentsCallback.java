/*
 * Uploads the bytes of one image Uri to a new file in the Drive app folder through three chained
 * callbacks. onResult gets fresh contents and creates a starred image/jpeg file titled with the
 * Uri's file name, backupImageFileCallback opens that file write-only, and
 * backupImagesContentsOpenedCallback copies the Uri's stream into it and commits. A copy that ends
 * in an IOException, or a commit that succeeds, calls countImage. countImage advances a counter
 * shared by every instance, stores progress under the completeUpload preference and stops
 * DriveUploadService once DriveBackup.IMAGE_COUNT images are counted. The other failures log, and
 * some show a toast, but they do not advance the counter.
 */
package com.example.plaba_000.securenotebook.activities.backup.drive;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.Log;
import android.widget.Toast;

import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.services.DriveUploadService;
import com.example.plaba_000.securenotebook.utils.Utils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.MetadataChangeSet;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;

class BackupImagesContentsCallback implements ResultCallback<DriveApi.DriveContentsResult> {

    /**
     * Client, image Uri and context are set by the constructor and read by the callbacks.
     */
    GoogleApiClient mGoogleApiClient;
    Uri mFileUri;
    Context mContext;
    /**
     * Second step: receives the file created in the app folder. It refers to
     * backupImagesContentsOpenedCallback only when its onResult runs, by which time that field is
     * set.
     */
    private final ResultCallback<DriveFolder.DriveFileResult> backupImageFileCallback = new
            ResultCallback<DriveFolder.DriveFileResult>() {
                @Override
                public void onResult(@NonNull DriveFolder.DriveFileResult result) {
                    if (!result.getStatus().isSuccess()) {
                        Log.e("backupImageFileCallback", result.getStatus().getStatusMessage());
                        showToast(R.string.error_backup_images);
                        return;
                    }
                    else {
                        DriveFile imageFile = result.getDriveFile();
                        // The listener ignores progress; it is passed only because open takes one.
                        DriveFile.DownloadProgressListener listener = new DriveFile.DownloadProgressListener() {
                            @Override
                            public void onProgress(long bytesDownloaded, long bytesExpected) {
                            }
                        };
                        imageFile.open(mGoogleApiClient, DriveFile.MODE_WRITE_ONLY, listener)
                                .setResultCallback(backupImagesContentsOpenedCallback);
                    }
                }
            };
    /**
     * Third step: fills the opened contents with the image bytes and commits them to the file.
     */
    final ResultCallback<DriveApi.DriveContentsResult> backupImagesContentsOpenedCallback = new ResultCallback<DriveApi.DriveContentsResult>() {
        @Override
        public void onResult(@NonNull DriveApi.DriveContentsResult result) {
            if (!result.getStatus().isSuccess()) {
                Log.e("backupImagesContentsOP", result.getStatus().getStatusMessage());
                Log.e("backupImagesContentsOP", result.getStatus().toString());
            }
            else {
                DriveContents contents = result.getDriveContents();
                BufferedOutputStream bos = new BufferedOutputStream(contents.getOutputStream());
                // Copies in 1024-byte chunks: a 2500-byte image takes reads of 1024, 1024 and 452,
                // and the next read returns -1, which ends the loop.
                byte[] buffer = new byte[1024];
                try (InputStream is = mContext.getContentResolver().openInputStream(mFileUri);
                     BufferedInputStream bis = new BufferedInputStream(is)) {
                    int n;
                    while ((n = bis.read(buffer)) > 0) {
                        bos.write(buffer, 0, n);
                    }
                    // Closing the buffered stream flushes the last chunk into the contents before
                    // commit.
                    bos.close();
                } catch (IOException e) {
                    showToast(R.string.error_backup_images);
                    e.printStackTrace();
                    // Nothing of this image is kept, and it still counts, so the last image stops
                    // DriveUploadService.
                    contents.discard(mGoogleApiClient);
                    contents.getDriveId().asDriveFile().delete(mGoogleApiClient);
                    countImage();
                    return;
                }
                // A null change set keeps the title, type and star that were set when the file was
                // created.
                contents.commit(mGoogleApiClient, null)
                        .setResultCallback(status -> {
                            if (status.isSuccess()) {
                                countImage();
                            }
                            Log.v(this.getClass().getSimpleName(), Utils.getFileName(mContext, mFileUri) + " " + status.getStatus());
                        });
            }
        }
    };
    /**
     * Set on each countImage call from the application context.
     */
    SharedPreferences sharedPreference;
    /**
     * Shared by all instances; it is reset once IMAGE_COUNT images are done.
     */
    public static int filesComplete = 0;
    BackupImagesContentsCallback(Context context, GoogleApiClient googleApiClient, Uri filename){
        this.mContext = context;
        this.mGoogleApiClient = googleApiClient;
        this.mFileUri = filename;
    }
    @Override
    public void onResult(@NonNull DriveApi.DriveContentsResult driveContentsResult) {
        if (!driveContentsResult.getStatus().isSuccess()) {
            Log.e("onResult Backup", driveContentsResult.getStatus().getStatusMessage());
            showToast(R.string.error_backup_images);
            return;
        }
        else {
            // The type is always image/jpeg, whatever the Uri holds; the title is the name
            // RestoreImagesContent later searches for.
            MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                    .setTitle(Utils.getFileName(mContext, mFileUri))
                    .setMimeType("image/jpeg")
                    .setStarred(true).build();
            // The contents from driveContentsResult are not written here; the image bytes go in
            // only after the created file is reopened write-only.
            Drive.DriveApi.getAppFolder(mGoogleApiClient)
                    .createFile(mGoogleApiClient, changeSet, driveContentsResult.getDriveContents())
                    .setResultCallback(backupImageFileCallback);
        }
    }
    /**
     * The counter is static, so it counts the images of every instance in the process.
     */
    private void countImage() {
        ++filesComplete;
        sharedPreference = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
        // The last expected image resets the counter, stores 0 and stops DriveUploadService. With
        // IMAGE_COUNT 3, images 1 and 2 store 1 and 2, and image 3 stores 0.
        if (filesComplete == DriveBackup.IMAGE_COUNT) {
            filesComplete = 0;
            sharedPreference.edit().putInt("completeUpload", filesComplete).apply();
            mContext.stopService(new Intent(mContext, DriveUploadService.class));
        }
        // After a reset filesComplete is 0, so the store above is not repeated; any other count is
        // saved as progress.
        if (filesComplete != 0) {
            sharedPreference.edit().putInt("completeUpload", filesComplete).apply();
        }
    }
    /**
     * Shared by the callbacks to show a short toast in mContext.
     */
    final void showToast(@StringRes int resId){
        Utils.showToastMessage(mContext, resId, Toast.LENGTH_SHORT);
    }
}

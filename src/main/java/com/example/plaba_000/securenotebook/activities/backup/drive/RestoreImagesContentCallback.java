/*
 * Writes one image downloaded from Google Drive into local storage as the result handler of a
 * Drive contents request, then records it in the notes database. Every instance adds to the static
 * counter filesComplete once per result, whether it succeeded or failed, and copies that count
 * into the "completeDownload" preference. The result that brings the counter to
 * RestoreImagesContent.filesCount stops DriveDownloadService and resets the count.
 */
package com.example.plaba_000.securenotebook.activities.backup.drive;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.data.notes.DBHandler;
import com.example.plaba_000.securenotebook.model.ImageAttach;
import com.example.plaba_000.securenotebook.services.DriveDownloadService;
import com.example.plaba_000.securenotebook.utils.Utils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

class RestoreImagesContentCallback implements ResultCallback<DriveApi.DriveContentsResult> {

    private ImageAttach imageAttach;
    private Context mContext;
    private GoogleApiClient mGoogleApiClient;
    /**
     * This is static, so every callback of one restore adds to the same count. It must be back at
     * 0 before another restore starts, and countFile sets it back when the last file arrives.
     */
    public static int filesComplete = 0;
    private SharedPreferences sharedPreference;


    RestoreImagesContentCallback(Context mContext, GoogleApiClient mGoogleApiClient, ImageAttach imageAttach) {
        this.mContext = mContext;
        this.imageAttach = imageAttach;
        this.mGoogleApiClient = mGoogleApiClient;
    }

    @Override
    public void onResult(@NonNull DriveApi.DriveContentsResult driveContentsResult) {
        if (!driveContentsResult.getStatus().isSuccess()) {
            if (driveContentsResult.getStatus().getStatusMessage() != null)
                Log.e("onResult", driveContentsResult.getStatus().getStatusMessage());
            Utils.showToastMessage(mContext, R.string.unable_get_images, Toast.LENGTH_SHORT);
            // A failed download is done too, so the last one still ends the restore.
            countFile();
            return;
        }
        File f = new File(mContext.getFilesDir(), "images");
        if (!f.exists())
            f.mkdirs();

        String fileName = Utils.getFileName(mContext, imageAttach.getImageUri());
        f = new File(f, fileName);
        // On a name clash, the last four characters (taken to be the extension) are cut and an
        // underscore, a timestamp and .jpg are added, so ".../cat.jpg" becomes
        // ".../cat_<timestamp>.jpg". The new string is set on imageAttach, the same object that is
        // later opened for writing and inserted.
        if (f.exists()) {
            String uriString = imageAttach.getImageUriString();
            uriString = uriString.substring(0, uriString.length() - 4) + "_" + Utils.getTimeStamp() + ".jpg";
            imageAttach.setImageUriString(uriString);
        }

        DriveContents contents = driveContentsResult.getDriveContents();

        try (OutputStream output = mContext.getContentResolver().openOutputStream(imageAttach.getImageUri());
             BufferedOutputStream bufferedOutput = new BufferedOutputStream(output);
             BufferedInputStream bufferedInput = new BufferedInputStream(contents.getInputStream())) {
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at the end of the stream, which ends the loop. Each chunk of up to
            // 1024 bytes is flushed as soon as it is written.
            while ((len = bufferedInput.read(buf)) > 0) {
                bufferedOutput.write(buf, 0, len);
                bufferedOutput.flush();
            }
            output.close();
            bufferedOutput.close();
            // Recorded only once the image is written.
            DBHandler.getInstance(mContext).insertImage(imageAttach, imageAttach.getNoteId());
        } catch (IOException e) {
            // On an IOException no database row is inserted, but the contents are still discarded
            // and the file is still counted below.
            e.printStackTrace();
            Utils.showToastMessage(mContext, R.string.restore_problem_images, Toast.LENGTH_SHORT);
        }

        contents.discard(mGoogleApiClient);
        countFile();
    }

    /**
     * Example with filesCount 3: the first two results store 1 and 2 in "completeDownload", and
     * the third stores 3, stops the service and stores 0.
     */
    private void countFile() {
        filesComplete++;
        sharedPreference = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
        if (filesComplete != 0)
            sharedPreference.edit().putInt("completeDownload", filesComplete).apply();
        if (filesComplete == RestoreImagesContent.filesCount) {
            mContext.stopService(new Intent(mContext, DriveDownloadService.class));
            filesComplete = 0;
            sharedPreference.edit().putInt("completeDownload", filesComplete).apply();
        }
    }
}

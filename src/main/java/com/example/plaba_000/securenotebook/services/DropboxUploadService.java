package com.example.plaba_000.securenotebook.services;

import android.content.Intent;

import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.activities.backup.dropbox.DropboxBackup;
import com.example.plaba_000.securenotebook.model.ImageAttach;

import java.util.ArrayList;

/**
 * Uploads the images of "image_attach_list" off the main thread; DropboxBackup stops it.
 */
public class DropboxUploadService extends ProgressService {

    public DropboxUploadService() {
        super("completeUpload", R.string.images_uploading);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ArrayList<ImageAttach> imageAttaches = intent.getParcelableArrayListExtra("image_attach_list");
        // made here: its ProgressDialog needs the main looper
        DropboxBackup dropboxBackup = new DropboxBackup(this);
        new Thread(() -> dropboxBackup.backupImages(imageAttaches)).start();
        return START_NOT_STICKY;
    }
}

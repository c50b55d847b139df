package com.example.plaba_000.securenotebook.services;

import android.content.Intent;

import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.activities.backup.dropbox.DropboxBackup;
import com.example.plaba_000.securenotebook.model.ImageAttach;

import java.util.ArrayList;

/**
 * Downloads the images of "image_attach_list" off the main thread; DropboxBackup stops it.
 */
public class DropboxDownloadService extends ProgressService {

    public DropboxDownloadService() {
        super("completeDownload", R.string.images_downloading);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ArrayList<ImageAttach> imageAttaches = intent.getParcelableArrayListExtra("image_attach_list");
        // made here: its ProgressDialog needs the main looper
        DropboxBackup dropboxBackup = new DropboxBackup(this);
        new Thread(() -> dropboxBackup.restoreImages(imageAttaches)).start();
        return START_NOT_STICKY;
    }
}

package com.example.plaba_000.securenotebook.services;

import com.example.plaba_000.securenotebook.R;

/**
 * Shows the Drive image upload's progress; BackupImagesContentsCallback stops it.
 */
public class DriveUploadService extends ProgressService {

    public DriveUploadService() {
        super("completeUpload", R.string.images_uploading);
    }
}

package com.example.plaba_000.securenotebook.services;

import com.example.plaba_000.securenotebook.R;

/**
 * Shows the Drive image download's progress; RestoreImagesContentCallback stops it.
 */
public class DriveDownloadService extends ProgressService {

    public DriveDownloadService() {
        super("completeDownload", R.string.images_downloading);
    }
}

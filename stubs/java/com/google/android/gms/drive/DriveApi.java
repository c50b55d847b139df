// Stand-in for Google Play services (com.google.android.gms) for this project: keeps the Drive app folder in a local folder.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Entry point to the app folder. The app folder is the directory named by the system property
 * gms.drive.appfolder if it is set, otherwise "drive-app-folder" under the application's data
 * directory (the parent of its files dir).
 */
public class DriveApi {
    /** Guards reading and writing the files in the app folder. */
    static final Object LOCK = new Object();

    DriveApi() {
    }

    public DriveFolder getAppFolder(GoogleApiClient client) {
        String path = System.getProperty("gms.drive.appfolder");
        File folder;
        if (path != null && !path.isEmpty()) {
            folder = new File(path);
        } else {
            File dataDir = client.getContext().getApplicationContext().getFilesDir().getParentFile();
            folder = new File(dataDir, "drive-app-folder");
        }
        synchronized (LOCK) {
            folder.mkdirs();
        }
        return new DriveFolder(folder);
    }

    public DriveFile getFile(GoogleApiClient client, DriveId driveId) {
        return driveId.asDriveFile();
    }

    /** Empty contents to write and then pass to DriveFolder.createFile. */
    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        DriveContents contents = new DriveContents(null, null, new ByteArrayOutputStream());
        return new PendingResult<>(new DriveContentsResult(new Status(true, "Success"), contents));
    }

    /** The folder is local, so there is nothing to sync. */
    public PendingResult<Status> requestSync(GoogleApiClient client) {
        return new PendingResult<>(new Status(true, "Success"));
    }

    public static class DriveContentsResult implements Result {
        private final Status status;
        private final DriveContents contents;

        DriveContentsResult(Status status, DriveContents contents) {
            this.status = status;
            this.contents = contents;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        /** Null when the status is a failure. */
        public DriveContents getDriveContents() {
            return contents;
        }
    }

    public static class MetadataBufferResult implements Result {
        private final Status status;
        private final MetadataBuffer buffer;

        MetadataBufferResult(Status status, MetadataBuffer buffer) {
            this.status = status;
            this.buffer = buffer;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        /** Empty when the status is a failure. */
        public MetadataBuffer getMetadataBuffer() {
            return buffer;
        }
    }
}

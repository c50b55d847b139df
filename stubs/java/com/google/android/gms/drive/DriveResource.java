// Stand-in for Google Play services (com.google.android.gms) for this project: keeps the Drive app folder in a local folder.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;

public class DriveResource {
    private final DriveId driveId;

    DriveResource(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    /** Deletes the file from the app folder. */
    public PendingResult<Status> delete(GoogleApiClient client) {
        File file = driveId.file;
        boolean deleted;
        synchronized (DriveApi.LOCK) {
            deleted = file.isFile() && file.delete();
        }
        return new PendingResult<>(deleted
                ? new Status(true, "Success")
                : new Status(false, "Cannot delete " + file.getName()));
    }
}

// Stand-in for Google Play services (com.google.android.gms) for this project: keeps the Drive app folder in a local folder.
package com.google.android.gms.drive;

/** A file of the app folder as it was when listed. Its title is its file name. */
public class Metadata {
    private final DriveId driveId;
    private final long fileSize;

    Metadata(DriveId driveId, long fileSize) {
        this.driveId = driveId;
        this.fileSize = fileSize;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public String getTitle() {
        return driveId.file.getName();
    }

    public long getFileSize() {
        return fileSize;
    }
}

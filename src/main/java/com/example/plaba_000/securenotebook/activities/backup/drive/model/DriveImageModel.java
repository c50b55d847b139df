/*
 * Bundles a local image attachment with the Drive file and Drive ID it is paired with, so a Drive
 * step can carry all three as one value; it only stores and returns them.
 */
package com.example.plaba_000.securenotebook.activities.backup.drive.model;

import com.example.plaba_000.securenotebook.model.ImageAttach;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveId;

public class DriveImageModel {

    private ImageAttach imageAttach;
    private DriveFile driveFile;
    private DriveId driveId;

    /**
     * No argument is checked, so any of the three may be null.
     */
    public DriveImageModel(ImageAttach imageAttach, DriveFile driveFile, DriveId driveId) {
        this.imageAttach = imageAttach;
        this.driveFile = driveFile;
        this.driveId = driveId;
    }

    public ImageAttach getImageAttach() {
        return imageAttach;
    }

    public void setImageAttach(ImageAttach imageAttach) {
        this.imageAttach = imageAttach;
    }

    public DriveFile getDriveFile() {
        return driveFile;
    }

    public void setDriveFile(DriveFile driveFile) {
        this.driveFile = driveFile;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public void setDriveId(DriveId driveId) {
        this.driveId = driveId;
    }

}

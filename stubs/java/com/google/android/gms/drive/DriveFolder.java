// Stand-in for Google Play services (com.google.android.gms) for this project: keeps the Drive app folder in a local folder.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Query;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app folder: a local directory whose files are the Drive files, named by their titles. */
public class DriveFolder {
    private final File folder;

    DriveFolder(File folder) {
        this.folder = folder;
    }

    /**
     * Stores the bytes written to the contents as a file named by the change set's title,
     * replacing a file with the same title. The contents are closed.
     */
    public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet,
                                                     DriveContents contents) {
        String title = changeSet.title;
        if (title == null || !title.equals(new File(title).getName())) {
            return new PendingResult<>(new DriveFileResult(new Status(false, "Invalid title: " + title), null));
        }
        byte[] bytes = contents.close();
        if (bytes == null) {
            return new PendingResult<>(new DriveFileResult(
                    new Status(false, "Contents are closed or not writable"), null));
        }
        File file = new File(folder, title);
        synchronized (DriveApi.LOCK) {
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            } catch (IOException e) {
                return new PendingResult<>(new DriveFileResult(
                        new Status(false, "Cannot write " + title + ": " + e.getMessage()), null));
            }
        }
        return new PendingResult<>(new DriveFileResult(new Status(true, "Success"),
                new DriveFile(new DriveId(file))));
    }

    /** The files of this folder that match the query. */
    public PendingResult<DriveApi.MetadataBufferResult> queryChildren(GoogleApiClient client, Query query) {
        return new PendingResult<>(children(query));
    }

    /** All files of this folder. */
    public PendingResult<DriveApi.MetadataBufferResult> listChildren(GoogleApiClient client) {
        return new PendingResult<>(children(null));
    }

    private DriveApi.MetadataBufferResult children(Query query) {
        List<Metadata> found = new ArrayList<>();
        synchronized (DriveApi.LOCK) {
            File[] files = folder.listFiles();
            if (files == null) {
                return new DriveApi.MetadataBufferResult(
                        new Status(false, "Cannot list " + folder), new MetadataBuffer(found));
            }
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile()) {
                    Metadata metadata = new Metadata(new DriveId(file), file.length());
                    if (query == null || query.matches(metadata)) {
                        found.add(metadata);
                    }
                }
            }
        }
        return new DriveApi.MetadataBufferResult(new Status(true, "Success"), new MetadataBuffer(found));
    }

    public static class DriveFileResult implements Result {
        private final Status status;
        private final DriveFile driveFile;

        DriveFileResult(Status status, DriveFile driveFile) {
            this.status = status;
            this.driveFile = driveFile;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        /** Null when the status is a failure. */
        public DriveFile getDriveFile() {
            return driveFile;
        }
    }
}

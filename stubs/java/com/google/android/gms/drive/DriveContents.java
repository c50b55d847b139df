// Stand-in for Google Play services (com.google.android.gms) for this project: keeps the Drive app folder in a local folder.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The bytes of a file. Read-only contents hold a copy of the file; writable contents collect
 * what is written until commit() or DriveFolder.createFile() stores it.
 */
public class DriveContents {
    private final File file;                    // null for new contents
    private final InputStream input;            // null unless opened MODE_READ_ONLY
    private final ByteArrayOutputStream output; // null when opened MODE_READ_ONLY
    private boolean closed;

    DriveContents(File file, InputStream input, ByteArrayOutputStream output) {
        this.file = file;
        this.input = input;
        this.output = output;
    }

    /** The file the contents were opened from. */
    public DriveId getDriveId() {
        return new DriveId(file);
    }

    /** Null unless the contents were opened MODE_READ_ONLY. */
    public InputStream getInputStream() {
        return input;
    }

    /** Null when the contents were opened MODE_READ_ONLY. */
    public OutputStream getOutputStream() {
        return output;
    }

    /**
     * Writes what was written to the output stream back to the file opened MODE_WRITE_ONLY and
     * closes the contents. The file name is the title, so the change set is not applied.
     */
    public PendingResult<Status> commit(GoogleApiClient client, MetadataChangeSet changeSet) {
        if (file == null) {
            return new PendingResult<>(new Status(false, "New contents are stored with DriveFolder.createFile"));
        }
        byte[] bytes = close();
        if (bytes == null) {
            return new PendingResult<>(new Status(false, "Contents are closed or opened read-only"));
        }
        synchronized (DriveApi.LOCK) {
            if (!file.isFile()) {
                return new PendingResult<>(new Status(false, "No such file: " + file.getName()));
            }
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            } catch (IOException e) {
                return new PendingResult<>(new Status(false, "Cannot write " + file.getName() + ": " + e.getMessage()));
            }
        }
        return new PendingResult<>(new Status(true, "Success"));
    }

    /** Closes the contents without saving anything. */
    public void discard(GoogleApiClient client) {
        close();
    }

    /** Closes the contents and returns what was written, or null if already closed or read-only. */
    synchronized byte[] close() {
        if (closed) {
            return null;
        }
        closed = true;
        return output == null ? null : output.toByteArray();
    }
}

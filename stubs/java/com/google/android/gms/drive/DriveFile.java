// Stand-in for Google Play services (com.google.android.gms) for this project: keeps the Drive app folder in a local folder.
package com.google.android.gms.drive;

import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DriveFile extends DriveResource {
    public static final int MODE_READ_ONLY = ParcelFileDescriptor.MODE_READ_ONLY;
    public static final int MODE_WRITE_ONLY = ParcelFileDescriptor.MODE_WRITE_ONLY;

    public interface DownloadProgressListener {
        void onProgress(long bytesDownloaded, long bytesExpected);
    }

    DriveFile(DriveId driveId) {
        super(driveId);
    }

    /**
     * MODE_READ_ONLY: contents whose input stream reads the file as it is now; the listener, if
     * any, is told once on the main looper that all bytes have arrived. MODE_WRITE_ONLY: empty
     * contents whose output stream replaces the file on commit.
     */
    public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode,
                                                            DownloadProgressListener listener) {
        File file = getDriveId().file;
        if (mode == MODE_WRITE_ONLY) {
            if (!file.isFile()) {
                return failed("No such file: " + file.getName());
            }
            return succeeded(new DriveContents(file, null, new ByteArrayOutputStream()));
        }
        if (mode != MODE_READ_ONLY) {
            return failed("Unsupported mode: " + mode);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        synchronized (DriveApi.LOCK) {
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
            } catch (IOException e) {
                return failed("Cannot read " + file.getName() + ": " + e.getMessage());
            }
        }
        long size = bytes.size();
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onProgress(size, size));
        }
        return succeeded(new DriveContents(file, new ByteArrayInputStream(bytes.toByteArray()), null));
    }

    private static PendingResult<DriveApi.DriveContentsResult> succeeded(DriveContents contents) {
        return new PendingResult<>(new DriveApi.DriveContentsResult(new Status(true, "Success"), contents));
    }

    private static PendingResult<DriveApi.DriveContentsResult> failed(String message) {
        return new PendingResult<>(new DriveApi.DriveContentsResult(new Status(false, message), null));
    }
}

package com.example.plaba_000.securenotebook.activities.backup.drive;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.data.notes.DBHandler;
import com.example.plaba_000.securenotebook.data.restore.NoteRestorer;
import com.example.plaba_000.securenotebook.data.restore.RestoreDbHandler;
import com.example.plaba_000.securenotebook.model.ImageAttach;
import com.example.plaba_000.securenotebook.model.Note;
import com.example.plaba_000.securenotebook.services.DriveDownloadService;
import com.example.plaba_000.securenotebook.services.DriveUploadService;
import com.example.plaba_000.securenotebook.utils.Utils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Backs up the notes database and the images to the Drive app folder, and adds the notes of that
 * copy back. Both block on Drive calls, so they run off the main thread.
 */
public class DriveBackup {

    /**
     * The number of images the running backup uploads; BackupImagesContentsCallback stops
     * DriveUploadService after that many.
     */
    public static int IMAGE_COUNT;
    private static final String DB_TITLE = "MyDB";
    private Context mContext;
    private GoogleApiClient mGoogleApiClient;

    public DriveBackup(Context context, GoogleApiClient googleApiClient) {
        mContext = context;
        mGoogleApiClient = googleApiClient;
    }

    /**
     * The last backup, database and images, is deleted first, so the app folder holds one copy.
     */
    public void doDriveBackup() {
        MetadataBuffer lastBackup = Drive.DriveApi.getAppFolder(mGoogleApiClient)
                .listChildren(mGoogleApiClient).await().getMetadataBuffer();
        for (Metadata metadata : lastBackup) {
            metadata.getDriveId().asDriveFile().delete(mGoogleApiClient).await();
        }
        lastBackup.release();

        DriveContents contents = Drive.DriveApi.newDriveContents(mGoogleApiClient).await().getDriveContents();
        try (InputStream in = new FileInputStream(mContext.getDatabasePath(DB_TITLE));
             OutputStream out = contents.getOutputStream()) {
            copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
            Utils.showToastMessage(mContext, R.string.backup_failed, Toast.LENGTH_SHORT);
            return;
        }
        MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                .setTitle(DB_TITLE)
                .setMimeType("application/x-sqlite3")
                .build();
        Drive.DriveApi.getAppFolder(mGoogleApiClient).createFile(mGoogleApiClient, changeSet, contents).await();

        ArrayList<ImageAttach> imageAttaches = DBHandler.getInstance(mContext).selectAllImages();
        IMAGE_COUNT = imageAttaches.size();
        if (IMAGE_COUNT > 0) mContext.startService(new Intent(mContext, DriveUploadService.class));
        for (ImageAttach imageAttach : imageAttaches) {
            Drive.DriveApi.newDriveContents(mGoogleApiClient)
                    .setResultCallback(new BackupImagesContentsCallback(mContext, mGoogleApiClient, imageAttach.getImageUri()));
        }
        Utils.showToastMessage(mContext, R.string.backup_success, Toast.LENGTH_SHORT);
    }

    public void restoreDbDriveBackup() {
        Query query = new Query.Builder().addFilter(Filters.eq(SearchableField.TITLE, DB_TITLE)).build();
        MetadataBuffer found = Drive.DriveApi.getAppFolder(mGoogleApiClient)
                .queryChildren(mGoogleApiClient, query).await().getMetadataBuffer();
        if (found.getCount() == 0) {
            found.release();
            Utils.showToastMessage(mContext, R.string.restore_failed, Toast.LENGTH_SHORT);
            return;
        }
        DriveFile dbFile = found.get(0).getDriveId().asDriveFile();
        found.release();
        DriveApi.DriveContentsResult result = dbFile.open(mGoogleApiClient, DriveFile.MODE_READ_ONLY, null).await();
        File copy = new File(mContext.getApplicationContext().getDir("Temporary Data", Context.MODE_PRIVATE), DB_TITLE);
        try (InputStream in = result.getDriveContents().getInputStream();
             OutputStream out = new FileOutputStream(copy)) {
            copy(in, out);
        } catch (IOException e) {
            e.printStackTrace();
            Utils.showToastMessage(mContext, R.string.restore_failed, Toast.LENGTH_SHORT);
            return;
        } finally {
            result.getDriveContents().discard(mGoogleApiClient);
        }

        RestoreDbHandler restoreDbHandler = RestoreDbHandler.getInstance(mContext);
        ArrayList<ImageAttach> imageAttaches = new ArrayList<>();
        for (Note note : restoreDbHandler.getAllNotes()) {
            imageAttaches.addAll(NoteRestorer.restoreNote(mContext, note));
        }
        restoreDbHandler.closeDb();
        if (!imageAttaches.isEmpty()) {
            mContext.startService(new Intent(mContext, DriveDownloadService.class));
            new RestoreImagesContent(mContext, mGoogleApiClient, imageAttaches).restoreImagesFromDrive();
        }
        Utils.showToastMessage(mContext, R.string.restore_success, Toast.LENGTH_SHORT);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}

/*
 * Restores image attachments from the Drive app folder by matching file titles against the file
 * names of the given attachments' Uris. restoreImagesFromDrive builds one OR query of title
 * filters and waits on it. restoreImageFromMetadata pairs each found file with its attachment and
 * opens it read-only, handing the contents to RestoreImagesContentCallback. When nothing is found,
 * it requests a Drive sync and reruns the same query, restarting the whole restore on a new thread
 * while retries remain. Query failures and a final empty result show a toast and stop
 * DriveDownloadService.
 */
package com.example.plaba_000.securenotebook.activities.backup.drive;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.StringRes;
import android.util.Log;
import android.widget.Toast;

import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.activities.backup.drive.model.DriveImageModel;
import com.example.plaba_000.securenotebook.model.ImageAttach;
import com.example.plaba_000.securenotebook.services.DriveDownloadService;
import com.example.plaba_000.securenotebook.utils.Utils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.query.Filter;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;

import java.util.ArrayList;

public class RestoreImagesContent {
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set to the number of files about to be opened, both on the first pass and after a sync.
     */
    public static int filesCount;
    private Context mContext;
    private ArrayList<ImageAttach> mImageAttaches;
    /**
     * driveId, driveFile and fileName are overwritten on each loop pass and keep the last file's
     * values afterward.
     */
    private DriveId driveId;
    private DriveFile driveFile;
    private String fileName;
    /**
     * driveFiles is rebuilt on each restoreImagesFromDrive call; filterArrayList is kept so the
     * query after a sync uses the same filters.
     */
    private ArrayList<DriveImageModel> driveFiles;
    private ArrayList<Filter> filterArrayList;
    private int retryCount = 0;
    /**
     * count is the number of files whose download listener reported completion on the first pass;
     * a restart does not reset it.
     */
    private int count= 0;
    RestoreImagesContent(Context context, GoogleApiClient googleApiClient, ArrayList<ImageAttach> imageAttaches){
        this.mContext = context;
        this.mGoogleApiClient = googleApiClient;
        this.mImageAttaches = imageAttaches;
    }
    void restoreImagesFromDrive(){
        driveFiles = new ArrayList<>();
        filterArrayList = new ArrayList<>();
        // One title filter per attachment: a Uri whose file name is photo.jpg adds TITLE ==
        // photo.jpg, and the OR of all filters matches any of them.
        for(ImageAttach iterAttach : mImageAttaches){
            String imageFileName = Utils .getFileName(mContext, iterAttach.getImageUri());
            filterArrayList.add(Filters.eq(SearchableField.TITLE, imageFileName));
        }
        Query query = new Query.Builder()
                .addFilter(Filters.or(filterArrayList))
                .build();
        // await blocks the calling thread until the app folder query returns.
        DriveApi.MetadataBufferResult metadataBufferResult =
                Drive.DriveApi.getAppFolder(mGoogleApiClient)
                        .queryChildren(mGoogleApiClient ,query).await();
        // A failed query ends the restore at once, with no sync or retry.
        if (!metadataBufferResult.getStatus().isSuccess()) {
            stopWithProblem();
            return;
        }
        restoreImageFromMetadata(metadataBufferResult);

        // The buffer is released after every open has been started; the pairs in driveFiles hold
        // DriveFile handles, not Metadata.
        metadataBufferResult.getMetadataBuffer().release();
    }
    /**
     * Linear scan: returns the first attachment whose Uri file name equals the title, so with two
     * attachments both named a.jpg the first one wins; returns null if none match.
     */
    private ImageAttach getImageAttachFromName(String fileName){
        String attachName;
        for (ImageAttach iterAttach : mImageAttaches) {
            attachName = Utils.getFileName(mContext, iterAttach.getImageUri());
            if (attachName.equals(fileName)) {
                return iterAttach;
            }
        }
        return null;
    }
    private void restoreImageFromMetadata(DriveApi.MetadataBufferResult metadataBufferResult){
        // A non-empty first result is handled in two passes: all files are paired with attachments
        // first, then each one is opened.
        if (metadataBufferResult.getMetadataBuffer().getCount() != 0) {
            ImageAttach imageAttach;
            for (Metadata metadata : metadataBufferResult.getMetadataBuffer()) {
                driveId = metadata.getDriveId();
                // The attachment is matched by title, as the query matched.
                fileName = metadata.getTitle();
                imageAttach = getImageAttachFromName(fileName);
                debug(fileName +" size", String.valueOf(metadata.getFileSize()));
                driveFile = Drive.DriveApi.getFile(mGoogleApiClient, driveId);
                DriveImageModel driveImageModelItem = new DriveImageModel(imageAttach, driveFile, driveId);
                driveFiles.add(driveImageModelItem);
            }
            filesCount = driveFiles.size();
            for(DriveImageModel driveImageModel :driveFiles){
                // A file counts as done when all expected bytes have arrived, or when 0 bytes have
                // arrived with -1 expected; with three files, the third such report shows
                // images_downloaded.
                DriveFile.DownloadProgressListener listener = (bytesDown, bytesExpected) -> {
                    if (bytesDown == bytesExpected || ( bytesDown == 0 && bytesExpected == -1)) {
                        Log.d(this.getClass().getSimpleName(), "restoreImageFromMetadata: " + bytesDown + "/" + bytesExpected);
                        ++count;
                        if(count == driveFiles.size()) {
                            showToast(R.string.images_downloaded);
                        }
                    }
                };

                // Each file gets its own RestoreImagesContentCallback carrying the attachment
                // matched to it.
                driveImageModel.getDriveFile().open(mGoogleApiClient, DriveFile.MODE_READ_ONLY, listener)
                        .setResultCallback(new RestoreImagesContentCallback(mContext, mGoogleApiClient, driveImageModel.getImageAttach()));
            }

        }
        else {
            // With no match, a Drive sync is requested and, if it succeeds, the same filters are
            // queried again through a callback instead of await.
            metadataBufferResult.getMetadataBuffer().release();
            Log.e(this.getClass().getSimpleName(), "Trying to sync image contents");
            Drive.DriveApi.requestSync(mGoogleApiClient)
                    .setResultCallback(status -> {
                        if(!status.isSuccess()){
                            Log.e("RESULT", status.getStatusMessage());
                            // A failed sync only shows a toast; unlike stopWithProblem, it does
                            // not stop DriveDownloadService.
                            showToast(R.string.restore_problem_images);
                        }
                        else {
                            Query querySync = new Query.Builder()
                                    .addFilter(Filters.or(filterArrayList))
                                    .build();
                            Drive.DriveApi.getAppFolder(mGoogleApiClient).queryChildren(mGoogleApiClient, querySync)
                                    .setResultCallback(metadataBufferResultSync -> {
                                        if (!metadataBufferResultSync.getStatus().isSuccess()) {
                                            // A failed follow-up query ends the restore.
                                            stopWithProblem();
                                            return;
                                        }
                                        // Still nothing after the sync: retry the whole restore a few times
                                        if(metadataBufferResultSync.getMetadataBuffer().getCount() == 0 && retryCount <= 3){
                                            // retryCount is never reset, so it limits restarts
                                            // for the life of this object. The check allows values
                                            // 0 to 3, so at most four restarts. Each restart
                                            // blocks in await(), so it runs on a new thread.
                                            retryCount++;
                                            metadataBufferResultSync.getMetadataBuffer().release();
                                            new Thread(() -> {
                                                restoreImagesFromDrive();
                                            }).start();
                                        }
                                        else if (metadataBufferResultSync.getMetadataBuffer().getCount() != 0){
                                            // Files found after the sync are downloaded without
                                            // progress tracking. count and the images_downloaded
                                            // toast are not updated.
                                            filesCount = metadataBufferResultSync.getMetadataBuffer().getCount();
                                            // Unlike the first pass, each file is opened as soon
                                            // as it is paired, and nothing is collected into
                                            // driveFiles.
                                            for (Metadata metadata : metadataBufferResultSync.getMetadataBuffer()) {
                                                ImageAttach imageAttachSync;
                                                driveId = metadata.getDriveId();
                                                debug("filesize in cloud image", String.valueOf(metadata.getFileSize()));
                                                fileName = metadata.getTitle();
                                                imageAttachSync = getImageAttachFromName(fileName);
                                                debug("NAME", fileName);
                                                driveFile = Drive.DriveApi.getFile(mGoogleApiClient, driveId);
                                                driveFile.open(mGoogleApiClient, DriveFile.MODE_READ_ONLY, (bytesDown, bytesExpected) -> {
                                                })
                                                        .setResultCallback(new RestoreImagesContentCallback(mContext, mGoogleApiClient, imageAttachSync));
                                            }
                                            metadataBufferResultSync.getMetadataBuffer().release();
                                        }
                                        else {
                                            // Reached once retryCount is 4 and this query found
                                            // nothing.
                                            metadataBufferResultSync.getMetadataBuffer().release();
                                            stopWithProblem();

                                        }
                                    });
                        }
                    });
        }
    }
    /**
     * Ends a failed restore: shows a toast, then stops DriveDownloadService through mContext.
     */
    private void stopWithProblem(){
        showToast(R.string.restore_problem_images);
        mContext.stopService(new Intent(mContext, DriveDownloadService.class));
    }
    /**
     * Short toast on mContext; used by both the download listener and the sync callbacks.
     */
    private void showToast(@StringRes int resId){
        Utils.showToastMessage(mContext, resId, Toast.LENGTH_SHORT);
    }
    private void debug(String tag, String toLog){
        Log.v(tag, toLog);
    }
}

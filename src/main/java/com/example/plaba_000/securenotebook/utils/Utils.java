package com.example.plaba_000.securenotebook.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.annotation.StringRes;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.example.plaba_000.securenotebook.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers for attached images, notifications and the backup code. The toast and dialog helpers
 * may be called from background threads: they do their work on the main looper.
 */
public class Utils {

    private static final String CHANNEL_ID = "notebook";

    /**
     * Images of a row share its width by their shape, so a wide image gets more room.
     */
    public static float getImageWeight(int width, int height) {
        return height == 0 ? 1f : (float) width / height;
    }

    public static String getFileName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (RuntimeException e) {
            // no provider answers for this URI: its last segment is the name
        }
        return uri.getLastPathSegment();
    }

    /**
     * Scales the image to fit maxSize on its longer side. The result is always a new bitmap,
     * since callers recycle the original.
     */
    public static Bitmap scaleDown(Bitmap realImage, float maxSize, boolean filter) {
        float ratio = Math.min(maxSize / realImage.getWidth(), maxSize / realImage.getHeight());
        if (ratio >= 1) return realImage.copy(realImage.getConfig(), false);
        return Bitmap.createScaledBitmap(realImage, Math.round(ratio * realImage.getWidth()),
                Math.round(ratio * realImage.getHeight()), filter);
    }

    public static File createImageFile(Context context) {
        File imageDirectory = new File(context.getFilesDir(), "images");
        imageDirectory.mkdirs();
        try {
            return File.createTempFile("PNB_" + getTimeStamp() + "_", ".jpg", imageDirectory);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getTimeStamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    public static void showToastMessage(Context context, @StringRes int resId, int duration) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, resId, duration).show());
    }

    public static void showProgressDialog(ProgressDialog progressDialog) {
        new Handler(Looper.getMainLooper()).post(progressDialog::show);
    }

    public static void dismissProgressDialog(ProgressDialog progressDialog) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (progressDialog.isShowing()) progressDialog.dismiss();
        });
    }

    public static File getImageFileFromUri(Context context, Uri uri) {
        return new File(new File(context.getFilesDir(), "images"), getFileName(context, uri));
    }

    /**
     * A notification of the app's one channel, which is made first where Android has channels.
     */
    public static NotificationCompat.Builder notificationBuilder(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                            context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(R.drawable.reminder);
    }
}

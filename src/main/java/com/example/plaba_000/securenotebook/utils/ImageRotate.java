/*
 * Reads the EXIF orientation tag from the Uri's content. Only the 90, 180 and 270 cases lead to
 * decoding the image, rotating it by that many degrees and overwriting the same Uri as JPEG at
 * quality 100. A missing tag and every other orientation value, mirrored ones included, leave the
 * file untouched.
 */
package com.example.plaba_000.securenotebook.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a photo upright by its EXIF orientation, writing it back behind the same Uri.
 */
public class ImageRotate {

    public static void rotateImageIfRequired(Context context, Uri uri) throws IOException {
        int orientation;
        // The content is opened twice, once here for the tag and again from the start for the
        // pixels.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        }
        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                return;
        }
        Bitmap image;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            image = BitmapFactory.decodeStream(in);
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
        // Bitmap.compress writes pixels only, so the new file carries no rotation tag and will not
        // be turned again on a later call.
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }
}

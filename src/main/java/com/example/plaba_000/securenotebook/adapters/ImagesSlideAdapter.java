/*
 * Pages through a note's image attachments, one full-screen fragment per ImageAttach. It also
 * deletes, shares, copies to external storage or sends to an outside editor the image at a pager
 * position. Every action reads mImageAttaches at that index, so setImageAttaches must be called
 * before the pager asks for a count or a page. Deletion removes from the shared list and calls
 * notifyDataSetChanged, and getItemPosition makes the pager rebuild its pages afterwards.
 */
package com.example.plaba_000.securenotebook.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.ShareCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.activities.ImageFullscreenView;
import com.example.plaba_000.securenotebook.data.notes.DBHandler;
import com.example.plaba_000.securenotebook.fragments.ImageFullScreenFragment;
import com.example.plaba_000.securenotebook.model.ImageAttach;
import com.example.plaba_000.securenotebook.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class ImagesSlideAdapter extends FragmentStatePagerAdapter {

    /**
     * Held by reference, so the removal done in deleteFragment also shows in the caller's list.
     */
    private ArrayList<ImageAttach> mImageAttaches;

    public ImagesSlideAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setImageAttaches(ArrayList<ImageAttach> imageAttaches) {
        mImageAttaches = imageAttaches;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // Each page is built fresh, with its attachment put in a bundle under the key
        // "ImageAttach".
        bundle.putParcelable("ImageAttach", mImageAttaches.get(position));
        return ImageFullScreenFragment.getNewInstance(bundle);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every existing page as gone on each data change, so
        // pages are recreated for the new positions. For example, after deleting index 1 of 3, the
        // former index 2 is shown in slot 1.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return mImageAttaches.size();
    }

    public void deleteFragment(Activity context, int position) {
        ImageAttach imageAttach = mImageAttaches.get(position);
        // The database row goes first, then the image content behind the URI, then the list entry;
        // position must still index the list for the first two calls.
        DBHandler.getInstance(context).deleteImage(imageAttach.getId(), imageAttach.getNoteId());
        context.getContentResolver().delete(imageAttach.getImageUri(), null, null);
        mImageAttaches.remove(position);
        this.notifyDataSetChanged();
        Toast.makeText(context, R.string.image_deleted, Toast.LENGTH_SHORT).show();
        // The activity that started this one receives RESULT_OK when this one finishes, telling it
        // that an image was removed.
        context.setResult(Activity.RESULT_OK);
    }

    public void shareImage(Context context, int position) {
        ImageAttach imageAttach = mImageAttaches.get(position);
        // The read grant lets whichever app the user picks open the attachment's content URI.
        Intent intent = ShareCompat.IntentBuilder.from((Activity) context)
                .setType("image/*")
                .setStream(imageAttach.getImageUri())
                .setChooserTitle(context.getString(R.string.share_via))
                .createChooserIntent()
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    public void downloadImage(Context context, int position) {
        // Copies go to a "Private Notebook" folder at the root of external storage, created on
        // first use; if creation fails, opening the output below fails and the not-saved toast is
        // shown.
        File sd = Environment.getExternalStorageDirectory();
        String backupImagePath = "/Private Notebook";
        File backupImageFolder = new File(sd, backupImagePath);
        if (!backupImageFolder.exists()) {
            backupImageFolder.mkdirs();
        }
        ImageAttach imageAttach = mImageAttaches.get(position);
        File imageFile = Utils.getImageFileFromUri(context, imageAttach.getImageUri());
        // The copy keeps the source file's name, so saving the same image again overwrites the
        // earlier copy.
        File newImageFile = new File(backupImageFolder, imageFile.getName());
        try (FileChannel inChannel = new FileInputStream(imageFile).getChannel();
             FileChannel outChannel = new FileOutputStream(newImageFile).getChannel()) {
            // This asks for size bytes from offset 0 to be copied; try-with-resources closes both
            // channels whether or not the copy throws.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.image_not_saved, Toast.LENGTH_SHORT).show();
            return;
        } catch (Exception e) {
            // Any other failure, such as an I/O or security error, is logged and reported with the
            // same toast.
            Log.e(this.getClass().getSimpleName(), e.getMessage());
            Toast.makeText(context, R.string.image_not_saved, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(context, context.getString(R.string.image_saved, newImageFile.getPath()), Toast.LENGTH_SHORT).show();
    }

    public void editImage(Activity context, int position) {
        ImageAttach imageAttach = mImageAttaches.get(position);
        Uri imageUri = imageAttach.getImageUri();
        Intent editIntent = new Intent(Intent.ACTION_EDIT);
        // EXTRA_OUTPUT points the editor at the same URI, with read and write grants, so an editor
        // that honours it saves over the attachment itself.
        editIntent.setDataAndType(imageUri, "image/JPEG");
        editIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        editIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        try {
            // The system's chooser always starts, even with no editor to offer, so ask first.
            if (editIntent.resolveActivity(context.getPackageManager()) == null) throw new ActivityNotFoundException();
            Intent chooser = Intent.createChooser(editIntent, null);
            // The outcome returns to the activity's onActivityResult under EDIT_IMAGE_CODE.
            context.startActivityForResult(chooser, ImageFullscreenView.EDIT_IMAGE_CODE);
        } catch (ActivityNotFoundException e) {
            // With no editor installed, the user is offered a browser search through the
            // search_link string, and declining just closes the dialog.
            AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert);
            dialog.setMessage(R.string.no_app_edit);
            dialog.setPositiveButton(R.string.yes, (dialogInterface, i) -> {
                Intent searchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.search_link)));
                context.startActivity(searchIntent);
            });
            dialog.setNegativeButton(R.string.no, (dialogInterface, i) -> dialogInterface.dismiss());
            dialog.show();
        }
    }
}

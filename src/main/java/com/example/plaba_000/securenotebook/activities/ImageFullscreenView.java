package com.example.plaba_000.securenotebook.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.activities.base.BaseActivity;
import com.example.plaba_000.securenotebook.adapters.ImagesSlideAdapter;
import com.example.plaba_000.securenotebook.app.MyApplication;
import com.example.plaba_000.securenotebook.data.notes.DBHandler;
import com.example.plaba_000.securenotebook.interfaces.IButtonVisibilityChanger;
import com.example.plaba_000.securenotebook.model.ImageAttach;
import com.example.plaba_000.securenotebook.utils.Utils;

import java.util.ArrayList;

/**
 * Swipes through the images of the note "noteId", opened at "position"; its buttons delete,
 * share, save to storage or edit the image shown.
 */
public class ImageFullscreenView extends BaseActivity implements IButtonVisibilityChanger {

    public static final int EDIT_IMAGE_CODE = 103;
    private ViewPager mImagePager;
    private ImagesSlideAdapter mImagesSlideAdapter;
    private ArrayList<ImageAttach> mImageAttaches;
    private View llButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_fullscreen);
        mImagePager = findViewById(R.id.image_pager);
        llButtons = findViewById(R.id.ll_buttons);
        mImageAttaches = DBHandler.getInstance(this).selectAttachedImages(getIntent().getStringExtra("noteId"));
        mImagesSlideAdapter = new ImagesSlideAdapter(getSupportFragmentManager());
        mImagesSlideAdapter.setImageAttaches(mImageAttaches);
        mImagePager.setAdapter(mImagesSlideAdapter);
        mImagePager.setCurrentItem(getIntent().getIntExtra("position", 0));

        findViewById(R.id.btn_delete).setOnClickListener(view -> {
            mImagesSlideAdapter.deleteFragment(this, mImagePager.getCurrentItem());
            if (mImagesSlideAdapter.getCount() == 0) finish();
        });
        findViewById(R.id.btn_share).setOnClickListener(view ->
                mImagesSlideAdapter.shareImage(this, mImagePager.getCurrentItem()));
        findViewById(R.id.btn_download).setOnClickListener(view ->
                mImagesSlideAdapter.downloadImage(this, mImagePager.getCurrentItem()));
        findViewById(R.id.btn_edit).setOnClickListener(view ->
                mImagesSlideAdapter.editImage(this, mImagePager.getCurrentItem()));
    }

    /**
     * After an edit the image keeps its file and may change its size, which sets its row weight.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EDIT_IMAGE_CODE) {
            isLocked = false;
            MyApplication.mLastPause = System.currentTimeMillis();
            if (resultCode == RESULT_OK) {
                ImageAttach imageAttach = mImageAttaches.get(mImagePager.getCurrentItem());
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(Utils.getImageFileFromUri(this, imageAttach.getImageUri()).getPath(), options);
                imageAttach.setWidth(options.outWidth);
                imageAttach.setHeight(options.outHeight);
                DBHandler.getInstance(this).updateImage(imageAttach);
                mImagesSlideAdapter.notifyDataSetChanged();
                setResult(RESULT_OK);
            }
        }
    }

    @Override
    public void setViewVisible() {
        llButtons.setVisibility(View.VISIBLE);
    }

    @Override
    public void setViewInvisible() {
        llButtons.setVisibility(View.INVISIBLE);
    }
}

/*
 * Shows one attached image full screen in a zoomable view, and a tap toggles immersive mode. The
 * image record arrives as a Parcelable under "ImageAttach" in the fragment arguments and is read
 * in onCreate. onCreateView then loads the matching file from the app's private "images" folder. A
 * listener on the window's decor view passes each system UI change to the host activity, which
 * must implement IButtonVisibilityChanger, so the activity can show or hide its own buttons to
 * match.
 */
package com.example.plaba_000.securenotebook.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.androidquery.AQuery;
import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.interfaces.IButtonVisibilityChanger;
import com.example.plaba_000.securenotebook.model.ImageAttach;
import com.example.plaba_000.securenotebook.utils.Utils;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;

/**
 * Fullscreen fragment that displays an attached image in a zoomable PhotoView
 */
public class ImageFullScreenFragment extends Fragment {
    /**
     * Set from the runtime class name in onCreate and used as the log tag when immersive mode is
     * toggled.
     */
    private static String TAG;
    private IButtonVisibilityChanger iButtonVisibilityChanger;
    private Unbinder unbinder;
    private ImageAttach mImageAttach;

    @BindView(R.id.iv_attached_image)
    PhotoView ivAttachedImage;

    @BindString(R.string.share_via)
    String shareVia;

    /**
     * Creates a new ImageFullScreenFragment with bundle parameters
     *
     * @param bundle - contains data of single attached image
     * @return new ImageFullScreenFragment
     */
    public static ImageFullScreenFragment getNewInstance(Bundle bundle){
        ImageFullScreenFragment imageFullScreenFragment = new ImageFullScreenFragment();
        imageFullScreenFragment.setArguments(bundle);
        return imageFullScreenFragment;
    }

    public ImageFullScreenFragment getInstance(){
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            mImageAttach = bundle.getParcelable("ImageAttach");
        }
        try {
            // The host activity is kept so that later system UI changes can reach it; if the cast
            // fails, the exception is rethrown with a message naming the activity.
            iButtonVisibilityChanger = (IButtonVisibilityChanger) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement IButtonVisibilityChanger");
        }
        TAG = getClass().getSimpleName();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fullscreen_image_fragment, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        AQuery aQuery = new AQuery(ivAttachedImage);
        // The path is the app's files directory, then "images", then the name Utils derives from
        // the attachment's URI; AQuery gets the stored width as its target width.
        File file = new File(getActivity().getFilesDir(), "images");
        file = new File(file, Utils.getFileName(getActivity(), mImageAttach.getImageUri()));
        aQuery.id(ivAttachedImage).image(file, mImageAttach.getWidth());

        ivAttachedImage.setOnClickListener( view -> {
            fullScreen();
        });

        getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                visibility -> {
                    // Only SYSTEM_UI_FLAG_VISIBLE, which is zero, means the bars are back; any
                    // other flag combination hides the activity's buttons.
                    if(visibility == View.SYSTEM_UI_FLAG_VISIBLE){
                        iButtonVisibilityChanger.setViewVisible();
                    } else {
                        iButtonVisibilityChanger.setViewInvisible();
                    }
                });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Toggles immersive fullscreen mode, hiding or showing the status and navigation bars.
     */
    private void fullScreen(){
        int newUiOptions = getActivity().getWindow().getDecorView().getSystemUiVisibility();
        // OR-ing a flag into a value leaves it unchanged only when that bit is already set, so
        // this tests the immersive bit; the result only picks the log message.
        boolean isImmersiveModeEnabled = ((newUiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE) == newUiOptions);
        if (isImmersiveModeEnabled) {
            Log.i(TAG, "Turning immersive mode mode off. ");
        } else {
            Log.i(TAG, "Turning immersive mode mode on.");
        }

        // XOR flips each flag, so a tap sets the bits that are clear and the next tap clears them
        // again; before KitKat the immersive bit is left alone.
        newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        newUiOptions ^= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
        getActivity().getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }
}

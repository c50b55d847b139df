/*
 * Edits one stored note, identified by the "ID" extra, including its attached images. On creation
 * it loads the note and its image rows from DBHandler and styles the editors from shared
 * preferences. It lays out the image thumbnails in rows of three and keeps the floating button
 * menu clear of the note text while scrolling. Photos come from the camera or the gallery, each
 * after a permission check, and return through onActivityResult, where they are scaled, written to
 * the internal "images" folder and recorded in the database. Leaving with the save menu item or
 * the back key goes through saveNoteChanges, which saves, deletes or refuses depending on which
 * fields are empty.
 */
package com.example.plaba_000.securenotebook.activities;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.activities.base.BaseAdActivity;
import com.example.plaba_000.securenotebook.app.MyApplication;
import com.example.plaba_000.securenotebook.data.notes.DBHandler;
import com.example.plaba_000.securenotebook.model.ImageAttach;
import com.example.plaba_000.securenotebook.model.Note;
import com.example.plaba_000.securenotebook.recievers.AlarmReceiver;
import com.example.plaba_000.securenotebook.utils.ImageRotate;
import com.example.plaba_000.securenotebook.utils.PermissionChecker;
import com.example.plaba_000.securenotebook.utils.Utils;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class EditNote extends BaseAdActivity implements View.OnClickListener, NestedScrollView.OnScrollChangeListener {

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them to tell
     * the four kinds of result apart.
     */
    public static final int SELECT_IMAGE_CODE = 101;
    private final int REQ_CODE_SPEECH_INPUT = 100;
    public static final int IMAGE_CAPTURE_CODE = 102;
    public static final int IMAGE_FULLSCREEN_CODE = 104;
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    @BindString(R.string.created_on)
    String createdOn;
    @BindString(R.string.failed_add_images)
    String failedAddImages;
    @BindString(R.string.maybe_empty)
    String subjectNoteEmpty;
    @BindString(R.string.note_delete)
    String noteDeleted;
    @BindString(R.string.no_display)
    String noNotesDisplay;
    @BindString(R.string.saving_msg)
    String savingMessage;
    @BindString(R.string.saving_title)
    String savingTitle;
    /**
     * Snapshot of the note as loaded in onCreate; noteChanged compares the current text against
     * it, so it is not refreshed after a save.
     */
    private Note mCurrentNote;
    private String mId;
    /**
     * Content URI handed to the camera app as its output target, kept here because the camera
     * result intent is not read for it.
     */
    private Uri mCurrentPhotoPath;
    private String mSubjectString;
    private Date date;
    private String mNoteTextString;
    private Animation animFadein;
    private Animation fabAnimation;
    /**
     * Image views in insertion order; each view's tag is its index here, and onClick sends that
     * index as the fullscreen "position".
     */
    private ArrayList<ImageAttach> mImageAttachArrayList;
    private ArrayList<ImageView> mImageViewList;
    /**
     * Current horizontal row of thumbnails, replaced whenever imageCount returns to 0.
     */
    private LinearLayout mThreeImagesLayout;
    /**
     * Number of images already in the current row, cycling 0, 1, 2 so that every third image
     * closes a row.
     */
    private int imageCount;
    @BindView(R.id.editSub)
    EditText editSub;
    @BindView(R.id.date)
    TextView tvDate;
    @BindView(R.id.editNote)
    EditText editNote;
    @BindView(R.id.fab_add)
    FloatingActionsMenu fabAdd;
    @BindView(R.id.fab_capture_photo)
    FloatingActionButton fabCapture;
    @BindView(R.id.fab_attach_image)
    FloatingActionButton fabAttach;
    @BindView(R.id.ll_images)
    LinearLayout llImages;
    /**
     * Shared layout params of the button menu; setFabMargin changes only their bottom margin and
     * reapplies them.
     */
    private CoordinatorLayout.LayoutParams mCoordinatorParams;
    private float mScreenDensity;
    private PermissionChecker mPermissionChecker;

    @Override
    protected int getContentView() {
        return R.layout.activity_edit_note;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class is called first, and bind must follow it, because the bound views exist
        // only after the content view is set.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Throws if the starting intent carries no extras; the ID is also parsed as an int when a
        // note is deleted.
        mId = getIntent().getExtras().getString("ID");
        imageCount = 0;
        mScreenDensity = getResources().getDisplayMetrics().density;
        animFadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

        // The button menu gets its own faster copy of the fade-in animation, so changing its
        // duration leaves animFadein unchanged.
        fabAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        fabAnimation.setDuration(250);

        // While the note text fades in, the button menu is hidden; once it ends, the margin is
        // recomputed against the laid-out text and the menu fades in.
        animFadein.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                fabAdd.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setFabMargin(editNote);
                fabAdd.startAnimation(fabAnimation);
                fabAdd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mPermissionChecker = new PermissionChecker(this);
        // Styling is applied before the text is set; the order changes no result because the
        // setters affect only appearance.
        initViewAppearance();
        mCurrentNote = DBHandler.getInstance(this).selectNote(mId);

        editSub.setText(mCurrentNote.getSubject(), TextView.BufferType.EDITABLE);
        editNote.setText(mCurrentNote.getNote(), TextView.BufferType.EDITABLE);
        tvDate.setText(String.format("%s: %s", createdOn, mCurrentNote.getDate()));
        // Must be read before attachImageViews and initFab, since both lead to setFabMargin, which
        // writes into these params.
        mCoordinatorParams = (CoordinatorLayout.LayoutParams) fabAdd.getLayoutParams();
        scrollView.setOnScrollChangeListener(this);
        attachImageViews();
        initFab();
    }

    /**
     * Reloads image rows from the database and rebuilds their views, then starts the fade-in that
     * also triggers the button-menu animation.
     */
    private void attachImageViews() {
        mImageAttachArrayList = DBHandler.getInstance(this).selectAttachedImages(mId);
        mImageViewList = new ArrayList<>();
        if (mImageAttachArrayList.size() != 0) {
            for (ImageAttach imageAttch : mImageAttachArrayList) {
                addImageAttach(imageAttch);
            }
        }
        // The text and image area start the fade-in even when there are no images, so the button
        // menu always reappears.
        editNote.startAnimation(animFadein);
        editNote.setVisibility(View.VISIBLE);
        llImages.startAnimation(animFadein);
        llImages.setVisibility(View.VISIBLE);
    }

    /**
     * Preference values are stored as strings; Integer.parseInt throws if a value is not numeric.
     */
    private void initViewAppearance() {
        SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        int textSize = Integer.parseInt(getPrefs.getString("text_size", "18"));

        int color = Integer.parseInt(getPrefs.getString("color_list", "1"));

        int fontStyle = Integer.parseInt(getPrefs.getString("style_list", "1"));

        // The style preference is 1-based while typeface style constants start at 0, so "1" maps
        // to 0 (normal) and "2" maps to 1 (bold).
        editSub.setTypeface(null, fontStyle - 1);
        editNote.setTypeface(null, fontStyle - 1);

        // A color value outside 1 to 5 matches no case and leaves the layout's default
        // backgrounds.
        switch (color) {
            case 1:
                editSub.setBackgroundResource(R.drawable.view_note_style);
                editNote.setBackgroundResource(R.drawable.view_note_style);
                break;
            case 2:
                editSub.setBackgroundResource(R.drawable.note_style_white);
                editNote.setBackgroundResource(R.drawable.note_style_white);
                break;
            case 3:
                editSub.setBackgroundResource(R.drawable.note_style_green);
                editNote.setBackgroundResource(R.drawable.note_style_green);
                break;
            case 4:
                editSub.setBackgroundResource(R.drawable.note_style_blue);
                editNote.setBackgroundResource(R.drawable.note_style_blue);
                break;
            case 5:
                editSub.setBackgroundResource(R.drawable.note_style_red);
                editNote.setBackgroundResource(R.drawable.note_style_red);
                break;
        }
        editSub.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        editNote.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    /**
     * Each button runs its action directly when the permission is already held; otherwise it
     * requests the permission, and onRequestPermissionsResult repeats the action on grant.
     */
    private void initFab() {
        setFabMargin(editNote);
        fabCapture.setIcon(R.drawable.ic_add_a_photo_white_24dp);
        fabAttach.setIcon(R.drawable.ic_image_white_24dp);
        fabCapture.setOnClickListener(view -> {
            if (mPermissionChecker.isPermissionGranted(Manifest.permission.CAMERA)) {
                capturePhoto();
            } else {
                mPermissionChecker.requestForCameraPermission();
            }
        });

        fabAttach.setOnClickListener(view -> {
            if (mPermissionChecker.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                pickImage();
            } else {
                mPermissionChecker.requestForWriteStoragePermission();
            }
        });
    }

    private void setFabMargin(View view) {
        // keep the fab above the bottom edge of the given view while it is scrolled into sight
        int diff = view.getBottom() + Math.round(8 * mScreenDensity) - (scrollView.getHeight() + scrollView.getScrollY());
        if (diff <= 0) {
            mCoordinatorParams.setMargins(0, 0, 0, -diff);
            fabAdd.setLayoutParams(mCoordinatorParams);
            fabAdd.requestLayout();
        } else {
            mCoordinatorParams.setMargins(0, 0, 0, 0);
            fabAdd.setLayoutParams(mCoordinatorParams);
            fabAdd.requestLayout();
        }
    }


    /**
     * Builds one thumbnail for an attachment, places it in the current row and loads the bitmap
     * asynchronously from the internal images folder.
     */
    private void addImageAttach(ImageAttach imageAttach) {
        ImageView imageView = new ImageView(this);
        Uri imageUri = imageAttach.getImageUri();
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Utils.getImageWeight(imageAttach.getWidth(), imageAttach.getHeight()));
        layoutParams.setMargins(4, 4, 4, 4);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setAdjustViewBounds(true);
        // Example: five images give imageCount values 0,1,2,0,1, producing one row of three and
        // one row of two.
        if (imageCount == 0) {
            // start a new horizontal row holding up to three images
            mThreeImagesLayout = new LinearLayout(this);
            llImages.addView(mThreeImagesLayout,
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mThreeImagesLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        mThreeImagesLayout.addView(imageView);
        AQuery aQuery = new AQuery(imageView);
        File imageDirectory = new File(getFilesDir(), "images");
        // The file is found by the name Utils.getFileName derives from the stored URI, inside the
        // same "images" folder the save paths write to.
        File newImageFile = new File(imageDirectory, Utils.getFileName(this, imageUri));

        // imageView.getWidth() is still 0 here because the view has not been laid out yet.
        aQuery.id(imageView).image(newImageFile, false, imageView.getWidth(), new BitmapAjaxCallback() {
            @Override
            public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                iv.setImageBitmap(bm);
            }
        });
        mImageViewList.add(imageView);
        // The tag is set after the add, so size minus one is this view's index.
        imageView.setTag(mImageViewList.size() - 1);
        imageView.setOnClickListener(this);
        imageCount++;
        if (imageCount == 3)
            imageCount = 0;
    }


    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Recognition uses the device's default locale; if no activity handles the intent, only a
        // toast is shown.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // The first entry is taken as the best match and appended with a trailing
                    // space so consecutive dictations stay separated.
                    editNote.append(result.get(0) + " ");
                    MyApplication.mLastPause = System.currentTimeMillis();

                }
                // The pause timestamp is refreshed whether or not recognition returned text.
                MyApplication.mLastPause = System.currentTimeMillis();
                break;
            }
            case SELECT_IMAGE_CODE: {
                if (resultCode == RESULT_OK) {
                    final Uri selectedImage = data.getData();
                    savePickedImage(selectedImage);
                }
                break;
            }
            case IMAGE_CAPTURE_CODE: {
                if (resultCode == RESULT_OK) {
                    try {
                        // The rotation fix is attempted before the bitmap is read; if it fails,
                        // only a log entry is written and the photo is still saved.
                        ImageRotate.rotateImageIfRequired(this, mCurrentPhotoPath);
                    } catch (IOException e) {
                        Log.e(getClass().getSimpleName(), e.getMessage());
                    }
                    savePickedImage(mCurrentPhotoPath);
                    // The camera's full-size file is deleted once savePickedImage has written its
                    // own scaled copy.
                    getContentResolver().delete(mCurrentPhotoPath, null, null);
                }
                break;
            }
            case IMAGE_FULLSCREEN_CODE: {
                if (resultCode == RESULT_OK) {
                    // Only RESULT_OK rebuilds the thumbnails, reloading them from the database.
                    invalidateAttachedImages();
                }
                break;
            }
        }
    }

    private void invalidateAttachedImages() {
        // Hiding the views first lets the fade-in in attachImageViews play again, and resetting
        // imageCount makes the first reloaded image start a new row.
        editNote.setVisibility(View.INVISIBLE);
        llImages.setVisibility(View.INVISIBLE);
        llImages.removeAllViews();
        imageCount = 0;
        attachImageViews();
    }

    /**
     * Reads the chosen image, writes a scaled JPEG copy to a new internal file, and records it in
     * the list, the database and the layout, in that order.
     */
    private void savePickedImage(Uri selectedImage) {
        Bitmap yourSelectedImage = null;
        try {
            yourSelectedImage = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A null bitmap, including after a caught IOException, ends with a toast and nothing is
        // stored.
        if (yourSelectedImage == null) {
            Toast.makeText(getApplicationContext(), failedAddImages, Toast.LENGTH_SHORT).show();
            return;
        }
        // The full-size original is recycled right after scaling to free its memory.
        Bitmap newBitmap = Utils.scaleDown(yourSelectedImage, 1500, true);
        yourSelectedImage.recycle();
        File newImageFile = Utils.createImageFile(this);

        try {
            FileOutputStream fos = new FileOutputStream(newImageFile);
            // JPEG quality 80; on any exception a toast is shown and no database row is created.
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
        } catch (Exception e) {
            Log.e("SAVE_IMAGE", e.getMessage(), e);
            Toast.makeText(getApplicationContext(), failedAddImages, Toast.LENGTH_SHORT).show();
            return;
        }
        ImageAttach imageAttach = new ImageAttach();
        // Width and height are read from the scaled bitmap before it is recycled; addImageAttach
        // later uses them to weight the thumbnail.
        imageAttach.setWidth(newBitmap.getWidth());
        imageAttach.setHeight(newBitmap.getHeight());
        newBitmap.recycle();
        // The authority is the package name plus ".provider", the same one capturePhoto uses.
        Uri newImageUri = FileProvider.getUriForFile(this,
                getApplicationContext().getPackageName() + ".provider", newImageFile);
        imageAttach.setImageUriString(String.valueOf(newImageUri));
        mImageAttachArrayList.add(imageAttach);
        DBHandler.getInstance(this).insertImage(imageAttach, mId);
        addImageAttach(imageAttach);
        isLocked = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_note, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        // Settings and share return true at once; every other item also falls through to the
        // superclass call at the end.
        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        if (id == R.id.save) {
            saveNoteChanges();
        }
        if (id == R.id.action_pro) {
            startActivity(new Intent(this, ProUpgrade.class));
        }
        if (id == R.id.delete) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.delete_note_alert);
            dialog.show();

            Button okButton = ButterKnife.findById(dialog, R.id.yes_button);
            Button noButton = ButterKnife.findById(dialog, R.id.no_button);
            okButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // The note and its images are removed before the
                                                // table count, so a count of 0 means this was the
                                                // last note and the welcome screen opens.
                                                deleteNote();
                                                Toast.makeText(getApplicationContext(), noteDeleted, Toast.LENGTH_SHORT).show();
                                                int count = DBHandler.getInstance(EditNote.this).selectCountTable("Notes");
                                                if (count > 0) {
                                                    startActivity(new Intent(EditNote.this, ViewAllNotes.class));
                                                } else {
                                                    Toast.makeText(getApplicationContext(), noNotesDisplay, Toast.LENGTH_SHORT).show();
                                                    startActivity(new Intent(EditNote.this, Welcome.class));
                                                }

                                                Intent intent = new Intent(getBaseContext(), AlarmReceiver.class);
                                                AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                                                // A cancel only matches a PendingIntent with the
                                                // same request code and an equal intent, so the
                                                // note's numeric ID is used as the request code.
                                                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                                                        getBaseContext(), Integer.parseInt(mId), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                                alarmManager.cancel(pendingIntent);
                                                dialog.dismiss();
                                                finish();
                                            }
                                        }
            );

            noButton.setOnClickListener(view -> dialog.cancel());
        }
        if (id == R.id.share) {
            // Shares the stored note, so unsaved edits on screen are not included.
            Note note = DBHandler.getInstance(this).selectNote(mId);
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, note.getSubject());
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, note.getNote());

            startActivity(Intent.createChooser(sharingIntent, "Shared via Private Notebook App"));
            return true;
        }
        if (id == R.id.about) {
            startActivity(new Intent(this, About.class));
        }
        if (id == R.id.speech) {
            promptSpeechInput();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing if no camera app can take the intent or if the file cannot be created.
     */
    private void capturePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Log.e(getClass().getSimpleName(), ex.getMessage());
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(this,
                        getApplicationContext().getPackageName() + ".provider", photoFile);
                // Stored so the IMAGE_CAPTURE_CODE branch knows which file the camera wrote.
                mCurrentPhotoPath = photoURI;
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, IMAGE_CAPTURE_CODE);
            }
        }
    }

    /**
     * createTempFile inserts generated characters between prefix and suffix, so repeated calls
     * with the same time stamp still produce distinct files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = Utils.getTimeStamp();
        String imageFileName = "PNB_" + timeStamp + "_";
        File imageDirectory = new File(getFilesDir(), "images");
        // The "images" folder is created on first use.
        if (!imageDirectory.exists())
            imageDirectory.mkdirs();
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                imageDirectory      /* directory */
        );
        return image;
    }

    private void pickImage() {
        Intent i = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, SELECT_IMAGE_CODE);
    }

    /**
     * Builds a Note from the strings saveNoteChanges captured and stamps it with the current time
     * in the default locale's date-time format.
     */
    private void saveChangesToDb() {
        Note note = new Note();
        note.setNote(mNoteTextString);
        note.setSubject(mSubjectString);
        note.setDate(DateFormat.getDateTimeInstance().format(date));
        note.setId(mId);

        //save the changes to the database
        DBHandler.getInstance(this).editNote(note);
    }

    /**
     * Only subject and text are compared, so adding or removing images alone counts as no change.
     */
    private boolean noteChanged() {
        return (!mCurrentNote.getNote().equals(mNoteTextString) || !mCurrentNote.getSubject().equals(mSubjectString));
    }

    private void startActivityAllNotes() {
        startActivity(new Intent(this, ViewAllNotes.class));
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results arrive here whatever the outcome; request code 1 is handled as the
        // storage result and 2 as the camera result.
        isLocked = false;
        if (requestCode == 1) {
            // Received permission result for write storage permission.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted
                pickImage();
            } else {
                Toast.makeText(this, getString(R.string.check_permission_storage), Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == 2) {
            // Received permission result for camera permission.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted
                capturePhoto();
            } else {
                Toast.makeText(this, getString(R.string.check_permission_camera), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; saveNoteChanges decides, and it calls super.onBackPressed
        // because calling this method would loop back here.
        saveNoteChanges();
    }

    private void saveNoteChanges() {
        mNoteTextString = editNote.getText().toString();
        mSubjectString = editSub.getText().toString();
        date = new Date();
        // Example: clearing both fields deletes the note; filling both saves it; leaving exactly
        // one empty shows a toast and the activity stays open.
        if (noteChanged()) {
            if (mNoteTextString.length() == 0 && mSubjectString.length() == 0) {
                deleteNote();
                startActivityAllNotes();
            } else if (mNoteTextString.length() != 0 && mSubjectString.length() != 0) {
                saveChangesToDb();
                setResult(RESULT_OK);
                super.onBackPressed();
            } else {
                Toast.makeText(getApplicationContext(), subjectNoteEmpty, Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Deletes the note row, then each image through the content resolver, then the image rows,
     * using the list loaded by attachImageViews.
     */
    private void deleteNote() {
        DBHandler.getInstance(this).deleteNote(mId);
        for (ImageAttach imageAttach : mImageAttachArrayList) {
            getContentResolver().delete(imageAttach.getImageUri(), null, null);
        }
        DBHandler.getInstance(this).deleteImages(mId);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, ImageFullscreenView.class);
        // The tag is the index set in addImageAttach; the cast fails for a view without an integer
        // tag.
        int position = (int) v.getTag();
        intent.putExtra("noteId", mId);
        intent.putExtra("position", position);
        startActivityForResult(intent, IMAGE_FULLSCREEN_CODE);
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Each scroll recomputes the menu margin against the note text's bottom edge.
        setFabMargin(editNote);
    }
}

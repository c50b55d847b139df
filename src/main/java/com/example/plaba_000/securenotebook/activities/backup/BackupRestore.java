/*
 * Lets the user back up the notes database to, or restore it from, one of three places (Dropbox,
 * Google Drive or local storage), chosen by tapping selectable tiles and then pressing a backup or
 * restore button. Most paths finish asynchronously, in a runtime permission result, the Drive
 * connection callback or the Dropbox account task, so the direction is saved first in
 * flagBackupRestore (true for backup, false for restore) and read when the callback arrives. When
 * there is no Wi-Fi, Drive and Dropbox work waits for the user to confirm in a dialog. onStart and
 * onStop share BaseActivity.isLocked and MyApplication.mLastPause to decide when to send the user
 * to a login screen.
 */
package com.example.plaba_000.securenotebook.activities.backup;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.users.FullAccount;
import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.activities.PasswordLogin;
import com.example.plaba_000.securenotebook.activities.PatternLogin;
import com.example.plaba_000.securenotebook.activities.backup.drive.DriveBackup;
import com.example.plaba_000.securenotebook.activities.backup.dropbox.DropboxBackup;
import com.example.plaba_000.securenotebook.activities.backup.local.LocalStorageBackup;
import com.example.plaba_000.securenotebook.activities.base.BaseActivity;
import com.example.plaba_000.securenotebook.app.MyApplication;
import com.example.plaba_000.securenotebook.data.notes.DBHandler;
import com.example.plaba_000.securenotebook.dropbox.DropboxClientFactory;
import com.example.plaba_000.securenotebook.dropbox.GetCurrentAccountTask;
import com.example.plaba_000.securenotebook.dropbox.PicassoClient;
import com.example.plaba_000.securenotebook.utils.PermissionChecker;
import com.example.plaba_000.securenotebook.utils.viewutils.SquareLinearLayout;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;

/**
 * Handles every tile and button through one onClick switch, and receives the GoogleApiClient
 * connection callbacks for Drive.
 */
public class BackupRestore extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks, View.OnClickListener {

    @BindView(R.id.dropbox_backup)
    SquareLinearLayout btnDropboxBackup;
    @BindView(R.id.dropbox_restore)
    SquareLinearLayout btnDropboxRestore;
    @BindView(R.id.drive_backup)
    SquareLinearLayout btnDriveBackup;
    @BindView(R.id.drive_restore)
    SquareLinearLayout btnDriveRestore;
    @BindView(R.id.internal_backup)
    SquareLinearLayout btnStorageBackup;
    @BindView(R.id.internal_restore)
    SquareLinearLayout btnStorageRestore;
    @BindView(R.id.do_backup_button)
    Button btnDoBackup;
    @BindView(R.id.do_restore_button)
    Button btnDoRestore;

    @BindString(R.string.backup_success) String backupSuccess;
    @BindString(R.string.restore_success) String restoreSuccess;
    @BindString(R.string.choose_backup) String chooseBackup;
    @BindString(R.string.choose_restore) String chooseRestore;
    @BindString(R.string.dont_support) String dontSupport;
    @BindString(R.string.auth_method_pref_key) String authMethodPrefKey;


    @BindView(R.id.tv_local_backup) TextView tvLocalBackup;
    @BindView(R.id.tv_drive_backup) TextView tvDriveBackup;
    @BindView(R.id.tv_dropbox_backup) TextView tvDropboxBackup;
    @BindView(R.id.tv_local_restore) TextView tvLocalRestore;
    @BindView(R.id.tv_drive_restore) TextView tvDriveRestore;
    @BindView(R.id.tv_dropbox_restore) TextView tvDropboxRestore;

    /**
     * Built in onCreate but connected only when a Drive action needs it; onStop disconnects it
     * again.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Mirrors whether onConnected has run since the last disconnect; while true, mDriveBackup is
     * set and is reused without reconnecting.
     */
    private boolean isConnected;
    private static final int REQUEST_CODE_RESOLUTION = 3;
    /**
     * Direction of the pending operation: true means backup, false means restore. It must be set
     * before anything that finishes in a callback is started.
     */
    private boolean flagBackupRestore;
    public static final String DROPBOX_APP_KEY = "YOUR_DROPBOX_APP_KEY";

    private SharedPreferences sharedPreferences;
    private DriveBackup mDriveBackup;
    private LocalStorageBackup mLocalStorageBackup;
    private ProgressDialog mProgressDialog;
    private PermissionChecker mPermissionChecker;
    /**
     * Default text colours of the method labels, used to put a label back to normal when another
     * method is chosen.
     */
    private ColorStateList colorStateList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_restore);
        ButterKnife.bind(this);
        // Clears the lock flag so that the onStart which follows creation does not open a login
        // screen.
        BaseActivity.isLocked = false;

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Drive.API)
                .addScope(Drive.SCOPE_FILE)
                .addScope(Drive.SCOPE_APPFOLDER)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        mPermissionChecker = new PermissionChecker(this);

        // Passes the stored auth method preference to the notes database.
        DBHandler.getInstance(this).insertAuthMethod(sharedPreferences.getString(authMethodPrefKey, ""));
        // Captured before any label is turned white, so it holds the layout's own colours and not
        // the highlight.
        colorStateList = tvDropboxBackup.getTextColors();

        btnDropboxBackup.setOnClickListener(this);
        btnDropboxRestore.setOnClickListener(this);
        btnDriveBackup.setOnClickListener(this);
        btnDriveRestore.setOnClickListener(this);
        btnStorageBackup.setOnClickListener(this);
        btnStorageRestore.setOnClickListener(this);
        btnDoBackup.setOnClickListener(this);
        btnDoRestore.setOnClickListener(this);

        // One dialog shared by the Dropbox path: dropboxResume shows it, and it is dismissed when
        // the account lookup completes or when the activity pauses.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.loading) + "...");
    }

    /**
     * Restores straight away if storage write permission is already granted; otherwise it records
     * "restore" so that onRequestPermissionsResult knows what to run once permission is granted.
     */
    private void doLocalStorageRestore()
    {
        if(mPermissionChecker.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            mLocalStorageBackup = new LocalStorageBackup(this);
            mLocalStorageBackup.restoreData();
        }
        else
        {
            // Must be set before the request, because the permission result callback reads it to
            // choose between backup and restore.
            flagBackupRestore = false;
            mPermissionChecker.requestForWriteStoragePermission();
        }
    }
    /**
     * Mirrors doLocalStorageRestore for the backup direction and sets the flag to true before
     * asking for permission.
     */
    private void doLocalStorageBackup()
    {
        if(mPermissionChecker.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            mLocalStorageBackup = new LocalStorageBackup(this);
            mLocalStorageBackup.backupData();
        }
        else
        {
            flagBackupRestore = true;
            mPermissionChecker.requestForWriteStoragePermission();
        }
    }

    /**
     * Gets a Dropbox access token and then runs the pending operation. A token saved earlier in
     * the private "dropbox" preferences is used directly. Without one, it asks Auth for the token
     * of a finished OAuth flow, and if none exists it starts that flow. On a later call the
     * finished flow's token is saved, so calls after that skip straight to initAndLoadData.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void dropboxResume(){
        mProgressDialog.show();
        SharedPreferences prefs = getSharedPreferences("dropbox", Context.MODE_PRIVATE);
        String accessToken = prefs.getString("access-token", null);
        if (accessToken == null) {
            accessToken = Auth.getOAuth2Token();
            if (accessToken != null) {
                prefs.edit().putString("access-token", accessToken).apply();
                initAndLoadData(accessToken);
            } else {
                // Leaves this screen for the Dropbox sign-in; the progress dialog shown above is
                // dismissed in onPause when that happens.
                Auth.startOAuth2Authentication(this, DROPBOX_APP_KEY);
            }
        }
        else {
            initAndLoadData(accessToken);
        }
    }

    /**
     * Turns the chosen label white and resets the other two labels of the same group (backup or
     * restore) to the default colours. Together with the deselect branches in onClick, this keeps
     * at most one white label per group. IDs outside the six labels are ignored.
     */
    private void chosenBackupMethodText(TextView textView)
    {
        switch (textView.getId())
        {
            case R.id.tv_local_backup:
            {
                tvDriveBackup.setTextColor(colorStateList);
                tvDropboxBackup.setTextColor(colorStateList);
                tvLocalBackup.setTextColor(Color.WHITE);
                break;
            }
            case R.id.tv_drive_backup:
            {
                tvDriveBackup.setTextColor(Color.WHITE);
                tvDropboxBackup.setTextColor(colorStateList);
                tvLocalBackup.setTextColor(colorStateList);
                break;
            }
            case R.id.tv_dropbox_backup:
            {
                tvDriveBackup.setTextColor(colorStateList);
                tvDropboxBackup.setTextColor(Color.WHITE);
                tvLocalBackup.setTextColor(colorStateList);
                break;
            }

            case R.id.tv_local_restore:
            {
                tvDriveRestore.setTextColor(colorStateList);
                tvDropboxRestore.setTextColor(colorStateList);
                tvLocalRestore.setTextColor(Color.WHITE);
                break;
            }
            case R.id.tv_drive_restore:
            {
                tvDriveRestore.setTextColor(Color.WHITE);
                tvDropboxRestore.setTextColor(colorStateList);
                tvLocalRestore.setTextColor(colorStateList);
                break;
            }
            case R.id.tv_dropbox_restore:
            {
                tvDriveRestore.setTextColor(colorStateList);
                tvDropboxRestore.setTextColor(Color.WHITE);
                tvLocalRestore.setTextColor(colorStateList);
                break;
            }
        }
    }

    private void showToast(String toastString)
    {
        Toast.makeText(this, toastString, Toast.LENGTH_SHORT).show();
    }

    /**
     * Looks up the current Dropbox account with the client that initAndLoadData set up. Success is
     * the signal that the token works, and the saved direction then decides which DropboxBackup
     * method to run.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void loadData() {
        new GetCurrentAccountTask(DropboxClientFactory.getClient(), new GetCurrentAccountTask.Callback() {
            @Override
            public void onComplete(FullAccount result) {
                mProgressDialog.dismiss();
                final DropboxBackup dropboxBackup = new DropboxBackup(BackupRestore.this);
                // Both directions run on a new thread, so the backup or restore work stays off the
                // main thread that delivered this callback.
                if(flagBackupRestore) {
                    new Thread(dropboxBackup::dropboxBackup).start();
                }
                else {
                    new Thread(dropboxBackup::dropboxRestore).start();
                }
            }

            @Override
            public void onError(Exception e) {
                // Only logs the error; no operation is started, and the progress dialog stays up
                // until the activity pauses.
                Log.e(getClass().getName(), "Failed to get account details.", e);
            }
        }).execute();
    }

    /**
     * The client factory has to be initialised with the token first, because both
     * PicassoClient.init and loadData read DropboxClientFactory.getClient().
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void initAndLoadData(String accessToken) {
        DropboxClientFactory.init(accessToken);
        PicassoClient.init(getApplicationContext(), DropboxClientFactory.getClient());
        loadData();
    }
    /**
     * Reads the same preferences file and key that dropboxResume writes, so it is true exactly
     * when a token has been saved.
     */
    protected boolean hasToken() {
        SharedPreferences prefs = getSharedPreferences("dropbox", Context.MODE_PRIVATE);
        String accessToken = prefs.getString("access-token", null);
        return accessToken != null;
    }

    /**
     * Continues a local storage operation after the permission prompt. It does not look at
     * requestCode and runs backup or restore according to the flag saved before the request. An
     * empty result array, as when the prompt is dismissed, counts as denial and shows the
     * storage-permission toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mLocalStorageBackup = new LocalStorageBackup(this);
            if(flagBackupRestore)
                mLocalStorageBackup.backupData();
            else mLocalStorageBackup.restoreData();
        }
        else Toast.makeText(BackupRestore.this, getString(R.string.check_permission_storage), Toast.LENGTH_SHORT).show();
    }

    /**
     * When Play services can fix the failure, it launches the fix screen with
     * REQUEST_CODE_RESOLUTION, and onActivityResult reconnects if it returns RESULT_OK. Otherwise
     * it shows the standard Play services error dialog.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        if (result.hasResolution()) {
            try {
                Log.e("RESULT_BACKUP_TAG", result.toString());
                result.startResolutionForResult(this, REQUEST_CODE_RESOLUTION);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, 0).show();
        }
    }

    /**
     * Runs each time the Drive client connects. It marks the client as connected, creates a fresh
     * DriveBackup bound to it, and starts the operation for the saved direction on a new thread.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        isConnected = true;
        mDriveBackup = new DriveBackup(this, googleApiClient);
        if(flagBackupRestore) {
            new Thread(mDriveBackup::doDriveBackup).start();
        }
        else {
            new Thread(mDriveBackup::restoreDbDriveBackup).start();
        }
    }


    /**
     * Dismisses the shared progress dialog whenever the screen is left, including when Dropbox
     * sign-in opens.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(mProgressDialog.isShowing())mProgressDialog.dismiss();
    }

    /**
     * Asks for login again when app lock is on (default true), the screen was marked locked in
     * onStop, and more than 500 ms have passed since mLastPause. For example, a return 300 ms
     * after onStop skips the login, while one 2000 ms later opens it. The two request codes let
     * onActivityResult clear the lock after either login screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        boolean applock = sharedPreferences.getBoolean("applock_checkbox", true);
        if(applock && (System.currentTimeMillis() - MyApplication.mLastPause > 500) && BaseActivity.isLocked)
        {
            // Anything other than a stored "Password" value, including another string, opens the
            // pattern login; a missing preference counts as "Password".
            if(sharedPreferences.getString(getResources().getString(R.string.auth_method_pref_key), "Password").equals("Password"))
                startActivityForResult(new Intent(this, PasswordLogin.class), 12141);
            else  startActivityForResult(new Intent(this, PatternLogin.class), 1214);
        }
    }

    /**
     * Stamps the time and sets the lock flag that onStart checks. It also disconnects Drive and
     * clears isConnected, so the next Drive action reconnects and onConnected builds a new
     * DriveBackup.
     */
    @Override
    protected void onStop() {
        super.onStop();
        MyApplication.mLastPause = System.currentTimeMillis();
        BaseActivity.isLocked = true;
        if (googleApiClient != null) {
            googleApiClient.disconnect();
            isConnected = false;
        }
    }

    /**
     * Reconnects right away; when the connection comes back, onConnected runs again and starts the
     * operation for the current flag.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        googleApiClient.connect();
    }

    /**
     * Handles the Play services fix result, and results from the two login screens, which clear
     * the lock flag only on RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_RESOLUTION) {
            if (resultCode == RESULT_OK) {
                // Skips connecting when a connection is already open or under way, so that a
                // second connect call is not issued.
                if (!googleApiClient.isConnecting() && !googleApiClient.isConnected()) {
                    googleApiClient.connect();
                }
            }
        }
        else if(requestCode == 1214 && resultCode == RESULT_OK) BaseActivity.isLocked  = false;
        else if(requestCode == 12141 && resultCode == RESULT_OK) BaseActivity.isLocked = false;
    }

    /**
     * Each tile press toggles a tile within its group: a press on a selected tile deselects it and
     * resets its label, and any other press selects it, deselects the other two tiles of its group
     * and highlights its label. The backup and restore groups are separate. The two action buttons
     * read which tile is selected to decide what to run.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.dropbox_backup:
            {
                if(btnDropboxBackup.isSelected()) {
                    btnDropboxBackup.setSelected(false);
                    tvDropboxBackup.setTextColor(colorStateList);
                } else {
                    btnDropboxBackup.setSelected(true);
                    btnStorageBackup.setSelected(false);
                    btnDriveBackup.setSelected(false);
                    chosenBackupMethodText(tvDropboxBackup);
                }
                break;
            }
            case R.id.internal_backup:
            {
                if(btnStorageBackup.isSelected()){
                    btnStorageBackup.setSelected(false);
                    tvLocalBackup.setTextColor(colorStateList);
                }
                else {
                    btnStorageBackup.setSelected(true);
                    btnDriveBackup.setSelected(false);
                    btnDropboxBackup.setSelected(false);
                    chosenBackupMethodText(tvLocalBackup);
                }
                break;
            }
            case R.id.drive_backup:
            {
                if(btnDriveBackup.isSelected()){
                    btnDriveBackup.setSelected(false);
                    tvDriveBackup.setTextColor(colorStateList);
                }
                else {
                    btnDriveBackup.setSelected(true);
                    btnStorageBackup.setSelected(false);
                    btnDropboxBackup.setSelected(false);
                    chosenBackupMethodText(tvDriveBackup);
                }
                break;
            }
            // A builder is always created. Without Wi-Fi it gets the warning message and a "no"
            // button, and the Dropbox and Drive branches add a "yes" button that runs their
            // action. On Wi-Fi the action runs directly. Local storage never asks, and pressing
            // with no tile selected shows the chooseBackup toast.
            case R.id.do_backup_button:
            {
                final AlertDialog.Builder wifiDialog = new AlertDialog.Builder(this);
                if(!isWiFiConnected()) {
                    wifiDialog.setMessage(R.string.no_wifi);
                    wifiDialog.setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss());
                }
                if(btnDropboxBackup.isSelected()){
                    // The Dropbox path needs API 19 or higher, matching the RequiresApi marks on
                    // dropboxResume; older devices only get the dontSupport toast.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        if(!isWiFiConnected()) {
                            wifiDialog.setPositiveButton(R.string.yes, (dialog, which) -> {
                                flagBackupRestore = true;
                                dropboxResume();
                            });
                            wifiDialog.show();
                        } else
                        {
                            flagBackupRestore = true;
                            dropboxResume();
                        }
                    } else {
                        showToast(dontSupport);
                    }
                }
                else if(btnStorageBackup.isSelected()) {
                    doLocalStorageBackup();
                }
                else if(btnDriveBackup.isSelected()) {
                    // When not connected, the direction is set and a connection is started, and
                    // the backup runs from onConnected. When already connected, the existing
                    // mDriveBackup is used on a new thread.
                    if(!isWiFiConnected()) {
                        wifiDialog.setPositiveButton(R.string.yes, (dialog, which) -> {
                            if (!isConnected) {
                                flagBackupRestore = true;
                                googleApiClient.connect();
                            }
                            else {
                                new Thread(mDriveBackup::doDriveBackup).start();
                            }
                        });
                        wifiDialog.show();
                    } else {
                        if (!isConnected) {
                            flagBackupRestore = true;
                            googleApiClient.connect();
                        }
                        else {
                            new Thread(mDriveBackup::doDriveBackup).start();
                        }
                    }
                }
                else showToast(chooseBackup);
                break;
            }
            case R.id.dropbox_restore:
            {
                if(btnDropboxRestore.isSelected()) {
                    btnDropboxRestore.setSelected(false);
                    tvDropboxRestore.setTextColor(colorStateList);
                }
                else {
                    btnDropboxRestore.setSelected(true);
                    btnStorageRestore.setSelected(false);
                    btnDriveRestore.setSelected(false);
                    chosenBackupMethodText(tvDropboxRestore);
                }
                break;
            }
            case R.id.internal_restore:
            {
                if(btnStorageRestore.isSelected()) {
                    btnStorageRestore.setSelected(false);
                    tvLocalRestore.setTextColor(colorStateList);
                }
                else{
                    btnStorageRestore.setSelected(true);
                    btnDriveRestore.setSelected(false);
                    btnDropboxRestore.setSelected(false);
                    chosenBackupMethodText(tvLocalRestore);
                }
                break;
            }
            case R.id.drive_restore:
            {
                if(btnDriveRestore.isSelected()) {
                    btnDriveRestore.setSelected(false);
                    tvDriveRestore.setTextColor(colorStateList);
                }
                else {
                    btnStorageRestore.setSelected(false);
                    btnDropboxRestore.setSelected(false);
                    btnDriveRestore.setSelected(true);
                    chosenBackupMethodText(tvDriveRestore);
                }
                break;
            }
            // Same flow as the backup button but for the restore group: flagBackupRestore is set
            // to false before connecting or authorising. Drive is checked first, then Dropbox,
            // then local storage.
            case R.id.do_restore_button:
            {
                final AlertDialog.Builder wifiDialogRestore = new AlertDialog.Builder(this);
                if(!isWiFiConnected()) {
                    wifiDialogRestore.setMessage(R.string.no_wifi);
                    wifiDialogRestore.setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss());
                }
                if(btnDriveRestore.isSelected()){
                    if(!isWiFiConnected()) {
                        wifiDialogRestore.setPositiveButton(R.string.yes, (dialog, which) -> {
                            if (!isConnected) {
                                flagBackupRestore = false;
                                googleApiClient.connect();
                            }
                            else {
                                new Thread(mDriveBackup::restoreDbDriveBackup).start();
                            }
                        });
                        wifiDialogRestore.show();
                    } else {
                        if (!isConnected) {
                            flagBackupRestore = false;
                            googleApiClient.connect();
                        }
                        else {
                            new Thread(mDriveBackup::restoreDbDriveBackup).start();
                        }
                    }
                }
                else if(btnDropboxRestore.isSelected()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        if(!isWiFiConnected()) {
                            wifiDialogRestore.setPositiveButton(R.string.yes, (dialog, which) -> {
                                flagBackupRestore = false;
                                dropboxResume();
                            });
                            wifiDialogRestore.show();
                        } else
                        {
                            flagBackupRestore = false;
                            dropboxResume();
                        }
                    } else {
                        showToast(dontSupport);
                    }
                }
                else if(btnStorageRestore.isSelected()) {
                    doLocalStorageRestore();
                }
                else showToast(chooseRestore);
                break;
            }
        }
    }

    /**
     * Returns false when there is no active network, so mobile data and no connection both trigger
     * the confirmation dialog.
     */
    private boolean isWiFiConnected() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // True when the active network is Wi-Fi.
        return (activeNetwork != null &&
                activeNetwork.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Only calls the superclass; the Drive client is disconnected in onStop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

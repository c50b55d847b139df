/*
 * Wires a BackupRestore instance to its layout. The constructor looks up fourteen views by id in
 * the source view and assigns them to the target's fields, then reads six strings from the source
 * view's Resources into the target. unbind nulls the fourteen view fields and drops the target, so
 * it may run only once per binding. The six string fields keep their values after unbind.
 */
package com.example.plaba_000.securenotebook.activities.backup;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.plaba_000.securenotebook.R;
import com.example.plaba_000.securenotebook.utils.viewutils.SquareLinearLayout;

/**
 * T lets a subclass of BackupRestore be bound through the same code; target holds it only between
 * construction and unbind.
 */
public class BackupRestore_ViewBinding<T extends BackupRestore> implements Unbinder {
  protected T target;

  @UiThread
  public BackupRestore_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the quoted field if the id is missing from source or
    // the view is not of the given class, so a layout change breaks construction here rather than
    // later.
    target.btnStorageBackup = Utils.findRequiredViewAsType(source, R.id.internal_backup, "field 'btnStorageBackup'", SquareLinearLayout.class);
    target.btnStorageRestore = Utils.findRequiredViewAsType(source, R.id.internal_restore, "field 'btnStorageRestore'", SquareLinearLayout.class);
    target.btnDriveBackup = Utils.findRequiredViewAsType(source, R.id.drive_backup, "field 'btnDriveBackup'", SquareLinearLayout.class);
    target.btnDriveRestore = Utils.findRequiredViewAsType(source, R.id.drive_restore, "field 'btnDriveRestore'", SquareLinearLayout.class);
    target.btnDropboxBackup = Utils.findRequiredViewAsType(source, R.id.dropbox_backup, "field 'btnDropboxBackup'", SquareLinearLayout.class);
    target.btnDropboxRestore = Utils.findRequiredViewAsType(source, R.id.dropbox_restore, "field 'btnDropboxRestore'", SquareLinearLayout.class);
    target.tvLocalBackup = Utils.findRequiredViewAsType(source, R.id.tv_local_backup, "field 'tvLocalBackup'", TextView.class);
    target.tvLocalRestore = Utils.findRequiredViewAsType(source, R.id.tv_local_restore, "field 'tvLocalRestore'", TextView.class);
    target.tvDriveBackup = Utils.findRequiredViewAsType(source, R.id.tv_drive_backup, "field 'tvDriveBackup'", TextView.class);
    target.tvDriveRestore = Utils.findRequiredViewAsType(source, R.id.tv_drive_restore, "field 'tvDriveRestore'", TextView.class);
    target.tvDropboxBackup = Utils.findRequiredViewAsType(source, R.id.tv_dropbox_backup, "field 'tvDropboxBackup'", TextView.class);
    target.tvDropboxRestore = Utils.findRequiredViewAsType(source, R.id.tv_dropbox_restore, "field 'tvDropboxRestore'", TextView.class);
    target.btnDoBackup = Utils.findRequiredViewAsType(source, R.id.do_backup_button, "field 'btnDoBackup'", Button.class);
    target.btnDoRestore = Utils.findRequiredViewAsType(source, R.id.do_restore_button, "field 'btnDoRestore'", Button.class);

    // The strings come from the source view's Resources, so they follow that view's configuration,
    // such as its locale.
    Resources res = source.getResources();
    target.authMethodPrefKey = res.getString(R.string.auth_method_pref_key);
    target.chooseBackup = res.getString(R.string.choose_backup);
    target.chooseRestore = res.getString(R.string.choose_restore);
    target.restoreSuccess = res.getString(R.string.restore_success);
    target.backupSuccess = res.getString(R.string.backup_success);
    target.dontSupport = res.getString(R.string.dont_support);
  }

  /**
   * Marked CallSuper, so an overriding unbind must call this one for the views to be released.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnStorageBackup = null;
    target.btnStorageRestore = null;
    target.btnDriveBackup = null;
    target.btnDriveRestore = null;
    target.btnDropboxBackup = null;
    target.btnDropboxRestore = null;
    target.tvLocalBackup = null;
    target.tvLocalRestore = null;
    target.tvDriveBackup = null;
    target.tvDriveRestore = null;
    target.tvDropboxBackup = null;
    target.tvDropboxRestore = null;
    target.btnDoBackup = null;
    target.btnDoRestore = null;

    // Clearing target is what makes a second unbind throw; the target's string fields are left as
    // they are.
    this.target = null;
  }
}

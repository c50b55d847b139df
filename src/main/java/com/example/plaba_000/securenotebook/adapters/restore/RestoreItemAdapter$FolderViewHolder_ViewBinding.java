/*
 * Looks up the four views of a folder row by id and stores them in the holder's fields. unbind
 * clears them again and may be called only once.
 */
package com.example.plaba_000.securenotebook.adapters.restore;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.plaba_000.securenotebook.R;

public class RestoreItemAdapter$FolderViewHolder_ViewBinding<T extends RestoreItemAdapter.FolderViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public RestoreItemAdapter$FolderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type, and
    // the message names the field.
    target.tvFolderName = Utils.findRequiredViewAsType(source, R.id.tvFolderName, "field 'tvFolderName'", TextView.class);
    target.cbCheckFolder = Utils.findRequiredViewAsType(source, R.id.cb_check_folder, "field 'cbCheckFolder'", CheckBox.class);
    target.btnExpand = Utils.findRequiredViewAsType(source, R.id.btn_expand, "field 'btnExpand'", Button.class);
    target.rlFolder = Utils.findRequiredViewAsType(source, R.id.rl_folder, "field 'rlFolder'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvFolderName = null;
    target.cbCheckFolder = null;
    target.btnExpand = null;
    target.rlFolder = null;

    // Dropping the holder reference is what marks the binding as cleared for the check above.
    this.target = null;
  }
}

/*
 * Fills a note row holder's title, checkbox and background-container fields from its inflated
 * view, and nulls them again on a single allowed unbind.
 */
package com.example.plaba_000.securenotebook.adapters.restore;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.plaba_000.securenotebook.R;

public class RestoreItemAdapter$NoteViewHolder_ViewBinding<T extends RestoreItemAdapter.NoteViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public RestoreItemAdapter$NoteViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws when an id is absent from the layout or the view is of another class.
    target.tvNoteTitle = Utils.findRequiredViewAsType(source, R.id.tv_note_title, "field 'tvNoteTitle'", TextView.class);
    target.cbChooseNote = Utils.findRequiredViewAsType(source, R.id.cb_choose_note, "field 'cbChooseNote'", CheckBox.class);
    target.llRestoreList = Utils.findRequiredViewAsType(source, R.id.ll_restore_list, "field 'llRestoreList'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run once: the second call throws because target was nulled at the end of the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvNoteTitle = null;
    target.cbChooseNote = null;
    target.llRestoreList = null;

    this.target = null;
  }
}

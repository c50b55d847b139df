/*
 * Attaches a NoteAdapter.ViewHolder to its row layout. The constructor finds the title text and
 * the row container by id and stores them in the holder, failing if either is absent or of another
 * type. unbind clears both fields, and a second call throws.
 */
package com.example.plaba_000.securenotebook.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.plaba_000.securenotebook.R;

public class NoteAdapter$ViewHolder_ViewBinding<T extends NoteAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public NoteAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvNoteTitle = Utils.findRequiredViewAsType(source, R.id.tv_note_title, "field 'tvNoteTitle'", TextView.class);
    target.llNoteItem = Utils.findRequiredViewAsType(source, R.id.note_list_item, "field 'llNoteItem'", LinearLayout.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvNoteTitle = null;
    target.llNoteItem = null;

    this.target = null;
  }
}

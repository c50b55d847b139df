/*
 * Looks up the fragment's note list and floating button in the given view and stores them in the
 * fragment's fields; unbind clears them again and may run only once.
 */
package com.example.plaba_000.securenotebook.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.plaba_000.securenotebook.R;

/**
 * Fills the fragment's note list and add button; a missing view id fails when binding.
 */
public class NotesFolderFragment_ViewBinding<T extends NotesFolderFragment> implements Unbinder {
  protected T target;

  @UiThread
  public NotesFolderFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is absent or the view has
    // another type.
    target.rvNoteList = Utils.findRequiredViewAsType(source, R.id.rv_note_list, "field 'rvNoteList'", RecyclerView.class);
    target.floatingActionButton = Utils.findRequiredViewAsType(source, R.id.fab, "field 'floatingActionButton'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvNoteList = null;
    target.floatingActionButton = null;

    this.target = null;
  }
}

/*
 * Fills ViewAllNotes' fields: the constructor finds the folder RecyclerView and the note ViewPager
 * in the source view and copies four strings from resources. unbind clears only the two view
 * fields, leaving the strings in place, and then drops its target, so a second call throws
 * IllegalStateException.
 */
package com.example.plaba_000.securenotebook.activities;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.plaba_000.securenotebook.R;

public class ViewAllNotes_ViewBinding<T extends ViewAllNotes> implements Unbinder {
  protected T target;

  @UiThread
  public ViewAllNotes_ViewBinding(T target, View source) {
    this.target = target;

    target.rvFolders = Utils.findRequiredViewAsType(source, R.id.rvFolders, "field 'rvFolders'", RecyclerView.class);
    target.mNoteListViewPager = Utils.findRequiredViewAsType(source, R.id.noteListViewPager, "field 'mNoteListViewPager'", ViewPager.class);

    Resources res = source.getResources();
    target.sortBy = res.getString(R.string.sortby);
    target.allNotesDeleted = res.getString(R.string.notes_deleted);
    // searchNotes receives the search result screen's title string.
    target.searchNotes = res.getString(R.string.title_activity_search_result);
    target.searchTerm = res.getString(R.string.search_term);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvFolders = null;
    target.mNoteListViewPager = null;

    this.target = null;
  }
}

/*
 * Fills SearchResult's fields: the constructor finds the no-notes TextView and the results
 * RecyclerView in the source view and copies the no-notes string from resources. unbind nulls the
 * two view fields and then its own target, so calling it twice throws IllegalStateException.
 */
package com.example.plaba_000.securenotebook.activities;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.plaba_000.securenotebook.R;

public class SearchResult_ViewBinding<T extends SearchResult> implements Unbinder {
  protected T target;

  @UiThread
  public SearchResult_ViewBinding(T target, View source) {
    this.target = target;

    target.tvNoNote = Utils.findRequiredViewAsType(source, R.id.NoNote, "field 'tvNoNote'", TextView.class);
    target.rvSearchResult = Utils.findRequiredViewAsType(source, R.id.rvsearchResult, "field 'rvSearchResult'", RecyclerView.class);

    Resources res = source.getResources();
    // This string stays set after unbind, since only view references are cleared.
    target.noNotesFound = res.getString(R.string.no_notes_found);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvNoNote = null;
    target.rvSearchResult = null;

    this.target = null;
  }
}

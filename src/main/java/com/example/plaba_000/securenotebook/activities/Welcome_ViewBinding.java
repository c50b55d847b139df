/*
 * Fills Welcome's annotated fields on behalf of ButterKnife. The constructor looks up four views
 * in the given source view and loads five strings from that view's resources. unbind later clears
 * the four view references but leaves the strings in place.
 */
package com.example.plaba_000.securenotebook.activities;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.plaba_000.securenotebook.R;

public class Welcome_ViewBinding<T extends Welcome> implements Unbinder {
  protected T target;

  @UiThread
  public Welcome_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and its
    // message names the field.
    target.etNote = Utils.findRequiredViewAsType(source, R.id.note, "field 'etNote'", EditText.class);
    target.etSubject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'etSubject'", EditText.class);
    target.viewNote = Utils.findRequiredViewAsType(source, R.id.view, "field 'viewNote'", Button.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", Button.class);

    Resources res = source.getResources();
    target.noNotesDisplay = res.getString(R.string.no_display);
    target.allNotesDeleted = res.getString(R.string.notes_deleted);
    target.passwordDeleted = res.getString(R.string.password_deleted);
    target.searchTerm = res.getString(R.string.search_term);
    target.subjectNoteEmpty = res.getString(R.string.maybe_empty);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etNote = null;
    target.etSubject = null;
    target.viewNote = null;
    target.save = null;

    this.target = null;
  }
}

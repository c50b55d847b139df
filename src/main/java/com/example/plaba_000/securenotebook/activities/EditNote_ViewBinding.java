package com.example.plaba_000.securenotebook.activities;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.plaba_000.securenotebook.R;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

/**
 * Fills EditNote's views and strings; a missing view id fails when binding.
 */
public class EditNote_ViewBinding<T extends EditNote> implements Unbinder {
  protected T target;

  @UiThread
  public EditNote_ViewBinding(T target, View source) {
    this.target = target;

    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    target.editSub = Utils.findRequiredViewAsType(source, R.id.editSub, "field 'editSub'", EditText.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'tvDate'", TextView.class);
    target.editNote = Utils.findRequiredViewAsType(source, R.id.editNote, "field 'editNote'", EditText.class);
    target.fabAdd = Utils.findRequiredViewAsType(source, R.id.fab_add, "field 'fabAdd'", FloatingActionsMenu.class);
    target.fabCapture = Utils.findRequiredViewAsType(source, R.id.fab_capture_photo, "field 'fabCapture'", FloatingActionButton.class);
    target.fabAttach = Utils.findRequiredViewAsType(source, R.id.fab_attach_image, "field 'fabAttach'", FloatingActionButton.class);
    target.llImages = Utils.findRequiredViewAsType(source, R.id.ll_images, "field 'llImages'", LinearLayout.class);

    Resources res = source.getResources();
    target.createdOn = res.getString(R.string.created_on);
    target.failedAddImages = res.getString(R.string.failed_add_images);
    target.subjectNoteEmpty = res.getString(R.string.maybe_empty);
    target.noteDeleted = res.getString(R.string.note_delete);
    target.noNotesDisplay = res.getString(R.string.no_display);
    target.savingMessage = res.getString(R.string.saving_msg);
    target.savingTitle = res.getString(R.string.saving_title);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.scrollView = null;
    target.editSub = null;
    target.tvDate = null;
    target.editNote = null;
    target.fabAdd = null;
    target.fabCapture = null;
    target.fabAttach = null;
    target.llImages = null;

    this.target = null;
  }
}

/*
 * Binds the fragment's annotated members from its inflated view. The constructor looks up the
 * required PhotoView by id and fails if it is missing or of the wrong type, then reads the share
 * string from resources. unbind nulls the view field and the target, so a second call throws
 * IllegalStateException.
 */
package com.example.plaba_000.securenotebook.fragments;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.plaba_000.securenotebook.R;
import com.github.chrisbanes.photoview.PhotoView;

public class ImageFullScreenFragment_ViewBinding<T extends ImageFullScreenFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ImageFullScreenFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.ivAttachedImage = Utils.findRequiredViewAsType(source, R.id.iv_attached_image, "field 'ivAttachedImage'", PhotoView.class);

    Resources res = source.getResources();
    target.shareVia = res.getString(R.string.share_via);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivAttachedImage = null;

    this.target = null;
  }
}

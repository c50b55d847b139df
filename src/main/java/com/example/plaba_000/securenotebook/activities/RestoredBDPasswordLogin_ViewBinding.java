/*
 * Fills RestoredBDPasswordLogin's fields: the constructor finds the login button and password
 * field in the source view and copies three strings from resources. unbind clears only the two
 * view fields and then its own target reference, so a second call throws IllegalStateException.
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

public class RestoredBDPasswordLogin_ViewBinding<T extends RestoredBDPasswordLogin> implements Unbinder {
  protected T target;


  @UiThread
  public RestoredBDPasswordLogin_ViewBinding(T target, View source) {
    this.target = target;

    target.loginButton = Utils.findRequiredViewAsType(source, R.id.b_choose_password, "field 'loginButton'", Button.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'etPassword'", EditText.class);

    Resources res = source.getResources();
    target.forgotPassword = res.getString(R.string.forgot_password);
    target.recoveryNotSet = res.getString(R.string.recovery_not_set);
    target.wrongPassword = res.getString(R.string.wrong_pass);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The string fields are left set; only references to views are dropped.
    target.loginButton = null;
    target.etPassword = null;

    this.target = null;
  }
}

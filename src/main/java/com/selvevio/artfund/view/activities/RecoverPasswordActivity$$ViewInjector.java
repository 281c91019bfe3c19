/*
 * Binds the recover-password screen's three text fields and button to the activity's fields, and
 * routes the button's clicks to the activity's recoverButton method; reset clears those field
 * references again.
 */
package com.selvevio.artfund.view.activities;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gc.materialdesign.views.ButtonRectangle;
import com.selvevio.artfund.R;

// Generated code from Butter Knife. Do not modify!
public class RecoverPasswordActivity$$ViewInjector<T extends RecoverPasswordActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.resetField, "field 'resetField'");
    target.resetField = finder.castView(view, R.id.resetField, "field 'resetField'");
    view = finder.findRequiredView(source, R.id.passwordField, "field 'passwordField'");
    target.passwordField = finder.castView(view, R.id.passwordField, "field 'passwordField'");
    view = finder.findRequiredView(source, R.id.emailField, "field 'emailField'");
    target.emailField = finder.castView(view, R.id.emailField, "field 'emailField'");
    view = finder.findRequiredView(source, R.id.recoverButton, "field 'recoverButton' and method 'recoverButton'");
    target.recoverButton = finder.castView(view, R.id.recoverButton, "field 'recoverButton'");
    // DebouncingOnClickListener lets one click through and drops further clicks that arrive before
    // it has been handled, so a quick double tap sends one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.recoverButton();
      }
    });
  }

  /**
   * Only the four references are cleared; the click listener stays attached to the button view.
   */
  @Override public void reset(T target) {
    target.resetField = null;
    target.passwordField = null;
    target.emailField = null;
    target.recoverButton = null;
  }
}

/*
 * Binds LoginAndRegisterActivity's three button fields to their views by id and sends clicks on
 * the skip button to skip_login; reset clears the fields again. The description strings passed to
 * findRequiredView and castView name the field or method that needed the view, for use in the
 * error raised when it is missing or of the wrong type.
 */
package com.selvevio.artfund.view.activities;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.gc.materialdesign.views.ButtonFlat;
import com.selvevio.artfund.R;

public class LoginAndRegisterActivity$$ViewInjector<T extends LoginAndRegisterActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.skip_btn, "field 'mSkipBtn' and method 'skip_login'");
    target.mSkipBtn = finder.castView(view, R.id.skip_btn, "field 'mSkipBtn'");
    // DebouncingOnClickListener ignores a further click that arrives before the first has been
    // handled, so one double tap does not run skip_login twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.skip_login();
        }
      });
    view = finder.findRequiredView(source, R.id.logInButton, "field 'logInButton'");
    target.logInButton = finder.castView(view, R.id.logInButton, "field 'logInButton'");
    view = finder.findRequiredView(source, R.id.registerButton, "field 'registerButton'");
    target.registerButton = finder.castView(view, R.id.registerButton, "field 'registerButton'");
  }

  /**
   * Only the fields are cleared; the click listener set on the skip button view stays in place.
   */
  @Override public void reset(T target) {
    target.mSkipBtn = null;
    target.logInButton = null;
    target.registerButton = null;
  }
}

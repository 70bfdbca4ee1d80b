/*
 * Binds the views of a BootstrapActivity to its fields, hooks its login button to the activity's
 * click handler, and can later drop those references. inject looks up each required view in source
 * by id through the ButterKnife finder, casts it to the field's type and assigns it. reset sets
 * the same five fields back to null.
 */
package com.norviro.android.apps.sfe;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norviro.andriod.lib.masterblatser.widget.RippleBackgroundView;

public class BootstrapActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BootstrapActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.__ip_address, "field 'nIPAddress'");
    target.nIPAddress = (EditText) view;
    view = finder.findRequiredView(source, R.id.__user_name, "field 'vUserName'");
    target.vUserName = (EditText) view;
    view = finder.findRequiredView(source, R.id.__password, "field 'vPassword'");
    target.vPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.__ripples, "field 'vRipples'");
    target.vRipples = (RippleBackgroundView) view;
    view = finder.findRequiredView(source, R.id.__login_form, "field 'vLoginForm'");
    target.vLoginForm = view;
    view = finder.findRequiredView(source, R.id.btn_login2, "method 'loginClickHandler'");
    // The debouncing listener forwards the click to loginClickHandler and casts the clicked view
    // to Button, so the view with this id must be a Button or the cast fails.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.loginClickHandler((Button) p0);
      }
    });
  }

  public static void reset(BootstrapActivity target) {
    target.nIPAddress = null;
    target.vUserName = null;
    target.vPassword = null;
    target.vRipples = null;
    target.vLoginForm = null;
  }
}

/*
 * Assigns SplashActivity's three indicator TextViews from views found in source. It also wires the
 * login button to call target.login() through a DebouncingOnClickListener, which drops clicks that
 * arrive while an earlier click is still being handled. reset clears only the three indicator
 * fields and leaves the button's listener in place.
 */
package com.norviro.android.apps.sfe;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class SplashActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.norviro.android.apps.sfe.SplashActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.indicator_1, "field 'mIndicator1'");
    target.mIndicator1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.indicator_2, "field 'mIndicator2'");
    target.mIndicator2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.indicator_3, "field 'mIndicator3'");
    target.mIndicator3 = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_mainactivity_login, "method 'login'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.login();
        }
      });
  }

  public static void reset(com.norviro.android.apps.sfe.SplashActivity target) {
    target.mIndicator1 = null;
    target.mIndicator2 = null;
    target.mIndicator3 = null;
  }
}

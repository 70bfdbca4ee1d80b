/*
 * Wires the actions button of a ReportingCardView to its more method through ButterKnife, once the
 * card has inflated its layout. The card has no injected fields, so reset has nothing to clear.
 */
package com.norviro.android.apps.sfe.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norviro.android.apps.sfe.R;

public class ReportingCardView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ReportingCardView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.doctor_visit_doc_actions, "method 'more'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.more();
        }
      });
  }

  public static void reset(ReportingCardView target) {
  }
}

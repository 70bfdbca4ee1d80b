/*
 * Binds the non-call activity card's name and duration fields to its layout views and sends clicks
 * on the actions view to more(). reset clears both fields but leaves the click binding on the
 * view.
 */
package com.norviro.android.apps.sfe.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norviro.andriod.lib.masterblatser.widget.FontIconTextView;
import com.norviro.android.apps.sfe.R;

public class DoctorVisitNonCallCardView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.norviro.android.apps.sfe.widget.DoctorVisitNonCallCardView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.card_doctor_visit_non_call_activity_name, "field 'mActivityName'");
    target.mActivityName = (FontIconTextView) view;
    view = finder.findRequiredView(source, R.id.card_doctor_visit_non_call_activity_duration, "field 'duration'");
    target.duration = (FontIconTextView) view;
    // findRequiredView fails with the quoted description if the id is missing. The debouncing
    // listener drops rapid repeat taps, so more() runs once per deliberate tap.
    view = finder.findRequiredView(source, R.id.doctor_visit_non_call_activity_card_actions, "method 'more'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.more();
        }
      });
  }

  public static void reset(com.norviro.android.apps.sfe.widget.DoctorVisitNonCallCardView target) {
    target.mActivityName = null;
    target.duration = null;
  }
}

/*
 * Binds the utility card's name, notes and items-left fields to its layout views and sends taps on
 * the actions view to more(). reset clears the three fields again.
 */
package com.norviro.android.apps.sfe.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norviro.andriod.lib.masterblatser.widget.FontIconTextView;
import com.norviro.android.apps.sfe.R;

public class DoctorVisitUtilityCardView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.norviro.android.apps.sfe.widget.DoctorVisitUtilityCardView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.card_doctor_visit_utility_name, "field 'mName'");
    target.mName = (FontIconTextView) view;
    view = finder.findRequiredView(source, R.id.card_doctor_visit_utlity_notes, "field 'mNotes'");
    target.mNotes = (FontIconTextView) view;
    view = finder.findRequiredView(source, R.id.card_doctor_visit_utility_items_left, "field 'mItemsLeft'");
    target.mItemsLeft = (FontIconTextView) view;
    // findRequiredView fails with the quoted description if the id is missing. The debouncing
    // listener drops rapid repeat taps, so one deliberate tap opens one dialog.
    view = finder.findRequiredView(source, R.id.doctor_visit_utitlity_card_actions, "method 'more'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.more();
        }
      });
  }

  /**
   * Only the fields are cleared; the actions view keeps its click listener.
   */
  public static void reset(com.norviro.android.apps.sfe.widget.DoctorVisitUtilityCardView target) {
    target.mName = null;
    target.mNotes = null;
    target.mItemsLeft = null;
  }
}

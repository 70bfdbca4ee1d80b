/*
 * Binds a ChemistVisitCardView's four status and name text views from the given source and routes
 * taps on the actions view to the card's more() method, while reset nulls those four fields again.
 * Every lookup goes through findRequiredView, whose description string names the field or method,
 * so a layout missing one of these ids fails when binding rather than leaving a null field behind.
 */
package com.norviro.android.apps.sfe.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norviro.android.apps.sfe.R;

public class ChemistVisitCardView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.norviro.android.apps.sfe.widget.ChemistVisitCardView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chemist_visit_chem_name, "field 'mName'");
    target.mName = (com.norviro.andriod.lib.masterblatser.widget.FontIconTextView) view;
    view = finder.findRequiredView(source, R.id.chemist_visit_synced, "field 'mSynced'");
    target.mSynced = (com.norviro.andriod.lib.masterblatser.widget.FontIconTextView) view;
    view = finder.findRequiredView(source, R.id.chemist_visit_joined_visit, "field 'mJointVisit'");
    target.mJointVisit = (com.norviro.andriod.lib.masterblatser.widget.FontIconTextView) view;
    view = finder.findRequiredView(source, R.id.chemist_visit_has_visited, "field 'mHasVisited'");
    target.mHasVisited = (com.norviro.andriod.lib.masterblatser.widget.FontIconTextView) view;
    // The actions view is looked up only to attach a click listener; no field keeps it, so reset
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.chemist_visit_chemist_actions, "method 'more'");
    // The debouncing listener forwards a tap to target.more() through doClick, and filters out
    // rapid repeated taps first.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.more();
        }
      });
  }

  /**
   * Only the four bound fields are cleared; the click listener already set on the actions view
   * stays attached.
   */
  public static void reset(com.norviro.android.apps.sfe.widget.ChemistVisitCardView target) {
    target.mName = null;
    target.mSynced = null;
    target.mJointVisit = null;
    target.mHasVisited = null;
  }
}

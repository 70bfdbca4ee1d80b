/*
 * Binds the doctor visit card's fields to the views in its layout and connects the actions button
 * to the card's more() method. inject must run before the card reads any of these fields, and
 * reset sets them back to null.
 */
package com.norviro.android.apps.sfe.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norviro.andriod.lib.masterblatser.widget.FontIconTextView;
import com.norviro.android.apps.sfe.R;

public class DoctorVisitCardView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.norviro.android.apps.sfe.widget.DoctorVisitCardView target, Object source) {
    View view;
    // findRequiredView fails with an error that carries the quoted description when source lacks
    // the id, so a layout missing any of these views cannot be bound. Each result is cast straight
    // to FontIconTextView.
    view = finder.findRequiredView(source, R.id.doctor_visit_doc_name, "field 'mName'");
    target.mName = (FontIconTextView) view;
    view = finder.findRequiredView(source, R.id.doctor_visit_doc_speciality, "field 'mSpeciality'");
    target.mSpeciality = (FontIconTextView) view;
    view = finder.findRequiredView(source, R.id.doctor_visit_doc_beat, "field 'mBeat'");
    target.mBeat = (FontIconTextView) view;
    view = finder.findRequiredView(source, R.id.doctor_visit_synced, "field 'mSynced'");
    target.mSynced = (FontIconTextView) view;
    view = finder.findRequiredView(source, R.id.doctor_visit_joined_visit, "field 'mJointVisit'");
    target.mJointVisit = (FontIconTextView) view;
    view = finder.findRequiredView(source, R.id.doctor_visit_has_visited, "field 'mHasVisited'");
    target.mHasVisited = (FontIconTextView) view;
    view = finder.findRequiredView(source, R.id.doctor_visit_doc_alerts, "field 'mAlerts'");
    target.mAlerts = (FontIconTextView) view;
    // The actions view is not kept in a field; only its click is bound. The debouncing listener
    // drops rapid repeat taps, so a quick double tap does not call more() twice.
    view = finder.findRequiredView(source, R.id.doctor_visit_doc_actions, "method 'more'");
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
   * Only the seven fields are cleared; the click listener set on the actions view stays in place.
   */
  public static void reset(com.norviro.android.apps.sfe.widget.DoctorVisitCardView target) {
    target.mName = null;
    target.mSpeciality = null;
    target.mBeat = null;
    target.mSynced = null;
    target.mJointVisit = null;
    target.mHasVisited = null;
    target.mAlerts = null;
  }
}

/*
 * Binds the reporting screen's six count labels and its loading panel from the given source into
 * the fragment's fields. It then attaches click listeners to the four monthly-plan buttons, which
 * forward to the fragment's navigation methods. inject must run after the layout exists and before
 * any of those fields is read; reset drops the field references again, but the listeners stay
 * attached to their views.
 */
package com.norviro.android.apps.sfe.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norviro.android.apps.sfe.R;

public class ReportingFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.norviro.android.apps.sfe.fragment.ReportingFragment target, Object source) {
    View view;
    // findRequiredView fails with an error when the id is not in the source. The quoted text is
    // used only in that message, to name the field or method that needed the view.
    view = finder.findRequiredView(source, R.id.card_doctor_visit_planned_visited, "field 'mDoctorVisitPlannedVisited'");
    target.mDoctorVisitPlannedVisited = (TextView) view;
    view = finder.findRequiredView(source, R.id.card_doctor_visit_planned_total, "field 'mDoctorVisitPlannedTotal'");
    target.mDoctorVisitPlannedTotal = (TextView) view;
    view = finder.findRequiredView(source, R.id.card_doctor_visit_unplanned_total, "field 'mDoctorVisitUnPlannedTotal'");
    target.mDoctorVisitUnPlannedTotal = (TextView) view;
    view = finder.findRequiredView(source, R.id.card_chemist_visit_total, "field 'mChemistVisitTotal'");
    target.mChemistVisitTotal = (TextView) view;
    view = finder.findRequiredView(source, R.id.card_stockist_visit_total, "field 'mStockistVisitTotal'");
    target.mStockistVisitTotal = (TextView) view;
    view = finder.findRequiredView(source, R.id.card_non_call_activities_total, "field 'mNonCallActivityTotal'");
    target.mNonCallActivityTotal = (TextView) view;
    view = finder.findRequiredView(source, R.id.card_monthly_loader, "field 'loader'");
    target.loader = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.btn_monthly_plan_doctor_visits, "method 'showDoctorVisits'");
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a double tap starts one screen rather than two.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          // Only the doctor handler takes the clicked view; the other three are called with no
          // arguments.
          target.showDoctorVisits(
            view
          );
        }
      });
    view = finder.findRequiredView(source, R.id.btn_monthly_plan_chemist_visits, "method 'showChemistVisits'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.showChemistVisits(
          );
        }
      });
    view = finder.findRequiredView(source, R.id.btn_monthly_plan_stockist_visits, "method 'showStockistVisits'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.showStockistVisits(
          );
        }
      });
    view = finder.findRequiredView(source, R.id.btn_monthly_plan_non_call_activities, "method 'showNonCallActivities'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.showNonCallActivities(
          );
        }
      });
  }

  public static void reset(com.norviro.android.apps.sfe.fragment.ReportingFragment target) {
    // Clears the same seven fields that inject assigned, so the fragment holds no views once its
    // layout is torn down.
    target.mDoctorVisitPlannedVisited = null;
    target.mDoctorVisitPlannedTotal = null;
    target.mDoctorVisitUnPlannedTotal = null;
    target.mChemistVisitTotal = null;
    target.mStockistVisitTotal = null;
    target.mNonCallActivityTotal = null;
    target.loader = null;
  }
}

/*
 * Binds the activity's views and click handlers from a finder source. inject looks up each
 * required view by id, casts it to the type of its target field and stores it there. It then
 * attaches click listeners to the cancel and save buttons, which pass the clicked Button to the
 * target's Cancel and Save methods. reset clears the nine view fields again. inject has to run
 * after the layout is set on the source, because every lookup is required.
 */
package com.norviro.android.apps.sfe;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class AddChemistVisitDoctorRxActivity$$ViewInjector {
  /**
   * The text passed with each id names the field or method that the view serves, and
   * findRequiredView uses it to describe the failure when that id is absent from the layout.
   */
  public static void inject(ButterKnife.Finder finder, final com.norviro.android.apps.sfe.AddChemistVisitDoctorRxActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.last_month, "field 'titleLastMonth'");
    target.titleLastMonth = (TextView) view;
    view = finder.findRequiredView(source, R.id.second_last_month, "field 'titleSecondLastMonth'");
    target.titleSecondLastMonth = (TextView) view;
    view = finder.findRequiredView(source, R.id.last_own_brand, "field 'lastOwnBrand'");
    target.lastOwnBrand = (TextView) view;
    view = finder.findRequiredView(source, R.id.second_last_own_brand, "field 'secondLastOwnBrand'");
    target.secondLastOwnBrand = (TextView) view;
    view = finder.findRequiredView(source, R.id.last_comp_brand, "field 'lastCompBrand'");
    target.lastCompBrand = (TextView) view;
    view = finder.findRequiredView(source, R.id.second_last_comp_brand, "field 'secondLastCompBrand'");
    target.secondLastCompBrand = (TextView) view;
    view = finder.findRequiredView(source, R.id.show_rcpa_msg, "field 'showRcpaMSG'");
    target.showRcpaMSG = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.rcpa_msg, "field 'rcpaMSG'");
    target.rcpaMSG = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.rcpa_report, "field 'rcpaReport'");
    target.rcpaReport = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.add_chemist_doctor_rx_btn_cancel, "method 'Cancel'");
    // The debouncing wrapper drops clicks that follow one another too closely. doClick then casts
    // the view back to Button, which the target's handler expects.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view) {
          target.Cancel(
            (Button) view
          );
        }
      });
    view = finder.findRequiredView(source, R.id.add_chemist_doctor_rx_btn_save, "method 'Save'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view) {
          target.Save(
            (Button) view
          );
        }
      });
  }

  /**
   * Only the injected view fields are cleared here; the click listeners stay attached to their
   * views.
   */
  public static void reset(com.norviro.android.apps.sfe.AddChemistVisitDoctorRxActivity target) {
    target.titleLastMonth = null;
    target.titleSecondLastMonth = null;
    target.lastOwnBrand = null;
    target.secondLastOwnBrand = null;
    target.lastCompBrand = null;
    target.secondLastCompBrand = null;
    target.showRcpaMSG = null;
    target.rcpaMSG = null;
    target.rcpaReport = null;
  }
}

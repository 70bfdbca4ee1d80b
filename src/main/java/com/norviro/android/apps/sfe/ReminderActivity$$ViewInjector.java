/*
 * Binds ReminderActivity's views and click handlers from a layout source through ButterKnife's
 * Finder. inject looks up each id as a required view and casts it into the matching target field.
 * It also wires the date chooser and the show button to the activity's methods through debouncing
 * listeners. reset clears the four view fields again.
 */
package com.norviro.android.apps.sfe;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ReminderActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ReminderActivity target, Object source) {
    View view;
    // The description string names the field and method reported in the error raised when this id
    // is missing from the layout.
    view = finder.findRequiredView(source, R.id.reminder_report_date_chooser, "field 'dateButton' and method 'onChooseDate'");
    target.dateButton = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onChooseDate();
        }
      });
    target.progressBar = (ProgressBar) finder.findRequiredView(source, R.id.reminder_report_loader, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.reminder_report_list, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, R.id.reminder_report_no_data_found, "field 'emptyView'");
    target.emptyView = view;
    // The show button is bound only for its click handler, so no field keeps it.
    view = finder.findRequiredView(source, R.id.reminder_report_btn_show, "method 'showReportClickListener'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showReportClickListener();
        }
      });
  }

  /**
   * Only the field references are cleared; the click listeners stay attached to the views.
   */
  public static void reset(ReminderActivity target) {
    target.dateButton = null;
    target.progressBar = null;
    target.listView = null;
    target.emptyView = null;
  }
}

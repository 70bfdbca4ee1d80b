/*
 * Binds the member report screen's views to its fields and sends the date button's clicks to
 * onChooseDate; reset clears those fields again. Each lookup is required, so inject must run after
 * the layout is set and fails if any of the four views is absent.
 */
package com.norviro.android.apps.sfe;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class MemberReportActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MemberReportActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.member_report_date_chooser, "field 'dateButton' and method 'onChooseDate'");
    target.dateButton = (Button) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChooseDate();
      }
    });
    view = finder.findRequiredView(source, R.id.member_report_loader, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.member_report_list, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, R.id.member_report_no_data_found, "field 'emptyView'");
    target.emptyView = view;
  }

  /**
   * Nulls the four view fields; the click listener set on the date button in inject stays on that
   * view.
   */
  public static void reset(MemberReportActivity target) {
    target.dateButton = null;
    target.progressBar = null;
    target.listView = null;
    target.emptyView = null;
  }
}

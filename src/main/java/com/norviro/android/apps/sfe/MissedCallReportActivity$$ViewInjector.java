/*
 * Binds the missed call report screen's views to its fields and routes clicks: the date button to
 * onChooseDate, the territory picker to onChooseTerritory and the show button to
 * showReportClickListener. Each lookup is required, so inject fails if the layout lacks any of the
 * six views. reset later clears the field references.
 */
package com.norviro.android.apps.sfe;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norviro.andriod.lib.masterblatser.widget.PickerView;

public class MissedCallReportActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MissedCallReportActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.missedcall_report_date_chooser, "field 'dateButton' and method 'onChooseDate'");
    target.dateButton = (Button) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChooseDate();
      }
    });
    view = finder.findRequiredView(source, R.id.missedcall_report_loader, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.missedcall_report_list, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, R.id.missedcall_report_no_data_found, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.missedcall_territory_picker, "field 'mPickerTerritory' and method 'onChooseTerritory'");
    target.mPickerTerritory = (PickerView) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChooseTerritory();
      }
    });
    // The show button has no field, only a click listener, so reset has nothing of it to clear.
    view = finder.findRequiredView(source, R.id.missedcall_report_btn_show, "method 'showReportClickListener'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showReportClickListener();
      }
    });
  }

  /**
   * Clears the five bound fields; click listeners already set on the views stay in place.
   */
  public static void reset(MissedCallReportActivity target) {
    target.dateButton = null;
    target.progressBar = null;
    target.listView = null;
    target.emptyView = null;
    target.mPickerTerritory = null;
  }
}

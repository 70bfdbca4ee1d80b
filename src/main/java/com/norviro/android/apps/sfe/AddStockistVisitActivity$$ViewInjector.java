/*
 * Binds the add-stockist-visit screen's views to the activity: the stockist picker and remarks
 * field are stored in the target's fields, and the picker, cancel and save views get debouncing
 * click listeners that call the matching activity methods. Reset clears only the two field
 * references and leaves the listeners on the views.
 */
package com.norviro.android.apps.sfe;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norviro.andriod.lib.masterblatser.widget.FontIconButton;
import com.norviro.andriod.lib.masterblatser.widget.PickerView;

public class AddStockistVisitActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AddStockistVisitActivity target, Object source) {
    View view;
    // The description string names the field and method that need this id, so a missing view fails
    // with a message pointing at them.
    view = finder.findRequiredView(source, R.id.add_stockist_visit_stockist_picker, "field 'mPickerStockist' and method 'pickStockist'");
    target.mPickerStockist = (PickerView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.pickStockist((PickerView) p0);
        }
      });
    target.mTextRemarks = (EditText) finder.findRequiredView(source, R.id.add_stockist_visit_remarks, "field 'mTextRemarks'");
    view = finder.findRequiredView(source, R.id.add_stockist_visit_btn_cancel, "method 'close'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // The clicked view is cast to FontIconButton, so a view of another type at this id fails
          // only when it is clicked.
          target.close((FontIconButton) p0);
        }
      });
    view = finder.findRequiredView(source, R.id.add_stockist_visit_btn_save, "method 'save'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.save((FontIconButton) p0);
        }
      });
  }

  public static void reset(AddStockistVisitActivity target) {
    target.mPickerStockist = null;
    target.mTextRemarks = null;
  }
}

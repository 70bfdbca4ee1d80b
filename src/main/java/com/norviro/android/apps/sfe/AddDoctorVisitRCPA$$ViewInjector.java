/*
 * Binds each injected view field of AddDoctorVisitRCPA to the view with the matching id, which it
 * looks up through a ButterKnife Finder and casts to the field's declared type. reset clears those
 * same fields again. inject needs the layout to already be present in source, because every id
 * goes through findRequiredView. reset undoes it by setting all twenty fields to null, so the
 * activity stops holding references to the views.
 */
package com.norviro.android.apps.sfe;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norviro.andriod.lib.masterblatser.widget.PickerView;
import com.norviro.andriod.lib.masterblatser.widget.ToggleButton;

public class AddDoctorVisitRCPA$$ViewInjector {
  /**
   * One local is reused for every lookup. Each cast must match the type declared on the activity's
   * field, or injection fails with a ClassCastException at that line.
   */
  public static void inject(final ButterKnife.Finder finder, final AddDoctorVisitRCPA target, Object source) {
    View view;
    // The quoted third argument only labels the field in the error the finder raises when this id
    // is absent from the inflated layout.
    view = finder.findRequiredView(source, R.id.add_doctor_visit_rcpa_stock_availability_btn, "field 'btnStockAvalability'");
    target.btnStockAvalability = (ToggleButton) view;
    view = finder.findRequiredView(source, R.id.stock_quantity, "field 'etStockQuentity'");
    target.etStockQuentity = (EditText) view;
    view = finder.findRequiredView(source, R.id.add_doctor_rcpa_chemist_picker, "field 'mChemistPicker'");
    target.mChemistPicker = (PickerView) view;
    view = finder.findRequiredView(source, R.id.add_doctor_rcpa_comp_brand_sum_no_of_pres, "field 'mCompBrandSumNoOfPres'");
    target.mCompBrandSumNoOfPres = (EditText) view;
    view = finder.findRequiredView(source, R.id.add_doctor_pres_quantity_own_brand, "field 'etOwnBrandPresQuantity'");
    target.etOwnBrandPresQuantity = (EditText) view;
    view = finder.findRequiredView(source, R.id.add_chemist_doctor_rx_pres_quantity, "field 'etPresQuantity'");
    target.etPresQuantity = (EditText) view;
    view = finder.findRequiredView(source, R.id.add_doctor_rcpa_own_brand_no_of_pres, "field 'mOwnBrandNoOfPres'");
    target.mOwnBrandNoOfPres = (EditText) view;
    view = finder.findRequiredView(source, R.id.add_doctor_rcpa_own_brand_picker, "field 'mPickerBrand'");
    target.mPickerBrand = (PickerView) view;
    view = finder.findRequiredView(source, R.id.no_of_rcpa, "field 'mTotalRcpa'");
    target.mTotalRcpa = (Button) view;
    view = finder.findRequiredView(source, R.id.no_of_stock_details, "field 'mTotalStock'");
    target.mTotalStock = (Button) view;
    view = finder.findRequiredView(source, R.id.rl_stock_quentity, "field 'rlStockQuentity'");
    target.rlStockQuentity = (RelativeLayout) view;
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
  }

  /**
   * Nulls exactly the twenty fields that inject assigned, in the same order. Any later use of them
   * in the activity needs another inject first.
   */
  public static void reset(AddDoctorVisitRCPA target) {
    target.btnStockAvalability = null;
    target.etStockQuentity = null;
    target.mChemistPicker = null;
    target.mCompBrandSumNoOfPres = null;
    target.etOwnBrandPresQuantity = null;
    target.etPresQuantity = null;
    target.mOwnBrandNoOfPres = null;
    target.mPickerBrand = null;
    target.mTotalRcpa = null;
    target.mTotalStock = null;
    target.rlStockQuentity = null;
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

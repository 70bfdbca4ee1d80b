/*
 * Binds the order card's brand, SKU, quantity and notes fields to its layout views and sends taps
 * on the actions view to the card's more() method. inject must run before the card reads these
 * fields.
 */
package com.norviro.android.apps.sfe.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norviro.andriod.lib.masterblatser.widget.FontIconTextView;
import com.norviro.android.apps.sfe.R;

public class DoctorVisitPobCardView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.norviro.android.apps.sfe.widget.DoctorVisitPobCardView target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when source lacks the id, and each view
    // is cast straight to FontIconTextView.
    view = finder.findRequiredView(source, R.id.card_doctor_visit_pob_brand_name, "field 'mBrandName'");
    target.mBrandName = (FontIconTextView) view;
    view = finder.findRequiredView(source, R.id.card_doctor_visit_pob_sku, "field 'mSku'");
    target.mSku = (FontIconTextView) view;
    view = finder.findRequiredView(source, R.id.card_doctor_visit_pob_order_quantity, "field 'mOrderQuantity'");
    target.mOrderQuantity = (FontIconTextView) view;
    view = finder.findRequiredView(source, R.id.card_doctor_visit_pob_notes, "field 'mNotes'");
    target.mNotes = (FontIconTextView) view;
    // The actions view is only given a debouncing click listener, which drops rapid repeat taps;
    // it is not stored.
    view = finder.findRequiredView(source, R.id.doctor_visit_pob_card_actions, "method 'more'");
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
   * Clears the four text fields; the click listener on the actions view is left set.
   */
  public static void reset(com.norviro.android.apps.sfe.widget.DoctorVisitPobCardView target) {
    target.mBrandName = null;
    target.mSku = null;
    target.mOrderQuantity = null;
    target.mNotes = null;
  }
}

/*
 * Fills the three text fields of a StockistVisitCardView from its inflated layout and makes the
 * actions button call showActions, following ButterKnife's injector pattern. Each of the four
 * lookups is required, so a layout missing any id fails inside inject. reset nulls the three
 * fields but leaves the click listener on the button.
 */
package com.norviro.android.apps.sfe.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norviro.andriod.lib.masterblatser.widget.FontIconTextView;
import com.norviro.android.apps.sfe.R;

public class StockistVisitCardView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final StockistVisitCardView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.stockist_visit_stockist_name, "field 'mName'");
    target.mName = (FontIconTextView) view;
    view = finder.findRequiredView(source, R.id.card_stockist_visit_remarks, "field 'mRemarks'");
    target.mRemarks = (FontIconTextView) view;
    view = finder.findRequiredView(source, R.id.card_stockist_visit_synced, "field 'mSynced'");
    target.mSynced = (FontIconTextView) view;
    // The actions button is bound only for its click, so the card keeps no field for it.
    view = finder.findRequiredView(source, R.id.card_stockist_visit_actions, "method 'showActions'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.showActions();
        }
      });
  }

  public static void reset(StockistVisitCardView target) {
    target.mName = null;
    target.mRemarks = null;
    target.mSynced = null;
  }
}

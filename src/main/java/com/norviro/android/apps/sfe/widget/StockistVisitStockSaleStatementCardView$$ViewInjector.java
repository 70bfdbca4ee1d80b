/*
 * Binds the brand, SKU, opening stock and closing stock fields of a
 * StockistVisitStockSaleStatementCardView and points its actions button at showActions, following
 * ButterKnife's injector pattern. Each of the five lookups is required, so inject fails on a
 * source that lacks any of these ids. reset nulls the four fields so the card no longer holds
 * those views.
 */
package com.norviro.android.apps.sfe.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norviro.andriod.lib.masterblatser.widget.FontIconTextView;
import com.norviro.android.apps.sfe.R;

public class StockistVisitStockSaleStatementCardView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final StockistVisitStockSaleStatementCardView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.card_stocksalestatement_brand_name, "field 'mBrandName'");
    target.mBrandName = (FontIconTextView) view;
    view = finder.findRequiredView(source, R.id.card_stocksalestatement_sku, "field 'mSku'");
    target.mSku = (FontIconTextView) view;
    // The description strings repeat the field names exactly as spelled, so the error text names
    // the real field.
    view = finder.findRequiredView(source, R.id.card_stocksalestatement_opening_stocks, "field 'mOpeningStcoks'");
    target.mOpeningStcoks = (FontIconTextView) view;
    view = finder.findRequiredView(source, R.id.card_stocksalestatement_closing_stocks, "field 'mClosingStcoks'");
    target.mClosingStcoks = (FontIconTextView) view;
    // Its click is debounced before showActions runs, so a quick double tap opens a single dialog.
    view = finder.findRequiredView(source, R.id.card_stockist_visit_stocksalestatement_actions, "method 'showActions'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.showActions();
        }
      });
  }

  public static void reset(StockistVisitStockSaleStatementCardView target) {
    target.mBrandName = null;
    target.mSku = null;
    target.mOpeningStcoks = null;
    target.mClosingStcoks = null;
  }
}

/*
 * Binds the key and value text views of a metrics card by id into the card's fields, failing with
 * the quoted field name when a view is missing; reset clears both references again.
 */
package com.norviro.android.apps.sfe.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.norviro.andriod.lib.masterblatser.widget.FontIconTextView;
import com.norviro.android.apps.sfe.R;

public class MyMetricsCardView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, MyMetricsCardView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.card_mymetrics_key, "field 'mKey'");
    target.mKey = (FontIconTextView) view;
    view = finder.findRequiredView(source, R.id.card_mymetrics_value, "field 'mValue'");
    target.mValue = (FontIconTextView) view;
  }

  public static void reset(MyMetricsCardView target) {
    target.mKey = null;
    target.mValue = null;
  }
}

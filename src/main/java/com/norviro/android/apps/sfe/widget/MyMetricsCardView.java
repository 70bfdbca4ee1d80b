/*
 * Shows one metric as a key and value pair in a card. Each constructor inflates the card layout
 * into this view and binds its two text views. setUp then copies the item's key and value into
 * them, so it must come after construction.
 */
package com.norviro.android.apps.sfe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norviro.andriod.lib.masterblatser.widget.FontIconTextView;
import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.model.MyMetrics;

public class MyMetricsCardView extends LinearLayout {

    private LinearLayout mRoot;
    private MyMetrics mItem;
    @InjectView(R.id.card_mymetrics_key)
    FontIconTextView mKey;
    @InjectView(R.id.card_mymetrics_value)
    FontIconTextView mValue;

    public MyMetricsCardView(Context context) {
        super(context);
        init(context);
    }

    public MyMetricsCardView(Context context, MyMetrics item) {
        super(context);
        init(context);
    }

    public MyMetricsCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyMetricsCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this view as parent attaches the layout under the card, so the views
        // bound next are this card's own.
        mRoot = (LinearLayout) inflate(context, R.layout.card_mymetrics, this);
        ButterKnife.inject(mRoot);
    }

    /**
     * Needs a non-null item, since both texts are read straight from its getters.
     */
    public void setUp(MyMetrics item) {
        mItem = item;
        mKey.setText(mItem.getKey());
        mValue.setText(mItem.getValue());
    }
}

/*
 * Binds a ChemistVisitPobCardView to its inflated layout: inject finds four text views by id,
 * stores them in the card's package-visible fields, and makes a click on the actions view call the
 * card's more method, while reset sets those four fields back to null.
 */
package com.norviro.android.apps.sfe.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norviro.andriod.lib.masterblatser.widget.FontIconTextView;
import com.norviro.android.apps.sfe.R;

public class ChemistVisitPobCardView$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final ChemistVisitPobCardView target, Object source)
    {
        View view;
        // findRequiredView fails with the quoted description when source lacks the id, so every
        // one of these ids must exist in the card layout.
        view = finder.findRequiredView(source, R.id.card_chemist_visit_pob_brand_name, "field 'mBrandName'");
        target.mBrandName = (FontIconTextView) view;
        view = finder.findRequiredView(source, R.id.card_chemist_visit_pob_sku, "field 'mSku'");
        target.mSku = (FontIconTextView) view;
        view = finder.findRequiredView(source, R.id.card_chemist_visit_pob_order_quantity, "field 'mOrderQuantity'");
        target.mOrderQuantity = (FontIconTextView) view;
        view = finder.findRequiredView(source, R.id.card_chemist_visit_pob_notes, "field 'mNotes'");
        target.mNotes = (FontIconTextView) view;
        view = finder.findRequiredView(source, R.id.chemist_visit_pob_card_actions, "method 'more'");
        // The debouncing listener ignores repeat clicks until the first has been handled, so a
        // quick double tap opens a single delete dialog.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.more();
            }
        });
    }

    /**
     * Only the view fields are cleared; the click listener set in inject stays on the actions
     * view.
     */
    public static void reset(ChemistVisitPobCardView target)
    {
        target.mBrandName = null;
        target.mSku = null;
        target.mOrderQuantity = null;
        target.mNotes = null;
    }
}

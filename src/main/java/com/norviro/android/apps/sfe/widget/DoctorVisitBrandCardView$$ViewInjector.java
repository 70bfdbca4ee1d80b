/*
 * Binds a DoctorVisitBrandCardView to its inflated layout: inject finds five text views by id,
 * stores them in the card's package-visible fields, and makes a click on the actions view call
 * more, while reset sets those five fields back to null.
 */
package com.norviro.android.apps.sfe.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norviro.andriod.lib.masterblatser.widget.FontIconTextView;
import com.norviro.android.apps.sfe.R;

public class DoctorVisitBrandCardView$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final DoctorVisitBrandCardView target, Object source)
    {
        View view;
        // findRequiredView fails with the quoted description when source lacks the id, so every
        // one of these ids must exist in the card layout.
        view = finder.findRequiredView(source, R.id.card_doctor_visit_brand_name, "field 'mName'");
        target.mName = (FontIconTextView) view;
        view = finder.findRequiredView(source, R.id.card_brand_message, "field 'mMessage'");
        target.mMessage = (FontIconTextView) view;
        view = finder.findRequiredView(source, R.id.card_brand_samples_left, "field 'mSamplesLeft'");
        target.mSamplesLeft = (FontIconTextView) view;
        view = finder.findRequiredView(source, R.id.card_brand_sequence, "field 'mSequence'");
        target.mSequence = (FontIconTextView) view;
        view = finder.findRequiredView(source, R.id.card_brand_level_of_res, "field 'mLevelOfPres'");
        target.mLevelOfPres = (FontIconTextView) view;
        view = finder.findRequiredView(source, R.id.doctor_visit_brand_card_actions, "method 'more'");
        // Debouncing ignores repeat clicks until the first has been handled, so a quick double tap
        // opens a single dialog.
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
     * Only the view fields are cleared; the click listener stays on the actions view.
     */
    public static void reset(DoctorVisitBrandCardView target)
    {
        target.mName = null;
        target.mMessage = null;
        target.mSamplesLeft = null;
        target.mSequence = null;
        target.mLevelOfPres = null;
    }
}

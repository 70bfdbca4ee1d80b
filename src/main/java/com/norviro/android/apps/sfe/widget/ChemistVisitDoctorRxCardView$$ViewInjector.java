/*
 * Binds the twelve text views of a ChemistVisitDoctorRxCardView from the given source: doctor
 * name, beat, and a name view plus count view for the own brand and for each of four competitor
 * brands. It also wires taps on the actions view to the card's more() method. Each lookup uses
 * findRequiredView, so a missing id fails when binding, and the description string passed with it
 * names the field involved. reset nulls the same twelve fields.
 */
package com.norviro.android.apps.sfe.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norviro.android.apps.sfe.R;

public class ChemistVisitDoctorRxCardView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.norviro.android.apps.sfe.widget.ChemistVisitDoctorRxCardView target, Object source) {
    View view;
    // Doctor name and beat come first, then the name and count pairs.
    view = finder.findRequiredView(source, R.id.card_chemist_visit_doctor_rx_doc_name, "field 'mDoctorName'");
    target.mDoctorName = (com.norviro.andriod.lib.masterblatser.widget.FontIconTextView) view;
    view = finder.findRequiredView(source, R.id.card_chemist_visit_doctor_rx_doc_beat, "field 'mBeat'");
    target.mBeat = (com.norviro.andriod.lib.masterblatser.widget.FontIconTextView) view;
    // The own-brand pair is the brand's name view followed by its prescription count view.
    view = finder.findRequiredView(source, R.id.card_chemist_visit_doctor_rx_own_brand, "field 'mOwnBrand'");
    target.mOwnBrand = (com.norviro.andriod.lib.masterblatser.widget.FontIconTextView) view;
    view = finder.findRequiredView(source, R.id.card_chemist_visit_doctor_rx_own_brand_pres, "field 'mOwnBrandNoOfPres'");
    target.mOwnBrandNoOfPres = (com.norviro.andriod.lib.masterblatser.widget.FontIconTextView) view;
    // Competitor slots 1 to 4 follow the same pattern as the own brand: a brand view, then its
    // _pres count view.
    view = finder.findRequiredView(source, R.id.card_chemist_visit_doctor_rx_comp1_brand, "field 'mComp1Brand'");
    target.mComp1Brand = (com.norviro.andriod.lib.masterblatser.widget.FontIconTextView) view;
    view = finder.findRequiredView(source, R.id.card_chemist_visit_doctor_rx_comp1_brand_pres, "field 'mComp1BrandNoOfPres'");
    target.mComp1BrandNoOfPres = (com.norviro.andriod.lib.masterblatser.widget.FontIconTextView) view;
    view = finder.findRequiredView(source, R.id.card_chemist_visit_doctor_rx_comp2_brand, "field 'mComp2Brand'");
    target.mComp2Brand = (com.norviro.andriod.lib.masterblatser.widget.FontIconTextView) view;
    view = finder.findRequiredView(source, R.id.card_chemist_visit_doctor_rx_comp2_brand_pres, "field 'mComp2BrandNoOfPres'");
    target.mComp2BrandNoOfPres = (com.norviro.andriod.lib.masterblatser.widget.FontIconTextView) view;
    view = finder.findRequiredView(source, R.id.card_chemist_visit_doctor_rx_comp3_brand, "field 'mComp3Brand'");
    target.mComp3Brand = (com.norviro.andriod.lib.masterblatser.widget.FontIconTextView) view;
    view = finder.findRequiredView(source, R.id.card_chemist_visit_doctor_rx_comp3_brand_pres, "field 'mComp3BrandNoOfPres'");
    target.mComp3BrandNoOfPres = (com.norviro.andriod.lib.masterblatser.widget.FontIconTextView) view;
    view = finder.findRequiredView(source, R.id.card_chemist_visit_doctor_rx_comp4_brand, "field 'mComp4Brand'");
    target.mComp4Brand = (com.norviro.andriod.lib.masterblatser.widget.FontIconTextView) view;
    view = finder.findRequiredView(source, R.id.card_chemist_visit_doctor_rx_comp4_brand_pres, "field 'mComp4BrandNoOfPres'");
    target.mComp4BrandNoOfPres = (com.norviro.andriod.lib.masterblatser.widget.FontIconTextView) view;
    // The actions view is used only to carry the click listener and is not kept in a field.
    view = finder.findRequiredView(source, R.id.card_chemist_visit_doctor_rx_actions, "method 'more'");
    // The debouncing listener filters rapid repeated taps, then calls target.more() from doClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.more();
        }
      });
  }

  /**
   * Clears all twelve bound fields; the click listener on the actions view is left in place.
   */
  public static void reset(com.norviro.android.apps.sfe.widget.ChemistVisitDoctorRxCardView target) {
    target.mDoctorName = null;
    target.mBeat = null;
    target.mOwnBrand = null;
    target.mOwnBrandNoOfPres = null;
    target.mComp1Brand = null;
    target.mComp1BrandNoOfPres = null;
    target.mComp2Brand = null;
    target.mComp2BrandNoOfPres = null;
    target.mComp3Brand = null;
    target.mComp3BrandNoOfPres = null;
    target.mComp4Brand = null;
    target.mComp4BrandNoOfPres = null;
  }
}

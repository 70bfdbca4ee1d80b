/*
 * Binds the five TextView fields of MemberAdapter.ViewHolder to views in an inflated
 * card_member_report layout. ButterKnife finds this class by the ViewHolder's name followed by
 * $$ViewInjector, and calls inject when the holder is built and reset when the bindings are
 * released.
 */
package com.norviro.android.apps.sfe.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norviro.android.apps.sfe.R;

public class MemberAdapter$ViewHolder$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final MemberAdapter.ViewHolder target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from source, naming the field in the message,
    // so every one of the five ids must be in the layout.
    view = finder.findRequiredView(source, R.id.card_member_report_name, "field 'name'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, R.id.card_member_report_location, "field 'location'");
    target.location = (TextView) view;
    view = finder.findRequiredView(source, R.id.card_member_report_doctors, "field 'doctors'");
    target.doctors = (TextView) view;
    view = finder.findRequiredView(source, R.id.card_member_report_chemists, "field 'chemists'");
    target.chemists = (TextView) view;
    view = finder.findRequiredView(source, R.id.card_member_report_stockists, "field 'stockists'");
    target.stockists = (TextView) view;
  }

  public static void reset(MemberAdapter.ViewHolder target) {
    // Clearing the fields drops the holder's references to the views.
    target.name = null;
    target.location = null;
    target.doctors = null;
    target.chemists = null;
    target.stockists = null;
  }
}

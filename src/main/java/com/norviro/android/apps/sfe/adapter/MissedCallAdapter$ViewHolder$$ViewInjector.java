/*
 * Binds the five TextView fields of MissedCallAdapter.ViewHolder to views in an inflated
 * card_missedcall_report layout. ButterKnife finds this class by the holder's name followed by
 * $$ViewInjector, calling inject when the holder is built and reset to release it.
 */
package com.norviro.android.apps.sfe.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norviro.android.apps.sfe.R;

public class MissedCallAdapter$ViewHolder$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final MissedCallAdapter.ViewHolder target, Object source) {
    View view;
    // findRequiredView throws if an id is absent from source, naming the field in the message, so
    // card_missedcall_report must contain all five ids.
    view = finder.findRequiredView(source, R.id.card_missedcall_doctor_name, "field 'name'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, R.id.card_missedcall_beat, "field 'beat'");
    target.beat = (TextView) view;
    // The field name classfication is used as it stands; the string only feeds error messages, but
    // target.classfication must match the holder's field.
    view = finder.findRequiredView(source, R.id.card_missedcall_classification, "field 'classfication'");
    target.classfication = (TextView) view;
    view = finder.findRequiredView(source, R.id.card_missedcall_count, "field 'count'");
    target.count = (TextView) view;
    view = finder.findRequiredView(source, R.id.card_missedcall_specialization, "field 'specialization'");
    target.specialization = (TextView) view;
  }

  public static void reset(MissedCallAdapter.ViewHolder target) {
    // Nulling all five fields drops the holder's references to the row's views.
    target.name = null;
    target.beat = null;
    target.classfication = null;
    target.count = null;
    target.specialization = null;
  }
}

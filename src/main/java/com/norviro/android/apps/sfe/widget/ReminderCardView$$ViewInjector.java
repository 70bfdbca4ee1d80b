/*
 * Binds each view of a ReminderCardView to its field and wires the call and message buttons,
 * following ButterKnife's injector pattern. inject looks up each view by resource id in the
 * source, casts it to the field's type and stores it on the target. reset clears the same nine
 * fields. Every lookup is required, so inject must run after the card's layout is inflated, and
 * the finder fails when any id is absent.
 */
package com.norviro.android.apps.sfe.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norviro.andriod.lib.masterblatser.widget.FontIconButton;
import com.norviro.android.apps.sfe.R;

public class ReminderCardView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ReminderCardView target, Object source) {
    View view;
    // The quoted description is the text ButterKnife puts in its error when the view is missing,
    // naming the field it was meant for.
    view = finder.findRequiredView(source, R.id.card_reminder_doctor_name, "field 'mPersonName'");
    target.mPersonName = (TextView) view;
    view = finder.findRequiredView(source, R.id.card_reminder_event_type, "field 'mNotifType'");
    target.mNotifType = (TextView) view;
    view = finder.findRequiredView(source, R.id.card_reminder_event_date, "field 'mNotifDate'");
    target.mNotifDate = (TextView) view;
    view = finder.findRequiredView(source, R.id.card_reminder_classification, "field 'mClassification'");
    target.mClassification = (TextView) view;
    view = finder.findRequiredView(source, R.id.card_reminder_location, "field 'mlocation'");
    target.mlocation = (TextView) view;
    view = finder.findRequiredView(source, R.id.card_reminder_call, "field 'mCall' and method 'call'");
    target.mCall = (FontIconButton) view;
    // The debouncing listener ignores further clicks until the one in progress is handled, so a
    // quick double tap starts call only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.call();
        }
      });
    // The disabled copies of the call and message buttons get fields but no listener, so a tap on
    // them does nothing here.
    view = finder.findRequiredView(source, R.id.card_reminder_call_disable, "field 'mCallDisabled'");
    target.mCallDisabled = (FontIconButton) view;
    view = finder.findRequiredView(source, R.id.card_reminder_msg, "field 'mMessage' and method 'sms'");
    target.mMessage = (FontIconButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.sms();
        }
      });
    view = finder.findRequiredView(source, R.id.card_reminder_msg_disable, "field 'mMsgDisabled'");
    target.mMsgDisabled = (FontIconButton) view;
  }

  /**
   * Drops the card's hold on every view that inject bound, but leaves the click listeners set on
   * the views themselves.
   */
  public static void reset(ReminderCardView target) {
    target.mPersonName = null;
    target.mNotifType = null;
    target.mNotifDate = null;
    target.mClassification = null;
    target.mlocation = null;
    target.mCall = null;
    target.mCallDisabled = null;
    target.mMessage = null;
    target.mMsgDisabled = null;
  }
}

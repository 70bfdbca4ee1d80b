/*
 * Binds the person, type and date text views of a notification card by id and wires its call,
 * message and email views to the card's call(), sms() and email() methods. A missing view fails
 * with the quoted name. reset clears only the three text view references; the click listeners stay
 * on their views.
 */
package com.norviro.android.apps.sfe.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norviro.android.apps.sfe.R;

public class NotificationCardView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NotificationCardView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.card_notification_event_person, "field 'mPersonName'");
    target.mPersonName = (TextView) view;
    view = finder.findRequiredView(source, R.id.card_notification_event_type, "field 'mNotifType'");
    target.mNotifType = (TextView) view;
    view = finder.findRequiredView(source, R.id.card_notification_event_date, "field 'mNotifDate'");
    target.mNotifDate = (TextView) view;
    view = finder.findRequiredView(source, R.id.card_notification_call, "method 'call'");
    // Each of the three buttons gets its own debouncing listener, so a quick double tap on one
    // does not run its handler twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.call();
        }
      });
    view = finder.findRequiredView(source, R.id.card_notification_msg, "method 'sms'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.sms();
        }
      });
    view = finder.findRequiredView(source, R.id.card_notification_email, "method 'email'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.email();
        }
      });
  }

  public static void reset(NotificationCardView target) {
    target.mPersonName = null;
    target.mNotifType = null;
    target.mNotifDate = null;
  }
}

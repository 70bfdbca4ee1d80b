/*
 * Binds the four status text views of a non-call activity card by id and wires the actions view,
 * so a click calls more() on the card. A missing view fails with the quoted name. reset clears the
 * four field references but leaves the click listener on the actions view in place.
 */
package com.norviro.android.apps.sfe.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norviro.andriod.lib.masterblatser.widget.FontIconTextView;
import com.norviro.android.apps.sfe.R;

public class NonCallActivityCardView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NonCallActivityCardView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.non_call_activity_type, "field 'mType'");
    target.mType = (FontIconTextView) view;
    view = finder.findRequiredView(source, R.id.non_call_activity_duration, "field 'mDuration'");
    target.mDuration = (FontIconTextView) view;
    view = finder.findRequiredView(source, R.id.non_call_activity_synced, "field 'mSynced'");
    target.mSynced = (FontIconTextView) view;
    view = finder.findRequiredView(source, R.id.non_call_activity_has_visited, "field 'mHasVisited'");
    target.mHasVisited = (FontIconTextView) view;
    view = finder.findRequiredView(source, R.id.non_call_activity_actions, "method 'more'");
    // The debouncing listener ignores rapid repeat clicks, so a quick double tap does not call
    // more() twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.more();
        }
      });
  }

  public static void reset(NonCallActivityCardView target) {
    target.mType = null;
    target.mDuration = null;
    target.mSynced = null;
    target.mHasVisited = null;
  }
}

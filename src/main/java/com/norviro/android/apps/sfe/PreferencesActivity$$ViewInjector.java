/*
 * Binds PreferencesActivity's layout to the activity. It looks up three views and stores them in
 * the activity's package-visible fields. It then attaches click listeners to twelve other views,
 * each forwarding to one activity method. Every lookup is required, so inject must run after the
 * layout has been set. reset later clears only the three stored view fields.
 */
package com.norviro.android.apps.sfe;

import android.view.View;

import butterknife.ButterKnife;

public class PreferencesActivity$$ViewInjector {
  /**
   * source is the object whose view tree is searched, and target receives the fields and handlers.
   * The single local view is reused for every lookup, so each assignment or listener must follow
   * its own lookup before the next lookup overwrites it.
   */
  public static void inject(ButterKnife.Finder finder, final com.norviro.android.apps.sfe.PreferencesActivity target, Object source) {
    View view;
    // findRequiredView throws, with the quoted description, when the id is absent. A layout
    // missing any of these ids therefore stops injection at that point, leaving later fields null
    // and later views without listeners.
    view = finder.findRequiredView(source, R.id.pref_sync_last_sync_time, "field 'mLastSyncTime'");
    // Only this lookup is cast. progress and syncProgress stay plain View because the activity
    // only toggles their visibility.
    target.mLastSyncTime = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.getCacheProgress, "field 'progress'");
    target.progress = view;
    view = finder.findRequiredView(source, R.id.getSyncProgress, "field 'syncProgress'");
    target.syncProgress = view;
    view = finder.findRequiredView(source, R.id.pref_syn_now, "method 'syncNow'");
    // The debouncing listener drops further taps until it re-enables itself after the current
    // click, so a quick double tap runs syncNow once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.syncNow();
        }
      });
    view = finder.findRequiredView(source, R.id.pref_sync_states, "method 'syncStates'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.syncStates();
        }
      });
    view = finder.findRequiredView(source, R.id.pref_feedback, "method 'feedback'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.feedback();
        }
      });
    view = finder.findRequiredView(source, R.id.pref_live_report, "method 'memberReport'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.memberReport();
        }
      });
    view = finder.findRequiredView(source, R.id.pref_missed_call_report, "method 'missedCallReport'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.missedCallReport();
        }
      });
    view = finder.findRequiredView(source, R.id.pref_reminder_reports, "method 'ReminderReport'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.ReminderReport();
        }
      });
    view = finder.findRequiredView(source, R.id.pref_logout, "method 'logout'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.logout();
        }
      });
    view = finder.findRequiredView(source, R.id.unlock, "method 'unlock'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.unlock();
        }
      });
    view = finder.findRequiredView(source, R.id.pref_Send_Data, "method 'sendData'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.sendData();
        }
      });
    // The label and the getCache view lead to the same fetch, since getDataFromServer just calls
    // getCache.
    view = finder.findRequiredView(source, R.id.getCacheLabel, "method 'getDataFromServer'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.getDataFromServer();
        }
      });
    view = finder.findRequiredView(source, R.id.getCache, "method 'getCache'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.getCache();
        }
      });
    view = finder.findRequiredView(source, R.id.pref_download_videos, "method 'downloadZipAndExtract'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.downloadZipAndExtract();
        }
      });
  }

  /**
   * Clears only the injected view fields. The click listeners set by inject stay attached to their
   * views.
   */
  public static void reset(com.norviro.android.apps.sfe.PreferencesActivity target) {
    target.mLastSyncTime = null;
    target.progress = null;
    target.syncProgress = null;
  }
}

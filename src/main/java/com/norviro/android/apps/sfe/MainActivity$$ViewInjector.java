/*
 * Binds MainActivity's views and click handlers from a layout source for ButterKnife. inject looks
 * up each required view by id, stores seven of them in the activity's fields and attaches
 * debounced click listeners to five buttons that call the matching activity methods. reset clears
 * only the stored fields and leaves the listeners on the views. inject runs after the layout
 * exists, and reset runs when the bindings are torn down.
 */
package com.norviro.android.apps.sfe;

import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norviro.andriod.lib.jazzyviewpager.JazzyViewPager;

public class MainActivity$$ViewInjector {
  /**
   * The description string passed to each findRequiredView names the field or method that needed
   * the view, so a missing id reports which binding failed. Each result is cast to the field's
   * declared type, so a layout view of another class fails at that cast.
   */
  public static void inject(ButterKnife.Finder finder, final MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.notifications_pager, "field 'mJazzyNotifPager'");
    target.mJazzyNotifPager = (JazzyViewPager) view;
    view = finder.findRequiredView(source, R.id.reporting_pager, "field 'mPagerReporting'");
    target.mPagerReporting = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.reporting_pager_tab_strip, "field 'mPagerReportingTabStrip'");
    target.mPagerReportingTabStrip = (PagerTabStrip) view;
    view = finder.findRequiredView(source, R.id.reporting_month, "field 'mTextReportingMonth'");
    target.mTextReportingMonth = (TextView) view;
    view = finder.findRequiredView(source, R.id.reporting_progress_bar, "field 'mReportingProgressBar'");
    target.mReportingProgressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.reporting_container, "field 'mReportingContainer'");
    target.mReportingContainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.reporting_monthing_here, "field 'mReportingNothingHere'");
    target.mReportingNothingHere = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.reporting_btn_search, "method 'search'");
    // ButterKnife's DebouncingOnClickListener drops a second click that arrives before the first
    // has been handled, so a fast double tap does not start the target action twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.search();
        }
      });
    view = finder.findRequiredView(source, R.id.reporting_btn_chat, "method 'chat'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.chat();
        }
      });
    view = finder.findRequiredView(source, R.id.reporting_btn_mymetrics, "method 'mymetrics'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.mymetrics();
        }
      });
    view = finder.findRequiredView(source, R.id.reporting_btn_more, "method 'more'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.more();
        }
      });
    // The handler name is spelled exactly as the activity method, swicthReportingMonth, and both
    // must stay in step.
    view = finder.findRequiredView(source, R.id.btn_reporting_chooser, "method 'swicthReportingMonth'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.swicthReportingMonth();
        }
      });
  }

  /**
   * Only the field references are nulled here. The listeners set in inject still hold the target
   * until their views go away.
   */
  public static void reset(MainActivity target) {
    target.mJazzyNotifPager = null;
    target.mPagerReporting = null;
    target.mPagerReportingTabStrip = null;
    target.mTextReportingMonth = null;
    target.mReportingProgressBar = null;
    target.mReportingContainer = null;
    target.mReportingNothingHere = null;
  }
}

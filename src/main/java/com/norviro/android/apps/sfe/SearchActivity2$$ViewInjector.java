/*
 * Fills SearchActivity2's pager and pagerTabStrip fields with the views found in source through
 * findRequiredView, whose label names each field. reset sets both fields back to null.
 */
package com.norviro.android.apps.sfe;

import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

public class SearchActivity2$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.norviro.android.apps.sfe.SearchActivity2 target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager_search, "field 'pager'");
    target.pager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.pager_search_tab_strip, "field 'pagerTabStrip'");
    target.pagerTabStrip = (PagerTabStrip) view;
  }

  public static void reset(com.norviro.android.apps.sfe.SearchActivity2 target) {
    target.pager = null;
    target.pagerTabStrip = null;
  }
}

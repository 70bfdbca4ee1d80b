package com.norviro.android.apps.sfe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.norviro.andriod.lib.masterblatser.fonts.FontIconValue;
import com.norviro.android.apps.sfe.adapter.PagerAdapter;
import com.norviro.android.apps.sfe.fragment.AbstractFragment;
import com.norviro.android.apps.sfe.fragment.StockistVisitSalesAndStatementFragment;
import com.norviro.android.apps.sfe.fragment.StockistVisitSummaryFragment;
import com.norviro.android.apps.sfe.model.StockistVisit;
import com.norviro.android.apps.sfe.tabs.TabFactory;
import com.norviro.android.apps.sfe.tabs.TabInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Screen for one StockistVisit with two tabs, each matched to a ViewPager page: Summary at 0 and
 * Sales &amp; Statement at 1. It opens on Sales &amp; Statement, where secondary sales are added.
 */
public class StockistVisitActivity extends AbstractFragmentAsyncActivity implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

    /** Static TabHost Tags */
    private static final String TAB_VISIT_TAG = "TAB_VISIT";
    private static final String TAB_SALES_TAG = "TAB_SALES";

    private HashMap<String, TabInfo> mapTabInfo = new HashMap<>(2);
    private TabHost mTabHost;
    private ViewPager mViewPager;

    private StockistVisit mVisit;
    private List<AbstractFragment> fragments = new Vector<>(2);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stockist_visit);
        // The "stockist_visit" extra is required and carries its stockist.
        this.mVisit = (StockistVisit) getIntent().getSerializableExtra("stockist_visit");
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(true);
        getActionBar().setSubtitle(mVisit.getStockist().getName());
        // The tab host is built before the pager because onPageSelected calls mTabHost.
        initTabHost(savedInstanceState);
        initViewPager();
        this.mViewPager.setCurrentItem(1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViewPager() {
        // Fragments are added in the same order as the tabs, because tab index and page index
        // are used interchangeably.
        fragments.clear();
        fragments.add((AbstractFragment) Fragment.instantiate(this, StockistVisitSummaryFragment.class.getName()));
        fragments.add((AbstractFragment) Fragment.instantiate(this, StockistVisitSalesAndStatementFragment.class.getName()));
        for (AbstractFragment fragment : fragments) {
            fragment.getBundle().put("stockist_visit", this.mVisit);
        }
        this.mViewPager = (ViewPager) findViewById(R.id.viewpager_stockist_visit);
        this.mViewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), fragments));
        this.mViewPager.setOnPageChangeListener(this);
    }

    private void initTabHost(Bundle args) {
        this.mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        this.mTabHost.setup();
        addTab(TAB_VISIT_TAG, "Summary", FontIconValue.flaticon_materialdesign_receipt9, StockistVisitSummaryFragment.class, args);
        addTab(TAB_SALES_TAG, "Sales & Statement", FontIconValue.flaticon_materialdesign_mark1, StockistVisitSalesAndStatementFragment.class, args);
        // Matches setCurrentItem(1) in onCreate. The listener is attached afterwards, so this
        // selection does not reach mViewPager before it exists.
        this.mTabHost.setCurrentTab(1);
        this.mTabHost.setOnTabChangedListener(this);
    }

    private void addTab(String tag, String label, FontIconValue icon, Class<?> clazz, Bundle args) {
        TabHost.TabSpec tabSpec = this.mTabHost.newTabSpec(tag).setIndicator(createTabView(getApplicationContext(), label, icon.formattedName()));
        // The TabFactory content is only a placeholder; the visible content comes from the
        // ViewPager.
        tabSpec.setContent(new TabFactory(this));
        this.mTabHost.addTab(tabSpec);
        TabInfo tabInfo = new TabInfo(tag, clazz, args);
        this.mapTabInfo.put(tabInfo.getTag(), tabInfo);
    }

    @SuppressLint("InflateParams")
    private static View createTabView(final Context context, final String label, final String icon) {
        final View view = LayoutInflater.from(context).inflate(R.layout.tabs, null);
        ((TextView) view.findViewById(R.id.tabsTextIcon)).setText(icon);
        ((TextView) view.findViewById(R.id.tabsText)).setText(label);
        return view;
    }

    @Override
    public void onTabChanged(String tag) {
        this.mViewPager.setCurrentItem(this.mTabHost.getCurrentTab());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        this.mTabHost.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes the current tab for every request and result code, then lets the fragments
        // see the result.
        fragments.get(this.mTabHost.getCurrentTab()).update();
        super.onActivityResult(requestCode, resultCode, data);
    }
}

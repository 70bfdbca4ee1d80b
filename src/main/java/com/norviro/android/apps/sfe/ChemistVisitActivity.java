/*
 * Shows one chemist visit, taken from the intent extra "chemist_visit", across three tabs:
 * Summary, Doctor Rx and POB. Each tab is backed by a fragment in a ViewPager. The TabHost and the
 * ViewPager are kept in step: a tab change moves the pager and a page selection moves the tab, and
 * both start at index 1. Every fragment gets the same visit in its bundle. Whenever a started
 * activity returns, the fragment of the current tab is asked to update.
 */
package com.norviro.android.apps.sfe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.norviro.andriod.lib.masterblatser.fonts.FontIconValue;
import com.norviro.android.apps.sfe.adapter.PagerAdapter;
import com.norviro.android.apps.sfe.fragment.AbstractFragment;
import com.norviro.android.apps.sfe.fragment.ChemistVisitDoctorRxFragment;
import com.norviro.android.apps.sfe.fragment.ChemistVisitPobFragment;
import com.norviro.android.apps.sfe.fragment.ChemistVisitSummaryFragment;
import com.norviro.android.apps.sfe.model.ChemistVisit;
import com.norviro.android.apps.sfe.tabs.TabFactory;
import com.norviro.android.apps.sfe.tabs.TabInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class ChemistVisitActivity extends AbstractFragmentAsyncActivity implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    private static final int REQUEST_CODE_ADD_DOC_RX = 1;
    private static final int REQUEST_CODE_ADD_POB = REQUEST_CODE_ADD_DOC_RX + 1;

    /** Static TabHost Tags */
    private static final String TAB_VISIT_TAG = "TAB_VISIT";
    private static final String TAB_DOC_RX_TAG = "TAB_DOC_RX";
    private static final String TAB_POB_TAG = "TAB_POB";

    /**
     * Keyed by tab tag and filled by initTabHost, one entry per tab.
     */
    private HashMap<String, TabInfo> mapTabInfo = new HashMap<>(3);
    private TabHost mTabHost;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;

    private ChemistVisit mVisit;
    private MenuItem menuItem;
    /**
     * Order must match the tab order (0 Summary, 1 Doctor Rx, 2 POB), because a tab position is
     * used directly as both pager index and list index.
     */
    private List<AbstractFragment> fragments = new Vector<>(3);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chemist_visit);
        // Read before resetActionBar, which dereferences the visit and its chemist for the
        // subtitle; a missing extra fails there with a NullPointerException.
        this.mVisit = (ChemistVisit) super.getIntent().getSerializableExtra("chemist_visit");
        resetActionBar();
        // Tabs are built before the pager; this works only because initTabHost selects tab 1
        // before registering the change listener, so onTabChanged never sees a null mViewPager.
        initTabHost(savedInstanceState);
        initViewPager();
        // Matches the tab host, which initTabHost already set to tab 1, so Doctor Rx opens first.
        this.mViewPager.setCurrentItem(1);
    }

    private void resetActionBar() {
        super.getActionBar().setDisplayHomeAsUpEnabled(true);
        super.getActionBar().setDisplayShowHomeEnabled(true);
        super.getActionBar().setSubtitle(mVisit.getChemist().getName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = true;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                this.finish();
                break;
            default:
                processed = super.onOptionsItemSelected(item);
                break;
        }
        return processed;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    public boolean onNavigateUp() {
        finish();
        return super.onNavigateUp();
    }

    private void initViewPager() {
        // Clearing first keeps the list at exactly three fragments if the pager is built again.
        fragments.clear();

        // Create TabFragment and Add to the List Of Fragments
        AbstractFragment summaryFragment = (AbstractFragment) Fragment.instantiate(ChemistVisitActivity.this, ChemistVisitSummaryFragment.class.getName());
        putValues(summaryFragment);
        fragments.add(summaryFragment);

        AbstractFragment docRxFragment = (AbstractFragment) Fragment.instantiate(ChemistVisitActivity.this, ChemistVisitDoctorRxFragment.class.getName());
        putValues(docRxFragment);
        fragments.add(docRxFragment);

        AbstractFragment pobFragment = (AbstractFragment) Fragment.instantiate(ChemistVisitActivity.this, ChemistVisitPobFragment.class.getName());
        putValues(pobFragment);
        fragments.add(pobFragment);

        this.mPagerAdapter = new PagerAdapter(ChemistVisitActivity.super.getSupportFragmentManager(), fragments);

        this.mViewPager = (ViewPager) ChemistVisitActivity.super.findViewById(R.id.viewpager_chemist_visit);
        this.mViewPager.setAdapter(this.mPagerAdapter);
        this.mViewPager.setOnPageChangeListener(this);
    }

    private void putValues(AbstractFragment fragment) {
        // Each fragment's bundle receives the same visit under "chemist_visit", the key this
        // activity also reads from its intent.
        fragment.getBundle().put("chemist_visit", this.mVisit);
    }

    /**
     * Out-of-range positions are ignored; with three fragments, only 0 to 2 trigger update, while
     * -1 (no current tab) or 3 does nothing.
     */
    public void refreshFragment(int tabPosition) {
        if (tabPosition >= 0 && tabPosition <= fragments.size() - 1) {
            fragments.get(tabPosition).update();
        }
    }

    private void initTabHost(Bundle args) {
        this.mTabHost = (TabHost) super.findViewById(android.R.id.tabhost);
        this.mTabHost.setup();
        // Tab For Visits
        TabHost.TabSpec tabSpec = this.mTabHost.newTabSpec(TAB_VISIT_TAG).setIndicator(createTabView(getApplicationContext(), "Summary", FontIconValue.flaticon_materialdesign_receipt9.formattedName()));
        // args is the saved instance state and is null on a first launch.
        TabInfo tabInfo = new TabInfo(TAB_VISIT_TAG, ChemistVisitSummaryFragment.class, args);
        ChemistVisitActivity.AddTab(this, this.mTabHost, tabSpec, tabInfo);
        this.mapTabInfo.put(tabInfo.getTag(), tabInfo);

        // Tab for Doctor Rx
        tabSpec = this.mTabHost.newTabSpec(TAB_DOC_RX_TAG).setIndicator(createTabView(getApplicationContext(), "Doctor Rx", FontIconValue.flaticon_materialdesign_chat76.formattedName()));
        tabInfo = new TabInfo(TAB_DOC_RX_TAG, ChemistVisitDoctorRxFragment.class, args);
        ChemistVisitActivity.AddTab(this, this.mTabHost, tabSpec, tabInfo);
        this.mapTabInfo.put(tabInfo.getTag(), tabInfo);

        // Tab for POB
        tabSpec = this.mTabHost.newTabSpec(TAB_POB_TAG).setIndicator(createTabView(getApplicationContext(), "POB", FontIconValue.flaticon_materialdesign_mark1.formattedName()));
        tabInfo = new TabInfo(TAB_POB_TAG, ChemistVisitPobFragment.class, args);
        ChemistVisitActivity.AddTab(this, this.mTabHost, tabSpec, tabInfo);
        this.mapTabInfo.put(tabInfo.getTag(), tabInfo);

        // Selected before the listener is attached, so this initial change does not call
        // onTabChanged.
        this.mTabHost.setCurrentTab(1);
        this.mTabHost.setOnTabChangedListener(this);
    }

    @SuppressLint("InflateParams")
    private static View createTabView(final Context context, final String label, final String icon) {
        // Inflated without a parent, as the SuppressLint notes; the TabHost attaches the view as
        // the tab indicator.
        final View view = LayoutInflater.from(context).inflate(R.layout.tabs, null);
        final TextView mIcon = (TextView) view.findViewById(R.id.tabsTextIcon);
        mIcon.setText(icon);
        final TextView mLabel = (TextView) view.findViewById(R.id.tabsText);
        mLabel.setText(label);
        return view;
    }

    private static void AddTab(ChemistVisitActivity activity, TabHost tabHost, TabHost.TabSpec tabSpec, TabInfo tabInfo) {
        // TabFactory supplies each tab's content view, while the visible content comes from the
        // pager.
        tabSpec.setContent(new TabFactory(activity));
        tabHost.addTab(tabSpec);
    }

    @Override
    public void onTabChanged(String tag) {
        // Uses the current index rather than the tag, relying on tab and page positions being
        // identical.
        int pos = this.mTabHost.getCurrentTab();
        this.mViewPager.setCurrentItem(pos);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Setting current Active Tab
        this.mTabHost.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {

    }

    public void loadData() {
        // Only the fragment on the visible tab is refreshed; the other two keep their current
        // state.
        refreshFragment(this.mTabHost.getCurrentTab());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every request and result code, including a cancelled result, before the call
        // reaches super.
        loadData();
        super.onActivityResult(requestCode, resultCode, data);
    }
}

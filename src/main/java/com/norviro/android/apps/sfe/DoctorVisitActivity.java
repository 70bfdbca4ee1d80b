/*
 * Shows one doctor visit as five swipeable pages (summary, brands, inputs, POBs and activities)
 * kept in step with a row of tabs. onCreate reads the serialized visit from the "doctor_visit"
 * intent extra, puts the doctor's name in the action-bar subtitle, builds the tabs and then the
 * pager, and hands the same visit to every page fragment through its bundle. Tab changes and page
 * selections mirror each other by index, so the tab order and the order of the fragments list must
 * match. Whenever a launched activity returns, the fragment under the current tab is asked to
 * update.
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
import com.norviro.android.apps.sfe.fragment.DoctorVisitActivitiesFragment;
import com.norviro.android.apps.sfe.fragment.DoctorVisitBrandFragment;
import com.norviro.android.apps.sfe.fragment.DoctorVisitPobFragment;
import com.norviro.android.apps.sfe.fragment.DoctorVisitSummaryFragment;
import com.norviro.android.apps.sfe.fragment.DoctorVisitUtilityFragment;
import com.norviro.android.apps.sfe.model.DoctorVisit;
import com.norviro.android.apps.sfe.tabs.TabFactory;
import com.norviro.android.apps.sfe.tabs.TabInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class DoctorVisitActivity extends
		AbstractFragmentAsyncActivity implements
		TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener, View.OnClickListener {
	private static final int REQUEST_CODE_ADD_NON_CALL_ACTIVITY = 0x4;
	private static final int REQUEST_CODE_ADD_BRAND = 0x1;
	private static final int REQUEST_CODE_ADD_UTILITY = 0x2;
	private static final int REQUEST_CODE_ADD_POB = 0x3;
	
	private static final String TAB_RCPA_TAG = "TAB_RCPA";
	private static final String TAB_POB_TAG = "TAB_POB";
	private static final String TAB_UTILITY_TAG = "TAB_UTILITY";
	private static final String TAB_BRAND_TAG = "TAB_BRAND";
	private static final String TAB_VISIT_TAG = "TAB_VISIT";
	private static final String TAB_NON_CALL_TAG = "ACTIVITY";

	private TabHost mTabHost;
	private HashMap<String, TabInfo> mapTabInfo = new HashMap<String, TabInfo>(5);
	private ViewPager mViewPager;
	private PagerAdapter mPagerAdapter;
	/**
	 * The index in this list is both the pager position and the tab index, which is how
	 * refreshFragment finds the fragment for the current tab.
	 */
	private List<AbstractFragment> fragments = new Vector<AbstractFragment>(5);
	private MenuItem menuItem;
	private DoctorVisit mDoctorVisit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is printed and swallowed, so whatever was built before the
		// failing step stays on screen.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_doctor_visit);

			// The visit must be read before resetActionBar and initViewPager, because both of them
			// use it.
			mDoctorVisit = (DoctorVisit) getIntent().getSerializableExtra(
					"doctor_visit");
			resetActionBar();
			initTabHost(savedInstanceState);
			initViewPager();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void resetActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
		// A null visit or doctor throws here, and onCreate catches the exception, so the pager is
		// then never built.
		getActionBar().setSubtitle(mDoctorVisit.getDoctor().getName());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = false;
		// The home (up) arrow closes the screen and reports the item as handled; every other item
		// goes to the superclass.
		if (item.getItemId() == android.R.id.home) {
					finish();
					flag = true;
		}else	{
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}

	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	public boolean onNavigateUp() {
		finish();
		return super.onNavigateUp();
	}
	
	private void initViewPager() {
		try {
			// Clearing first means a repeated call rebuilds the five fragments instead of
			// appending a second set after the first.
			fragments.clear();
			AbstractFragment fragment = (AbstractFragment) Fragment.instantiate(this, DoctorVisitSummaryFragment.class.getName());
			// Each fragment gets the visit before it is added, so it is there when the pager first
			// shows that page.
			putValues(fragment);
			fragments.add(fragment);

			fragment = (AbstractFragment) Fragment.instantiate(this, DoctorVisitBrandFragment.class.getName());
			putValues(fragment);
			fragments.add(fragment);
			
			fragment = (AbstractFragment) Fragment.instantiate(this, DoctorVisitUtilityFragment.class.getName());
			putValues(fragment);
			fragments.add(fragment);

			fragment = (AbstractFragment) Fragment.instantiate(this, DoctorVisitPobFragment.class.getName());
			putValues(fragment);
			fragments.add(fragment);

			fragment = (AbstractFragment) Fragment.instantiate(this, DoctorVisitActivitiesFragment.class.getName());
			putValues(fragment);
			fragments.add(fragment);

			mViewPager = (ViewPager) super.findViewById(R.id.viewpager_doctor_visit);
			// The adapter is given the list itself, and its positions follow the order the
			// fragments were added above.
			this.mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager(), fragments);
			mViewPager.setAdapter(mPagerAdapter);
			mViewPager.setOnPageChangeListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void putValues(AbstractFragment fragment) {
		
		// Stores the visit under the same "doctor_visit" key that the intent extra uses.
		fragment.getBundle()
				.put("doctor_visit", mDoctorVisit);
	}
	
	public void refreshFragment(int position) {
		// With five fragments only positions 0 to 4 update; -1 or 5 do nothing rather than throw.
		if (position >= 0 && 
				position <= fragments.size() - 1) {
			fragments.get(position).update();
		}
	}
	
	private void initTabHost(Bundle args) {

		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();

		TabInfo tabInfo = null;
		// Each tab's indicator is a view inflated from R.layout.tabs, showing an icon-font glyph
		// above a text label.
		View adView = createTabView(getApplicationContext(),
				"Summary",
				FontIconValue.flaticon_materialdesign_receipt9.formattedName());
		
		// tabInfo is assigned inline so the next line can key it by its tag; args is the
		// saved-instance bundle passed to onCreate.
		AddTab(this, mTabHost, mTabHost.newTabSpec(TAB_VISIT_TAG)
				.setIndicator(adView), (tabInfo = new TabInfo(TAB_VISIT_TAG,
				DoctorVisitSummaryFragment.class, args)));
		mapTabInfo.put(tabInfo.getTag(), tabInfo);

		AddTab(this, mTabHost, mTabHost.newTabSpec(TAB_BRAND_TAG)
				.setIndicator(
						createTabView(getApplicationContext(),
								"Brands", 
								FontIconValue.flaticon_materialdesign_bookmark46.formattedName())),
				(tabInfo = new TabInfo(TAB_BRAND_TAG, DoctorVisitBrandFragment.class, args)));
		mapTabInfo.put(tabInfo.getTag(), tabInfo);
		
		AddTab(this, mTabHost, mTabHost.newTabSpec(TAB_UTILITY_TAG)
				.setIndicator(
						createTabView(getApplicationContext(),
								"Inputs", 
								FontIconValue.flaticon_materialdesign_briefcase49.formattedName())),
				(tabInfo = new TabInfo(TAB_UTILITY_TAG, DoctorVisitUtilityFragment.class, args)));
		mapTabInfo.put(tabInfo.getTag(), tabInfo);

		AddTab(this, mTabHost, mTabHost.newTabSpec(TAB_POB_TAG)
				.setIndicator(
						createTabView(getApplicationContext(),
								"POBs", 
								FontIconValue.flaticon_materialdesign_mark1.formattedName())),
				(tabInfo = new TabInfo(TAB_POB_TAG, DoctorVisitPobFragment.class, args)));
		mapTabInfo.put(tabInfo.getTag(), tabInfo);
		
		AddTab(this, mTabHost, mTabHost.newTabSpec(TAB_NON_CALL_TAG)
				.setIndicator(
						createTabView(getApplicationContext(),
								"Activity", 
								FontIconValue.flaticon_materialdesign_list88.formattedName())),
				(tabInfo = new TabInfo(TAB_NON_CALL_TAG, DoctorVisitActivitiesFragment.class, args)));
		mapTabInfo.put(tabInfo.getTag(), tabInfo);
		
		// Tab 0 is selected before the listener is attached, so onTabChanged does not run while
		// mViewPager is still unset.
		mTabHost.setCurrentTab(0);
		mTabHost.setOnTabChangedListener(this);
	}

	@SuppressLint("InflateParams")
	private static View createTabView(Context context, String name,
			String labelIconValue) {
		// The view is inflated without a parent because the tab host attaches it later, which is
		// why the lint warning is suppressed.
		View v = LayoutInflater.from(context).inflate(R.layout.tabs, null);
		try {
			TextView tv = (TextView) v.findViewById(R.id.tabsTextIcon);
			tv.setText(labelIconValue);
			tv = (TextView) v.findViewById(R.id.tabsText);
			tv.setText(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	private static void AddTab(DoctorVisitActivity activity,
			TabHost tabHost, TabHost.TabSpec tabSpec, TabInfo tabInfo) {
		try {
			// TabFactory supplies the content that TabHost requires for each tab, while the pager
			// shows the actual fragments.
			tabSpec.setContent(new TabFactory(activity));
			tabHost.addTab(tabSpec);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onTabChanged(String tag) {
		try {
			// The index of the selected tab is used directly as the pager position.
			int pos = this.mTabHost.getCurrentTab();
			this.mViewPager.setCurrentItem(pos);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageSelected(int position) {
		// This is the reverse of onTabChanged, so a swipe moves the tab row to the same index.
		this.mTabHost.setCurrentTab(position);
	}

	public void onPageScrollStateChanged(int state) {
		
	}

	public void onClick(View v) {
	}

	public void loadData() {

		try {
			// The current tab index equals the visible page, so only the fragment on screen is
			// refreshed.
			refreshFragment(mTabHost.getCurrentTab());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// The refresh runs for every request code and result code, including cancelled results,
		// before the call is passed to the superclass.
		loadData();
		super.onActivityResult(requestCode, resultCode, data);
	}
}

/*
 * Shows doctor, chemist and stockist search as three swipeable pages in a ViewPager with a tab
 * strip. onCreate inflates the layout and lets ButterKnife fill pager and pagerTabStrip. It then
 * restyles the tab titles and hands the fragments from getFragments to a PagerAdapter. The page
 * order is the order in which getFragments adds them.
 */
package com.norviro.android.apps.sfe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norviro.andriod.lib.masterblatser.fonts.FontFaceCode;
import com.norviro.andriod.lib.masterblatser.fonts.TypefaceLoader;
import com.norviro.android.apps.sfe.adapter.PagerAdapter;
import com.norviro.android.apps.sfe.fragment.AbstractFragment;
import com.norviro.android.apps.sfe.fragment.ChemistSearchFragment;
import com.norviro.android.apps.sfe.fragment.DoctorSearchFragment;
import com.norviro.android.apps.sfe.fragment.StockistSearchFragment;

import java.util.List;
import java.util.Vector;

public class SearchActivity2 extends AbstractFragmentAsyncActivity{
	
	
	 
	
	@InjectView(R.id.pager_search) ViewPager pager;
	@InjectView(R.id.pager_search_tab_strip) PagerTabStrip pagerTabStrip;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search2);
		
		// Must run after setContentView and before pager or pagerTabStrip are touched, since it is
		// what assigns them.
		ButterKnife.inject(this);
		
		pagerTabStrip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		    // Set Tab Indicator Typeface
        for (int i = 0; i < pagerTabStrip.getChildCount(); i++) {
            // Only TextView children, the tab titles present at this point, get the bold typeface;
            // other strip children are left as they are.
            final View nextChild = pagerTabStrip.getChildAt(i);
            if (nextChild instanceof TextView) {
                final TextView textViewToConvert = (TextView) nextChild;
               textViewToConvert.setTypeface(TypefaceLoader.getTypeface(FontFaceCode.FONT_BOLD.fontFaceCode()));
            }
        }
		
		 
		List<AbstractFragment> fragments = getFragments();
		PagerAdapter mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments);
		pager.setAdapter(mPagerAdapter);
		
		resetActionBar();
		
		
		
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
	
	private void resetActionBar() {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(true);
	}
	
	
	 private List<AbstractFragment> getFragments(){

	        // Sized for the three pages added below, in the order doctor at page 0, chemist at 1
	        // and stockist at 2.
	        List<AbstractFragment> fragments = new Vector<AbstractFragment>(3);
	        
	        fragments.add((AbstractFragment)Fragment.instantiate(this, DoctorSearchFragment.class.getName()));
	        fragments.add((AbstractFragment)Fragment.instantiate(this, ChemistSearchFragment.class.getName()));
	        fragments.add((AbstractFragment)Fragment.instantiate(this, StockistSearchFragment.class.getName()));

	        return fragments;

	    }  

}

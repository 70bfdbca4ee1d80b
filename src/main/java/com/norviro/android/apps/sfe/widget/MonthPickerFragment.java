/*
 * Shows a dialog with a swipeable pager of three year pages: the year before the current one, the
 * current year and the next. Each page holds the months of its year. The picked date comes in
 * through the constructor or the saved state and is handed to every page, and the pager opens on
 * the page whose year matches it. Every page reports its choice through the one shared
 * childListener, which forwards the date to the listener given in setListener and then closes the
 * dialog.
 */
package com.norviro.android.apps.sfe.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.norviro.andriod.lib.masterblatser.fonts.FontFaceCode;
import com.norviro.andriod.lib.masterblatser.fonts.TypefaceLoader;
import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.adapter.PagerAdapter;
import com.norviro.android.apps.sfe.fragment.AbstractFragment;
import com.norviro.android.apps.sfe.fragment.MonthFragment;
import com.norviro.android.apps.sfe.util.DateTimeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class MonthPickerFragment extends DialogFragment {

    Context context;
    /**
     * The three years are read from the calendar when the instance is created, so for a current
     * year Y the pages are Y-1, Y and Y+1 whatever year was picked.
     */
    int year1 = Calendar.getInstance().get(Calendar.YEAR) - 1;
    int year2 = Calendar.getInstance().get(Calendar.YEAR);
    int year3 = Calendar.getInstance().get(Calendar.YEAR) + 1;
    /**
     * Written to the saved state under "PICKED_DATE" in onSaveInstanceState and read back in
     * onCreate, so it survives the fragment being recreated.
     */
    private Date mPickedDate;
    
    public MonthPickerFragment() {
        super();
    }

    /**
     * Context and picked date are kept only in fields here. An instance built through the
     * no-argument constructor has neither until onCreate restores them.
     */
    @SuppressLint("ValidFragment")
    public MonthPickerFragment(Context context, Date pickedDate) {
        super();
        this.context = context;
        this.mPickedDate = pickedDate;
    }

    public interface Listener {
        public void onSelect(Date date);
    }

    public Listener parentListener;
    
    /**
     * Shared by all three pages. parentListener should be set through setListener before a month is
     * picked; without it a pick only dismisses the dialog.
     */
    public Listener childListener = new Listener () {
        public void onSelect(Date date) {
            if (parentListener != null) {
                parentListener.onSelect(date);
            }
            MonthPickerFragment.this.dismiss();
        }
    };
    
    public void setListener(Listener listener) {
        this.parentListener = listener;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only takes the date from saved state when no constructor set it, so a date passed in
        // directly wins over the stored one.
        if (savedInstanceState != null && mPickedDate == null) {
            mPickedDate = (Date) savedInstanceState.getSerializable("PICKED_DATE");
        }
        // Falls back to the host activity when the no-argument constructor was used; getFragments
        // needs a context to build the pages.
        if (context == null) {
            context = getActivity();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("PICKED_DATE", mPickedDate);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.dialog_month_fragment, container);
        
        final ViewPager pager = (ViewPager) mRoot.findViewById(R.id.pager_dialog_month);
        // This will find the tabstrip given the ViewPager.
        PagerTabStrip pagerTabStrip = (PagerTabStrip) pager.findViewById(R.id.month_tab_strip);

        // Tab title text size in dp
        pagerTabStrip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);

        // Only TextView children of the strip get the bold typeface; any other child views are
        // left as they are.
        for (int i=0; i<pagerTabStrip.getChildCount(); ++i) {
            View nextChild = pagerTabStrip.getChildAt(i);
            if (nextChild instanceof TextView) {
                TextView textViewToConvert = (TextView) nextChild;
                textViewToConvert.setTypeface(TypefaceLoader.getTypeface(FontFaceCode.FONT_BOLD.fontFaceCode()));
            }
        }

        List<AbstractFragment> fragments = getFragments();
        PagerAdapter mPagerAdapter = new PagerAdapter(getChildFragmentManager(), fragments);
        
        pager.setAdapter(mPagerAdapter);
        
        // The checks run in order with no else, but the three years differ, so at most one
        // matches. When the picked year is outside Y-1 to Y+1, no call is made and the pager keeps
        // its starting page.
        int pickedYear = DateTimeUtil.getYear(mPickedDate);
        if (year1 == pickedYear) {
            pager.setCurrentItem(0);
        }
        if (year2 == pickedYear) {
            pager.setCurrentItem(1);
        }
        if (year3 == pickedYear) {
            pager.setCurrentItem(2);
        }
        
        // The transparent background and the missing title bar leave only the inflated layout
        // visible as the dialog.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setLayout(mRoot.getWidth(), mRoot.getHeight());
        

        return mRoot;
    }

    private List<AbstractFragment> getFragments() {
        // The order of adding sets the page positions 0, 1 and 2 that onCreateView relies on when
        // it chooses the current item.
        List<AbstractFragment> fragments = new Vector<AbstractFragment>(3);
        // Each page is built the same way: it gets the shared listener, its year as the tab title,
        // and both its year and the picked date in its bundle under "YEAR" and "PICKED_DATE".
        AbstractFragment monthFragment1 = (AbstractFragment) Fragment.instantiate(context, MonthFragment.class.getName());
        ((MonthFragment)monthFragment1).setListener(childListener);
        monthFragment1.setTitle(String.valueOf(year1));
        monthFragment1.getBundle().put("YEAR", year1);
        monthFragment1.getBundle().put("PICKED_DATE", mPickedDate);
        fragments.add(monthFragment1);
        
        AbstractFragment monthFragment2 = (AbstractFragment) Fragment.instantiate(context, MonthFragment.class.getName());
        ((MonthFragment)monthFragment2).setListener(childListener);
        monthFragment2.setTitle(String.valueOf(year2));
        monthFragment2.getBundle().put("YEAR", year2);
        monthFragment2.getBundle().put("PICKED_DATE", mPickedDate);
        fragments.add(monthFragment2);
        
        AbstractFragment monthFragment3 = (AbstractFragment) Fragment.instantiate(context, MonthFragment.class.getName());
        ((MonthFragment)monthFragment3).setListener(childListener);
        monthFragment3.setTitle(String.valueOf(year3));
        monthFragment3.getBundle().put("YEAR", year3);
        monthFragment3.getBundle().put("PICKED_DATE", mPickedDate);
        fragments.add(monthFragment3);
        
        return fragments;
    }

}

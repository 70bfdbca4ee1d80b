/*
 * Shows a three-page showcase in a ViewPager and highlights the indicator for the selected page.
 * onCreate calls initViewPager, which collects the three indicator TextViews into indicators. It
 * then builds the three showcase fragments, attaches them through a PagerAdapter and registers
 * this activity as page-change listener. onPageSelected marks the indicator whose index equals the
 * page number, so indicators and fragments must keep the same order.
 */
package com.norviro.android.apps.sfe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.norviro.android.apps.sfe.adapter.PagerAdapter;
import com.norviro.android.apps.sfe.fragment.AbstractFragment;
import com.norviro.android.apps.sfe.fragment.Showcase1Fragment;
import com.norviro.android.apps.sfe.fragment.Showcase2Fragment;
import com.norviro.android.apps.sfe.fragment.Showcase3Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SplashActivity extends AbstractFragmentAsyncActivity implements ViewPager.OnPageChangeListener {
    
    @InjectView(R.id.indicator_1)
    TextView mIndicator1;
    @InjectView(R.id.indicator_2)
    TextView mIndicator2;
    @InjectView(R.id.indicator_3)
    TextView mIndicator3;
    
    
    private List<AbstractFragment> fragments = new Vector<AbstractFragment>(3);
    private PagerAdapter mPagerAdapter;
    private ViewPager mViewPager;
    
    /**
     * Capacity 4 is only an initial size; initViewPager adds three indicators.
     */
    private List<TextView> indicators = new ArrayList<TextView>(4);

    /**
     * Bound to the login button by the view injector's debounced click listener.
     */
    @OnClick(R.id.btn_mainactivity_login)
    public void login() {
        
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spalsh);

        initViewPager();
        
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    
    private void initViewPager() {
        // Looked up directly with findViewById, so indicators gets real views here without relying
        // on injection.
        mIndicator1 = (TextView)findViewById(R.id.indicator_1);
        mIndicator2 = (TextView)findViewById(R.id.indicator_2);
        mIndicator3 = (TextView)findViewById(R.id.indicator_3);
        
        indicators.add(mIndicator1);
        indicators.add(mIndicator2);
        indicators.add(mIndicator3);
        
        // Clearing first leaves the adapter exactly the three showcase pages added below.
        fragments.clear();
        AbstractFragment showcase1Fragment = (AbstractFragment) Fragment.instantiate(this, Showcase1Fragment.class.getName());
        fragments.add(showcase1Fragment);
        AbstractFragment showcase2Fragment = (AbstractFragment) Fragment.instantiate(this, Showcase2Fragment.class.getName());
        fragments.add(showcase2Fragment);
        AbstractFragment showcase3Fragment = (AbstractFragment) Fragment.instantiate(this, Showcase3Fragment.class.getName());
        fragments.add(showcase3Fragment);
        mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager(), fragments);
        mViewPager = (ViewPager) super.findViewById(R.id.splash_pager);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(this);
    }
    
    
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        
    }

    @Override
    public void onPageSelected(int page) {

        // Gives the selected page's indicator the splash_indicator drawable and every other
        // indicator splash_indicator_normal. For example, page 1 highlights mIndicator2 and resets
        // mIndicator1 and mIndicator3.
        for(int i=0 ; i<indicators.size();i++) {
            indicators.get(i).setBackground(getResources().getDrawable(i==page ? R.drawable.splash_indicator : R.drawable.splash_indicator_normal));
        }
    } 
}

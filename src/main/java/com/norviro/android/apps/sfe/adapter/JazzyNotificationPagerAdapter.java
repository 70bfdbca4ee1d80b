/*
 * Supplies pages for a JazzyViewPager, one NotificationCardView per Notification in the list it is
 * given. Each page it creates is recorded in the pager under its position, and destroyItem finds
 * the page to remove through that same record. Because the pager may wrap pages in an
 * OutlineContainer, page matching looks through that wrapper.
 */
package com.norviro.android.apps.sfe.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norviro.andriod.lib.jazzyviewpager.JazzyViewPager;
import com.norviro.andriod.lib.jazzyviewpager.OutlineContainer;
import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.model.Notification;
import com.norviro.android.apps.sfe.widget.NotificationCardView;

import java.util.ArrayList;
import java.util.List;

public class JazzyNotificationPagerAdapter extends PagerAdapter {

	private JazzyViewPager mJazzy = null;
    private Context mContext = null;
    private List<Notification> mItems = new ArrayList<Notification>(0);

    /**
     * The list is held by reference, not copied, and must not be null because getCount calls size
     * on it; ViewPager expects notifyDataSetChanged after the list changes.
     */
    public JazzyNotificationPagerAdapter(JazzyViewPager jazzy, Context context, List<Notification> items){
        mJazzy = jazzy;
        mContext = context;
        mItems = items;
    }
    
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new card is inflated for every page, with no recycling; attachToRoot is false because
		// addView below attaches it.
		NotificationCardView view = (NotificationCardView) LayoutInflater.from(mContext).inflate(R.layout.cardview_notification, container, false);
		view.setUp(mItems.get(position));
        container.addView(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // Registers the page under its position so destroyItem can find it again with
        // findViewFromObject; the returned view is the key ViewPager passes back to
        // isViewFromObject.
        mJazzy.setObjectForPosition(view, position);
        return view;
	}
	
	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Looks the page up by position in the pager's record instead of using the object
        // argument, so a page must have been registered through setObjectForPosition.
        container.removeView(mJazzy.findViewFromObject(position));
    }
	
	@Override
    public int getCount() {
        return mItems.size();
    }
	
	@Override
    public boolean isViewFromObject(View view, Object obj) {
        boolean result = false;
        // A wrapped page is an OutlineContainer whose first child is the card returned as the key,
        // so that child is compared; unwrapped pages are compared by identity.
        if(view instanceof OutlineContainer){
           result = ((OutlineContainer) view).getChildAt(0) == obj;
        }else{
            result = view == obj;
        }
        return result;
    }
}

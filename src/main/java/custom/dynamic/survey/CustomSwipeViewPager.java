package custom.dynamic.survey;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The survey's page pager, inflated from survey_main_activity. It pages like a plain ViewPager.
 */
public class CustomSwipeViewPager extends ViewPager {

	public CustomSwipeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}

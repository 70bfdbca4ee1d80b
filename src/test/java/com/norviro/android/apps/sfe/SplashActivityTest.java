/*
 * Checks that the splash screen's three-page pager highlights only the indicator of the page
 * shown. After moving to the third page, the first two indicators keep the normal drawable and the
 * third takes the highlighted one.
 */
package com.norviro.android.apps.sfe;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void highlightedIndicatorFollowsTheSwipedPage() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ViewPager pager = (ViewPager) splash.findViewById(R.id.splash_pager);
		assertEquals(3, pager.getAdapter().getCount());

		pager.setCurrentItem(2);

		assertEquals(R.drawable.splash_indicator_normal, background(splash, R.id.indicator_1));
		assertEquals(R.drawable.splash_indicator_normal, background(splash, R.id.indicator_2));
		assertEquals(R.drawable.splash_indicator, background(splash, R.id.indicator_3));
	}

	private static int background(SplashActivity splash, int id) {
		View indicator = splash.findViewById(id);
		// The background is compared by the resource id Robolectric's shadow records it was
		// created from, rather than as a drawable object.
		return shadowOf(indicator.getBackground()).getCreatedFromResId();
	}
}

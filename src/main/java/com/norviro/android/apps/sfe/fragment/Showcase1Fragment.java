package com.norviro.android.apps.sfe.fragment;

/**
 * Page 1 of the SplashActivity intro pager. It has no content of its own.
 */
public class Showcase1Fragment extends AbstractFragment {

	public Showcase1Fragment() {
	}
}

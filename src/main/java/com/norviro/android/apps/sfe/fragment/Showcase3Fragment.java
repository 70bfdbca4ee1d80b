package com.norviro.android.apps.sfe.fragment;

/**
 * Page 3 of the SplashActivity intro pager. It has no content of its own.
 */
public class Showcase3Fragment extends AbstractFragment {

	public Showcase3Fragment() {
	}
}

package com.norviro.android.apps.sfe.fragment;

/**
 * Page 2 of the SplashActivity intro pager. It has no content of its own.
 */
public class Showcase2Fragment extends AbstractFragment {

	public Showcase2Fragment() {
	}
}

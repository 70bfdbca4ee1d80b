/*
 * Base fragment that gives subclasses a settable title, a string-keyed map for handing objects to
 * a fragment, short centered toasts from text or a string resource id, and an empty update hook
 * that subclasses override to refresh.
 */
package com.norviro.android.apps.sfe.fragment;

import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class AbstractFragment extends Fragment implements Updateable {

	protected String title;
	private final Map<String, Object> bundle = new HashMap<String, Object>();

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Both toast overloads need an attached fragment, since they read the hosting activity's
	 * application context.
	 */
	public void toast(String message) {
		Toast toast = Toast.makeText(getActivity().getApplicationContext(),
				message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void toast(int message) {
		Toast toast = Toast.makeText(getActivity().getApplicationContext(),
				message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public String getTitle() {
		return title;
	}

	public Map<String, Object> getBundle() {
		return bundle;
	}

	@Override
	public void update() {
	}
}

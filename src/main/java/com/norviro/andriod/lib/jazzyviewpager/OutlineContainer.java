package com.norviro.andriod.lib.jazzyviewpager;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A frame that can wrap a pager page, which is then its first child.
 */
public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context) {
		super(context);
	}
}

package com.norviro.android.apps.sfe;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

/**
 * The app's entry to the YoYo view animations: MyYoYo.with(Techniques.Tada).duration(700).playOn(view).
 */
public final class MyYoYo {

	private MyYoYo() {
	}

	public static YoYo.AnimationComposer with(Techniques technique) {
		return YoYo.with(technique);
	}
}

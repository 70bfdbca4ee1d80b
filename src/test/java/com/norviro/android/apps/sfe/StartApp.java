package com.norviro.android.apps.sfe;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would, for a person to look at: the backend's replacement on loopback
 * with its sample data, the launcher screen with host:port, user and password typed in, login,
 * and the main screen. Both screens are drawn with Robolectric's native graphics into
 * target/screens/login.png and main.png. Run: mvn -B test -Dtest=StartApp (another user:
 * -Dapp.user=tm2 -Dapp.password=tm2pass). Its name keeps it out of the test run: it repeats
 * BootstrapActivityTest's login, and the native graphics have no build for Linux on Arm.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestCase {

	@Test
	public void start() throws Exception {
		final BootstrapActivity login = launch();
		((EditText) login.findViewById(R.id.__ip_address)).setText(host());
		((EditText) login.findViewById(R.id.__user_name)).setText(System.getProperty("app.user", "tm1"));
		((EditText) login.findViewById(R.id.__password)).setText(System.getProperty("app.password", "tm1pass"));
		draw(login, "login.png");
		login.findViewById(R.id.btn_login2).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		final MainActivity main = next(login, MainActivity.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ViewPager) main.findViewById(R.id.reporting_pager)).getChildCount() > 0;
			}
		});
		draw(main, "main.png");
	}

	private static void draw(Activity activity, String name) throws Exception {
		ShadowLooper.idleMainLooper();
		View root = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		root.draw(canvas);
		// Dialogs open over the screen (e.g. the reporting lock) are drawn on top, centred.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			View window = dialog.getWindow().getDecorView();
			if (dialog.isShowing() && window.getWidth() > 0) {
				canvas.drawColor(0x99000000);
				canvas.save();
				canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
				window.draw(canvas);
				canvas.restore();
			}
		}
		File file = new File("target/screens", name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen drawn: " + file.getAbsolutePath());
	}
}

/*
 * Drives the app from its launcher entry as a first tap would. It builds each activity, waits up
 * to five seconds for it to start another, and follows that chain until a screen starts nothing.
 * It then prints the first list found on that screen, using a depth-first search of the view tree
 * and the joined texts of each row. Last, it renders the window at 480 by 800 pixels into a PNG
 * under target.
 */
package com.raldatia.airdrpt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in Robolectric as a launcher would: the manifest's launcher activity, then each
 * screen it opens, until one stays. Prints that screen and its rows and saves a screenshot of it.
 * Run by the README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = null;
		while (intent != null) {
			activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			System.out.println("Screen: " + activity.getClass().getSimpleName());
			intent = null;
			// Polls every 50 ms for up to 5 s. Idling the main looper lets posted work such as a
			// delayed launch run, and the loop ends as soon as a started intent appears. A null
			// intent after the deadline marks this screen as the one that stays.
			for (long end = System.currentTimeMillis() + 5000; intent == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
				shadowOf(Looper.getMainLooper()).idle();
				intent = shadowOf(activity).getNextStartedActivity();
			}
		}
		ListView list = findList(activity.getWindow().getDecorView());
		// With no list on screen the row count is zero, so the loop below never touches the null
		// list.
		int rows = list == null ? 0 : list.getAdapter().getCount();
		System.out.println("Rows: " + rows);
		for (int i = 0; i < rows; i++) {
			System.out.println("  " + texts(list.getAdapter().getView(i, null, list)));
		}

		View root = activity.getWindow().getDecorView();
		// Measuring and laying out the decor view at exactly 480 by 800 gives the drawing a frame
		// that matches the bitmap.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/start-screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/start-screen.png");
	}

	private static ListView findList(View view) {
		if (view instanceof ListView)
			return (ListView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView list = findList(((ViewGroup) view).getChildAt(i));
				if (list != null)
					return list;
			}
		return null;
	}

	private static String texts(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText() + " ";
		String result = "";
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				result += texts(((ViewGroup) view).getChildAt(i));
		return result;
	}
}

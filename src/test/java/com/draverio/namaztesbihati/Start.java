package com.draverio.namaztesbihati;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The start: does the host's part, as a phone's launcher does. It opens the manifest's launcher
 * activity and prints what the screen shows: each view with its id, word and size.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		Activity activity = launch();
		System.out.println(activity.getClass().getSimpleName() + ":");
		print(activity.findViewById(android.R.id.content), "  ");
	}

	/** Opens the manifest's launcher activity. */
	static Activity launch() {
		Context context = RuntimeEnvironment.getApplication();
		return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	/** Opens the activity that the given one last asked for, or returns null if it asked for none. */
	static Activity open(Activity from) {
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		return intent == null ? null : start(intent);
	}

	private static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	static void print(View view, String indent) {
		String id = view.getId() > 0xffff ? view.getResources().getResourceEntryName(view.getId())
				: view.getId() > 0 ? String.valueOf(view.getId()) : "-";
		String word = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + " " + id + word + " "
				+ view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}

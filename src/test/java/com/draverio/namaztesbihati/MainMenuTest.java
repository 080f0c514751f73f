/*
 * Robolectric tests of the launcher menu: the image sizes derived from the display, which screen
 * each image opens, and the info screen's text.
 */
package com.draverio.namaztesbihati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Test
	public void launcherShowsTheMenuSizedFromTheScreen() {
		Activity menu = Start.launch();
		assertTrue(menu instanceof NamazTesbihatiActivity);
		DisplayMetrics dm = menu.getResources().getDisplayMetrics();
		// Example for a 470 px tall display: (470 - 25 - 47) / 3 = 132 px high, and 132 * 7 / 6 =
		// 154 px wide.
		int height = (dm.heightPixels - 25 - dm.heightPixels / 10) / 3;
		for (int id : new int[] {R.id.imageView1, R.id.imageView2, R.id.imageView3}) {
			View image = menu.findViewById(id);
			assertEquals(height * 7 / 6, image.getWidth());
			assertEquals(height, image.getHeight());
		}
		// 320 px wide: the info button is 30 px square
		assertEquals(320, dm.widthPixels);
		assertEquals(30, menu.findViewById(R.id.imageView4).getWidth());
		assertEquals(30, menu.findViewById(R.id.imageView4).getHeight());
	}

	@Test
	public void eachMenuImageOpensItsScreen() {
		Activity menu = Start.launch();
		assertOpens(menu, R.id.imageView1, IsmiAzamActivity.class);
		assertOpens(menu, R.id.imageView2, SADuaMenuActivity.class);
		assertOpens(menu, R.id.imageView3, TesbihatMenuActivity.class);
		assertOpens(menu, R.id.imageView4, InfoActivity.class);
	}

	@Test
	public void infoScreenShowsTheInfoText() {
		Activity menu = Start.launch();
		menu.findViewById(R.id.imageView4).performClick();
		Activity info = Start.open(menu);
		// The text view is the scroll view's first child, and it must hold the info string and be
		// shown.
		TextView text = (TextView) ((android.view.ViewGroup) info.findViewById(R.id.scrollView1)).getChildAt(0);
		assertEquals(info.getString(R.string.info), text.getText().toString());
		assertTrue(text.isShown());
	}

	/**
	 * Clicks, then opens the started intent. The opened class must equal the expected class
	 * exactly.
	 */
	private static void assertOpens(Activity menu, int image, Class<?> screen) {
		menu.findViewById(image).performClick();
		assertEquals(screen, Start.open(menu).getClass());
	}
}

/*
 * Robolectric tests of the tesbihat menu and reader: the sizes of the five menu images and the
 * time each sends, the pages built for the second image's time, and the shared display-settings
 * check. openMenu is also the entry point for the player tests.
 */
package com.draverio.namaztesbihati;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TesbihatReaderTest {

	/**
	 * In menu order. The times array in the first test lines up with these by index.
	 */
	private static final int[] IMAGES = {R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5};

	/** Opens the tesbihat menu from the launcher. */
	static Activity openMenu() {
		Activity menu = Start.launch();
		menu.findViewById(R.id.imageView3).performClick();
		return Start.open(menu);
	}

	@Test
	public void menuImagesAreSizedAlikeAndOpenTheReaderForTheirTime() {
		Activity menu = openMenu();
		String[] times = {"Sabah", "Ogle", "Ikindi", "Aksam", "Yatsi"};
		View first = menu.findViewById(R.id.imageView1);
		for (int i = 0; i < IMAGES.length; i++) {
			View image = menu.findViewById(IMAGES[i]);
			assertEquals(first.getWidth(), image.getWidth());
			assertEquals(first.getHeight(), image.getHeight());
			image.performClick();
			// Reads the recorded intent instead of opening it, so every image can be clicked on
			// the same menu.
			Intent intent = shadowOf(menu).getNextStartedActivity();
			assertEquals(TesbihatActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(times[i], intent.getStringExtra("vakitAdi"));
		}
		// 320 px wide: each image is 192 x 192*162/500
		assertEquals(192, first.getWidth());
		// 192 * 162 / 500 = 62.2, which becomes 62 once truncated to whole pixels.
		assertEquals(62, first.getHeight());
	}

	@Test
	public void readerShowsTheChosenTimesPages() {
		Activity menu = openMenu();
		menu.findViewById(R.id.imageView2).performClick();
		Activity reader = Start.open(menu);
		assertEquals(2, ((ViewPager) reader.findViewById(R.id.pagerpanel)).getAdapter().getCount());
		List<TextView> texts = Readers.texts(Readers.page(reader, 0));
		assertEquals(ArabicUtilities.reshape("أَسْتَغْفِرُ اللّٰهَ"), texts.get(0).getText().toString());
		assertEquals("Allah'tan bağışlanma dilerim.", texts.get(1).getText().toString());
		assertEquals(12f, texts.get(1).getTextSize(), 0f);
		Readers.swipeToNextPage(reader);
		assertEquals("Allah'ı tesbih ederim.", Readers.texts(Readers.page(reader, 1)).get(1).getText().toString());
	}

	@Test
	public void displaySettingsChangeTheBuiltPagesAndTheSizeIsKept() {
		Activity menu = openMenu();
		menu.findViewById(R.id.imageView1).performClick();
		// For this reader button9 reverses the colours. Full screen hides both linear layouts, and
		// linearLayout2 is the header that a tap shows again.
		Readers.checkDisplaySettings(Start.open(menu), R.id.button9, R.id.linearLayout2, R.id.linearLayout2, R.id.linearLayout1);
		menu.findViewById(R.id.imageView5).performClick();
		// Another time's reader, opened from the same menu, must start at the 21 that the first
		// reader stored.
		assertEquals(21f, Readers.texts(Readers.page(Start.open(menu), 0)).get(0).getTextSize(), 0f);
	}
}

/*
 * Robolectric tests of the Sabah-Akşam prayer screens, reached through the launcher's second menu
 * image. Each test acts as a user would: it clicks views, then opens whatever activity the click
 * started with Start.open, and reads the reader's built pages through Readers. The checks cover
 * which reader each menu image starts and with which extras, page count, Arabic shaping, the
 * language switch that reopens the reader on the same page, the display settings, image entries,
 * and readers started without a time.
 */
package com.draverio.namaztesbihati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DuaReaderTest {

	/** Opens the Sabah-Akşam menu from the launcher, then the given image's reader. */
	private static Activity openReader(int image) {
		Activity menu = Start.launch();
		// Start.open builds the next activity from the intent that the previous click recorded, so
		// each click must come before its open.
		menu.findViewById(R.id.imageView2).performClick();
		Activity duaMenu = Start.open(menu);
		duaMenu.findViewById(image).performClick();
		return Start.open(duaMenu);
	}

	@Test
	public void menuImagesOpenTheReaderForTheirTime() {
		Activity menu = Start.launch();
		menu.findViewById(R.id.imageView2).performClick();
		Activity duaMenu = Start.open(menu);
		String[] times = {"sabah", "aksam"};
		int[] images = {R.id.imageView1, R.id.imageView2};
		for (int i = 0; i < 2; i++) {
			duaMenu.findViewById(images[i]).performClick();
			// Reads the recorded intent instead of opening it, so the same menu stays usable for
			// the second image.
			Intent intent = shadowOf(duaMenu).getNextStartedActivity();
			assertEquals(SabahAksamDualariActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(times[i], intent.getStringExtra("vakitAdi"));
			assertTrue(intent.getBooleanExtra("isKuranDili", false));
		}
	}

	@Test
	public void readerShowsTheTimesPagesAndSwitchesLanguageOnTheSamePage() {
		Activity reader = openReader(R.id.imageView2);
		ViewPager pager = reader.findViewById(R.id.pagerpanel);
		assertEquals(2, pager.getAdapter().getCount());
		// Arabic, joined: the first letter is alef with hamza in its isolated presentation form
		TextView first = Readers.texts(Readers.page(reader, 0)).get(0);
		assertTrue(first.getText().toString().startsWith("\uFE83"));
		assertEquals(View.VISIBLE, reader.findViewById(R.id.imageView4).getVisibility());

		Readers.swipeToNextPage(reader);
		assertEquals(1, pager.getCurrentItem());
		// This click finishes the Arabic reader and starts a Turkish one, which must open on page
		// 1, the page the swipe reached.
		reader.findViewById(R.id.imageView1).performClick();
		assertTrue(reader.isFinishing());
		Activity turkish = Start.open(reader);
		assertEquals(1, ((ViewPager) turkish.findViewById(R.id.pagerpanel)).getCurrentItem());
		assertEquals("Allah'ım, senin izninle akşama ve sabaha erdik.",
				Readers.texts(Readers.page(turkish, 1)).get(0).getText().toString());
		assertEquals(View.VISIBLE, turkish.findViewById(R.id.imageView3).getVisibility());

		// and back to the Arabic text on the same page
		turkish.findViewById(R.id.imageView2).performClick();
		Activity arabic = Start.open(turkish);
		assertEquals(1, ((ViewPager) arabic.findViewById(R.id.pagerpanel)).getCurrentItem());
		// Compared with the reshaped form, because the page holds the shaped Arabic text and not
		// the raw string.
		assertEquals(ArabicUtilities.reshape("اَللّٰهُمَّ بِكَ أَمْسَيْنَا وَبِكَ أَصْبَحْنَا"),
				Readers.texts(Readers.page(arabic, 1)).get(0).getText().toString());
	}

	@Test
	public void displaySettingsChangeTheBuiltPagesAndTheSizeIsKept() {
		Activity reader = openReader(R.id.imageView1);
		// For this reader the reverse button is button4, and baslikLayout is both the header a tap
		// shows and the only part that full screen is checked to hide.
		Readers.checkDisplaySettings(reader, R.id.button4, R.id.baslikLayout, R.id.baslikLayout);
		Activity next = openReader(R.id.imageView2);
		// 21 is the size checkDisplaySettings leaves behind: default 22, plus one, minus two. The
		// next reader starts at the size that was stored on pause.
		assertEquals(21f, Readers.texts(Readers.page(next, 0)).get(0).getTextSize(), 0f);
	}

	@Test
	public void anEntryMarkedAsImageBecomesAnImage() {
		Activity reader = openReader(R.id.imageView1);
		// The page's second child is the entry marked as an image, so only two of the page's
		// children are text views.
		View second = Readers.page(reader, 0).getChildAt(1);
		assertTrue(second instanceof ImageView);
		assertEquals(R.drawable.cizgi, shadowOf(((ImageView) second).getDrawable()).getCreatedFromResId());
		List<TextView> texts = Readers.texts(Readers.page(reader, 0));
		assertEquals(2, texts.size());
	}

	@Test
	public void readersOpenedWithoutATimeClose() {
		// Built with no intent extras, so neither reader has a time to show, and each finishes
		// during setup.
		assertTrue(Robolectric.buildActivity(SabahAksamDualariActivity.class).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(TesbihatActivity.class).setup().get().isFinishing());
		assertFalse(openReader(R.id.imageView1).isFinishing());
	}
}

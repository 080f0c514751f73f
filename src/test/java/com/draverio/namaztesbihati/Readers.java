package com.draverio.namaztesbihati;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the readers' tests look at: the pages a reader has built, and a finger's swipe. */
class Readers {

	/** The content of the page at the given position, or null while it isn't built. */
	static ViewGroup page(Activity reader, int position) {
		ViewGroup pager = reader.findViewById(R.id.pagerpanel);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) {
				return (ViewGroup) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
			}
		}
		return null;
	}

	/** The text views of a page. */
	static List<TextView> texts(ViewGroup page) {
		List<TextView> texts = new ArrayList<TextView>();
		for (int i = 0; i < page.getChildCount(); i++) {
			if (page.getChildAt(i) instanceof TextView) {
				texts.add((TextView) page.getChildAt(i));
			}
		}
		return texts;
	}

	/** Drags a finger from right to left across the pager, as a reader turns a page. */
	static void swipeToNextPage(Activity reader) {
		View pager = reader.findViewById(R.id.pagerpanel);
		long t = SystemClock.uptimeMillis();
		int y = pager.getHeight() / 2;
		int x = pager.getWidth() - 10;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - i * 25, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x - 250, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * The display settings of an open reader whose text size is the default for this 470 px screen
	 * (22): A- and A+ resize the pages already built and the size is kept for the next screen;
	 * reverse turns the page white with black text; full screen hides the given header parts, and
	 * a tap on a page shows the header again for 3 s.
	 */
	static void checkDisplaySettings(Activity reader, int reverse, int header, int... hidden) {
		TextView arabic = texts(page(reader, 0)).get(0);
		assertEquals(22f, arabic.getTextSize(), 0f);
		reader.findViewById(R.id.button2).performClick();
		assertEquals(23f, arabic.getTextSize(), 0f);
		reader.findViewById(R.id.button1).performClick();
		reader.findViewById(R.id.button1).performClick();
		assertEquals(21f, arabic.getTextSize(), 0f);
		assertEquals(0xFFFFFFFF, arabic.getCurrentTextColor());

		reader.findViewById(reverse).performClick();
		assertEquals(R.drawable.bgbeyaz, shadowOf(reader.findViewById(R.id.bgbg).getBackground()).getCreatedFromResId());
		assertEquals(0xFF000000, arabic.getCurrentTextColor());
		reader.findViewById(reverse).performClick();
		assertEquals(R.drawable.background, shadowOf(reader.findViewById(R.id.bgbg).getBackground()).getCreatedFromResId());
		assertEquals(0xFFFFFFFF, arabic.getCurrentTextColor());

		reader.findViewById(R.id.button3).performClick();
		for (int id : hidden) {
			assertEquals(View.GONE, reader.findViewById(id).getVisibility());
		}
		page(reader, 0).performClick();
		assertEquals(View.VISIBLE, reader.findViewById(header).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(View.VISIBLE, reader.findViewById(header).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.GONE, reader.findViewById(header).getVisibility());
		reader.findViewById(R.id.button3).performClick();
		for (int id : hidden) {
			assertEquals(View.VISIBLE, reader.findViewById(id).getVisibility());
		}

		// the next reader opens at the size this one stored
		new Instrumentation().callActivityOnPause(reader);
		assertTrue(reader.isFinishing());
		assertEquals(21, reader.getSharedPreferences("AYAR", 0).getInt("fontsize", 0));
	}
}

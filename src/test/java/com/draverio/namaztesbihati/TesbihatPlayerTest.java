/*
 * Robolectric tests of playback in the Sabah tesbihat reader, which is opened from the tesbihat
 * menu's first image. Media serves files through a local HTTP server for the whole class. Before
 * each test it removes sabah.mp3 and makes media last 15 s, which the tests treat as three 5 s
 * pages. Each test clicks the reader's buttons and advances the main looper with play. assertAt
 * then checks the pager's current page and the player's position. The tests cover the download
 * question and its failures, leaving during a download, unreadable files, pause, stop, double
 * taps, the last page's end and the step buttons.
 */
package com.draverio.namaztesbihati;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TesbihatPlayerTest {

	private static final File MP3 = new File(Media.DATA, "sabah.mp3");

	@BeforeClass
	public static void startServer() throws Exception {
		Media.startServer();
	}

	@AfterClass
	public static void stopServer() {
		Media.stopServer();
	}

	@Before
	public void install() {
		Media.install(MP3.getName());
		// three pages of 5 s each
		Media.lasts(15000);
	}

	/**
	 * Set by open; each call replaces it with a new reader, which every helper then acts on.
	 */
	private Activity reader;

	private void open() {
		Activity menu = TesbihatReaderTest.openMenu();
		menu.findViewById(R.id.imageView1).performClick();
		reader = Start.open(menu);
	}

	private void click(int button) {
		reader.findViewById(button).performClick();
	}

	private void play(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void assertAt(int page, int position) {
		assertEquals(page, ((ViewPager) reader.findViewById(R.id.pagerpanel)).getCurrentItem());
		// The player's position may differ from the expected value by up to 50 ms.
		assertEquals(position, Media.player(reader).getCurrentPosition(), 50);
	}

	@Test
	public void playWithoutTheFileAsksNoClosesYesDownloadsAndPlays() throws Exception {
		byte[] served = Media.mp3(MP3.getName(), true);
		open();
		// The file is absent, so play first asks, and answering no finishes the reader.
		click(R.id.button6);
		Media.answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(reader.isFinishing());

		// A second reader, opened from a fresh launcher, for the yes path.
		open();
		click(R.id.button6);
		Media.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(Media.dialog() instanceof ProgressDialog);
		Media.await(() -> Media.player(reader) != null && Media.player(reader).isPlaying());
		assertArrayEquals(served, Files.readAllBytes(MP3.toPath()));
		assertFalse(Media.dialog().isShowing());
	}

	@Test
	public void aFailedDownloadSaysSoAndLeavesNoFile() throws Exception {
		open();
		click(R.id.button6);
		Media.answer(DialogInterface.BUTTON_POSITIVE);
		Dialog progress = Media.dialog();
		// Nothing is served, so the download fails and the progress dialog closes.
		Media.await(() -> !progress.isShowing());
		assertEquals("Ses dosyası indirilemedi.", ShadowToast.getTextOfLatestToast());
		// The progress dialog is still the latest dialog, so the failure brings up no new
		// question.
		assertSame(progress, Media.dialog());
		assertFalse(MP3.exists());
	}

	@Test
	public void leavingWhileItDownloadsPlaysNothingLater() throws Exception {
		Media.mp3(MP3.getName(), true);
		open();
		click(R.id.button6);
		Media.answer(DialogInterface.BUTTON_POSITIVE);
		Dialog progress = Media.dialog();
		// Paused during the download. The file still arrives, but one second later there is no
		// player.
		new Instrumentation().callActivityOnPause(reader);
		Media.await(() -> !progress.isShowing());
		play(1000);
		assertNull(Media.player(reader));
		assertTrue(MP3.exists());
	}

	@Test
	public void aFileThePlayerCannotReadIsDroppedAndOfferedAgain() throws Exception {
		Media.mp3(MP3.getName(), false);
		// the decoder makes nothing of it, as of a download cut short
		ShadowMediaPlayer.setMediaInfoProvider(source -> null);
		open();
		click(R.id.button6);
		// Play finds the file unreadable, deletes it, and shows the download question again.
		assertTrue(Media.dialog().isShowing());
		assertFalse(MP3.exists());
	}

	@Test
	public void playPlaysThePagesWindowAndTurnsToTheNextPageAtItsEnd() throws Exception {
		Media.mp3(MP3.getName(), false);
		open();
		click(R.id.button6);
		play(4900);
		// At 4.9 s the first page is still current. 300 ms later the pager shows page 1, and the
		// same playback goes on at 5.2 s.
		assertAt(0, 4900);
		assertTrue(Media.player(reader).isPlaying());
		play(300);
		assertTrue(Media.player(reader).isPlaying());
		assertAt(1, 5200);
	}

	@Test
	public void pauseThenPlayResumesAndStopThenPlayReplaysThePage() throws Exception {
		Media.mp3(MP3.getName(), false);
		open();
		click(R.id.button6);
		play(1000);
		click(R.id.button7);
		play(1000);
		assertFalse(Media.player(reader).isPlaying());
		// Paused at 1000 ms, and another second of looper time leaves that position unchanged.
		assertAt(0, 1000);
		click(R.id.button6);
		play(1000);
		// Resumed from the pause: 1000 + 1000 = 2000 ms.
		assertAt(0, 2000);

		click(R.id.button7);
		click(R.id.button5);
		// Stop drops the player, so the next play starts the page again: 1000 ms in, not 3000.
		assertNull(Media.player(reader));
		click(R.id.button6);
		play(1000);
		assertTrue(Media.player(reader).isPlaying());
		assertAt(0, 1000);
	}

	@Test
	public void playTappedTwiceQuicklyLeavesOnePlayer() throws Exception {
		Media.mp3(MP3.getName(), false);
		open();
		click(R.id.button6);
		MediaPlayer first = Media.player(reader);
		click(R.id.button6);
		play(1000);
		// The second tap leaves the first player idle, and the player now held sits at 1000 ms,
		// not 2000.
		assertFalse(first.isPlaying());
		assertAt(0, 1000);
	}

	@Test
	public void afterAResumedLastPageEndsPlayPlaysItAgain() throws Exception {
		Media.mp3(MP3.getName(), false);
		// the recitation runs on past the last page's window
		Media.lasts(20000);
		open();
		click(R.id.button8);
		click(R.id.button8);
		click(R.id.button6);
		play(1000);
		click(R.id.button7);
		click(R.id.button6);
		play(5000);
		assertNull(Media.player(reader));
		click(R.id.button6);
		play(1000);
		assertTrue(Media.player(reader).isPlaying());
	}

	@Test
	public void stepButtonsTurnAPageAndStopPlayback() throws Exception {
		Media.mp3(MP3.getName(), false);
		open();
		click(R.id.button6);
		play(1000);
		click(R.id.button8);
		// Stepping during playback drops the player.
		assertNull(Media.player(reader));
		click(R.id.button6);
		play(1000);
		// Page 1 starts at 5000 ms, so one second into it is 6000.
		assertAt(1, 6000);
		click(R.id.button4);
		assertNull(Media.player(reader));
		assertEquals(0, ((ViewPager) reader.findViewById(R.id.pagerpanel)).getCurrentItem());
		// Six seconds later there is still no player, so stepping back left nothing running.
		play(6000);
		assertNull(Media.player(reader));
	}
}

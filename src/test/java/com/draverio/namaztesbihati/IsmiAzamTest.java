/*
 * Robolectric tests of the screen opened by the launcher's first menu image, which plays
 * ismiAzam.mp3 while image plates step on. Media runs a local HTTP server for the whole class.
 * Before each test it removes the file from both the data folder and the served folder, and it
 * makes every media file last 300 s. Each test then places the file on the server, in the data
 * folder or nowhere. The tests check the download question, the progress dialog, the failure
 * toasts, a pause during a download, and the plates and the mute button while the recitation
 * plays.
 */
package com.draverio.namaztesbihati;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
public class IsmiAzamTest {

	/**
	 * The file the screen plays, in the app's data folder. Its name also names the served copy and
	 * the file that install removes.
	 */
	private static final File MP3 = new File(Media.DATA, "ismiAzam.mp3");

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
		// 300000 ms, so the recitation is still playing after the plate test idles for 20 s.
		Media.lasts(300000);
	}

	private static Activity open() {
		Activity menu = Start.launch();
		menu.findViewById(R.id.imageView1).performClick();
		return Start.open(menu);
	}

	/** The number of the image a plate shows: 1 for res1. */
	private static int plate(Activity screen, int index) {
		// The plates are the layout's children from index 2 on, so plate 0 is child 2.
		ImageView plate = (ImageView) ((ViewGroup) screen.findViewById(R.id.relativeLayout)).getChildAt(2 + index);
		// The three-character prefix of the drawable's entry name is cut off: for example, an
		// entry named res7 gives 7.
		return Integer.parseInt(screen.getResources().getResourceEntryName(
				shadowOf(plate.getDrawable()).getCreatedFromResId()).substring(3));
	}

	@Test
	public void withoutTheFileItAsksAndNoClosesTheScreen() {
		Activity screen = open();
		// The file is neither served nor in the data folder, so the question shows as soon as the
		// screen opens.
		assertTrue(Media.dialog().isShowing());
		Media.answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(screen.isFinishing());
		assertFalse(MP3.exists());
	}

	@Test
	public void yesDownloadsTheFileAndTheRecitationStarts() throws Exception {
		// Only the served copy exists, so answering yes must fetch it through the proxy for the
		// two byte arrays to match.
		byte[] served = Media.mp3(MP3.getName(), true);
		Activity screen = open();
		Media.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(Media.dialog() instanceof ProgressDialog);
		// The download finishes in the background, so this polls until a player exists and plays.
		Media.await(() -> Media.player(screen) != null && Media.player(screen).isPlaying());
		assertArrayEquals(served, Files.readAllBytes(MP3.toPath()));
		assertFalse(Media.dialog().isShowing());
	}

	@Test
	public void aFailedDownloadSaysSoAndTheSoundButtonWaitsForAPlayer() throws Exception {
		// Nothing is served, so the download gets a 404 and fails.
		Activity screen = open();
		Media.answer(DialogInterface.BUTTON_POSITIVE);
		// the user closes the progress dialog and taps the sound button meanwhile
		Media.dialog().cancel();
		// The tap comes while there is no player, and the failure toast must still follow.
		screen.findViewById(R.id.textView1).performClick();
		Media.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Ses dosyası indirilemedi.", ShadowToast.getTextOfLatestToast());
		assertFalse(MP3.exists());
	}

	@Test
	public void leavingWhileItDownloadsPlaysNothingLater() throws Exception {
		Media.mp3(MP3.getName(), true);
		Activity screen = open();
		Media.answer(DialogInterface.BUTTON_POSITIVE);
		Dialog progress = Media.dialog();
		// Paused during the download. The file still arrives, but after 5 s more of main-looper
		// time there is still no player.
		new Instrumentation().callActivityOnPause(screen);
		Media.await(() -> !progress.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNull(Media.player(screen));
		assertTrue(MP3.exists());
	}

	@Test
	public void aFileThePlayerCannotReadIsDroppedAndTheUserTold() throws Exception {
		Media.mp3(MP3.getName(), false);
		// the decoder makes nothing of it, as of a download cut short
		ShadowMediaPlayer.setMediaInfoProvider(source -> null);
		open();
		// The toast appears on opening, with no dialog answered, and the unreadable file is
		// deleted.
		assertEquals("Ses dosyası açılamadı, yeniden indirilmesi gerekiyor.", ShadowToast.getTextOfLatestToast());
		assertFalse(MP3.exists());
	}

	@Test
	public void withTheFileThePlatesStepOnAndTheSoundButtonMutesAndUnmutes() throws Exception {
		Media.mp3(MP3.getName(), false);
		Activity screen = open();
		// The file is already in the data folder, so no dialog is shown and playback starts on
		// opening.
		assertNull(Media.dialog());
		MediaPlayer player = Media.player(screen);
		assertTrue(player.isPlaying());

		// the middle plate shows the next image, the left one the one after
		int step = plate(screen, 0);
		// Example: if plate 0 shows res4, then plate 1 shows res6 and plate 2 shows res5.
		assertEquals(step + 2, plate(screen, 1));
		assertEquals(step + 1, plate(screen, 2));
		// After 20 s the plates have stepped on, and plate 2 still shows the image after plate
		// 0's.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertTrue(plate(screen, 0) > step);
		assertEquals(plate(screen, 0) + 1, plate(screen, 2));

		View sound = screen.findViewById(R.id.textView1);
		sound.performClick();
		// The first tap sets the volume to 0 and swaps the background; the second tap sets it back
		// to 1.
		assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
		assertEquals(R.drawable.seskapali, shadowOf(sound.getBackground()).getCreatedFromResId());
		sound.performClick();
		assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
		assertEquals(R.drawable.sesacik, shadowOf(sound.getBackground()).getCreatedFromResId());
	}
}

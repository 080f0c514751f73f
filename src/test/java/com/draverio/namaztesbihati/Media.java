package com.draverio.namaztesbihati;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for the audio screens: the data folder that Android's installer makes, the
 * stand-in for the audio hosts (stubs/MediaServer.java) reached through the JVM's proxy setting,
 * and a decoder that tells the media player how long its media is.
 */
class Media {

	static final File DATA = new File("/data/data/com.draverio.namaztesbihati");
	private static Process server;
	private static File served;

	/** Starts the stand-in on a free port, serving an empty folder, and points the proxy at it. */
	static void startServer() throws IOException {
		served = Files.createTempDirectory("media").toFile();
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/MediaServer.java",
				String.valueOf(port), served.getPath()).redirectErrorStream(true).start();
		// it says so once it listens
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	static void stopServer() {
		server.destroy();
	}

	/**
	 * Makes the data folder as the installer would, without the given audio files; the stand-in
	 * lacks them too.
	 */
	static void install(String... names) {
		DATA.mkdirs();
		for (String name : names) {
			new File(DATA, name).delete();
			new File(served, name).delete();
		}
	}

	/** A made-up mp3 of the given name, on the stand-in when served is set, else in the data folder. */
	static byte[] mp3(String name, boolean served) throws IOException {
		byte[] bytes = new byte[5000];
		new Random(name.hashCode()).nextBytes(bytes);
		Files.write(new File(served ? Media.served : DATA, name).toPath(), bytes);
		return bytes;
	}

	/** The decoder's part: every media file is this long. */
	static void lasts(int ms) {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(ms, 0));
	}

	/** The activity's media player, null while it has none. */
	static MediaPlayer player(Activity activity) {
		return ReflectionHelpers.getField(activity, "mp");
	}

	/** The dialog the activity shows last. */
	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Taps a button of the last dialog, as a user answers it. */
	static void answer(int button) {
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets time pass on the main looper until the condition holds, as background work finishes. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}
}

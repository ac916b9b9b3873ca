/*
 * Tests the voice and picture icons on the dictionary screen's rows and the voice on the search
 * panel. start installs the sample and deletes the Atlas voice folder, so no voice is stored. It
 * then starts a StubServer over a temporary folder and points the http proxy properties at it, so
 * the app's HTTP fetches are answered from files under that folder. Media info is registered for
 * the one played path, and each MediaPlayer created is collected in order. stop clears the proxy
 * properties and stops the server.
 */
package com.ixdalin.AMD_EA_Dictionary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import dictserver.StubServer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

	/**
	 * Voices are stored under storagePath's Atlas folder, apart from atlasDir, as the first test
	 * shows by deleting atlasDir.
	 */
	private static final String ATLAS = DictionaryConfig.storagePath + "/Atlas/Dict/";
	/**
	 * Every voice plays from this one path, and the MediaInfo registered in start is keyed by it.
	 */
	private static final String PLAYED = DictionaryConfig.storagePath + "/voice.mp3";
	private static final byte[] VOICE = "ID3 voice".getBytes();

	@Rule public TemporaryFolder root = new TemporaryFolder();
	private final List<MediaPlayer> players = new ArrayList<>();
	private StubServer server;
	private SpDictionaryActivity act;
	private ListView list;

	@Before
	public void start() throws Exception {
		AppHarness.installSample();
		AppHarness.deleteTree(new File(DictionaryConfig.storagePath + "/Atlas"));
		// Port 0 lets the server pick a free port, which is read back for the proxy setting.
		server = StubServer.start(root.getRoot(), 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		// The media lasts 1000 ms with no preparation delay, so idling one second plays it to its
		// end.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PLAYED), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Players are collected in the order they are created, so assertPlayed can count them and
		// check the newest.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		act = AppHarness.launch();
		list = act.findViewById(R.id.result_list);
	}

	@After
	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}

	private static void write(File file, byte[] bytes) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), bytes);
	}

	private View row(int i) {
		list.setSelection(i);
		AppHarness.idle();
		// Child index = adapter position minus the first visible position.
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	private void tapVoice(int i) {
		AppHarness.tap(row(i).findViewById(R.id.tts_image));
	}

	private void assertPlayed(int count) {
		assertEquals(count, players.size());
		// count must be at least 1; the newest player sits at count - 1.
		ShadowMediaPlayer last = shadowOf(players.get(count - 1));
		assertEquals(DataSource.toDataSource(PLAYED), last.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, last.getState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(ShadowMediaPlayer.State.END, last.getState());
	}

	@Test
	public void storedVoicePlays() throws Exception {
		// Row 0's voice is stored under EVoices/1 as 1001.mp3, so it plays with no fetch.
		write(new File(ATLAS + "EVoices/1/1001.mp3"), VOICE);
		tapVoice(0);
		assertPlayed(1);
		AppHarness.deleteTree(new File(DictionaryConfig.atlasDir)); // the dictionary's folder, not the voices'
		tapVoice(0);
		assertPlayed(2);
	}

	@Test
	public void missingVoiceIsFetchedStoredAndPlayedThenPlayedFromStorage() throws Exception {
		// Row 2's voice exists only on the server side, under a host-named folder in the server
		// root.
		write(new File(root.getRoot(), "voices.example/win8/Atlas/Dict/EVoices/2/2002.mp3"), VOICE);
		tapVoice(2);
		assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadProgressDialog);
		// The fetch runs in the background, so the looper idles until it creates a player.
		AppHarness.idleUntil(() -> !players.isEmpty());
		assertPlayed(1);
		assertArrayEquals(VOICE, Files.readAllBytes(new File(ATLAS + "EVoices/2/2002.mp3").toPath()));
		// No .tmp file remains, so the download ends with the voice under its final name.
		assertFalse(new File(ATLAS + "EVoices/2/2002.mp3.tmp").exists());
		tapVoice(2);
		assertPlayed(2);
	}

	@Test
	public void noNetworkOrFailedFetchShowsItsDialog() throws Exception {
		ConnectivityManager cm = act.getSystemService(ConnectivityManager.class);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, tapping shows the str01 dialog. After restoring the network, row
		// 0's voice is absent from the server, so the fetch fails with the str03 title and str04
		// message.
		shadowOf(cm).setActiveNetworkInfo(null);
		tapVoice(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(act.getString(R.string.sp_downloaderctivity_str01), shadowOf(dialog).getTitle().toString());
		shadowOf(cm).setActiveNetworkInfo(network);
		tapVoice(0);
		String error = act.getString(R.string.sp_downloaderctivity_str03);
		AppHarness.idleUntil(() -> error.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(act.getString(R.string.sp_downloaderctivity_str04), shadowOf(dialog).getMessage().toString());
		assertFalse(new File(ATLAS + "EVoices/1/1001.mp3").exists());
		assertFalse(new File(ATLAS + "EVoices/1/1001.mp3.tmp").exists());
		assertTrue(players.isEmpty());
	}

	@Test
	public void searchPanelFetchesItsVoiceFromTheStorageServer() throws Exception {
		// The search panel fetches from a different host folder than the row icons, one without
		// the Atlas level.
		write(new File(root.getRoot(), "storage.example/win8/Dict/EVoices/3/3003.mp3"), VOICE);
		((EditText) act.findViewById(R.id.search_text)).setText("go");
		View voice = AppHarness.startNext(act).findViewById(R.id.srh_tts_image);
		AppHarness.tap(voice);
		AppHarness.idleUntil(() -> !players.isEmpty());
		assertPlayed(1);
		assertArrayEquals(VOICE, Files.readAllBytes(new File(ATLAS + "EVoices/3/3003.mp3").toPath()));
		AppHarness.tap(voice);
		assertPlayed(2);
	}

	@Test
	public void entryWithoutVoiceOrReferringElsewhereSaysItsHeadword() {
		// Row 1 ("bank") has no voice and row 5 refers elsewhere, so each speaks its headword, and
		// no player is created.
		tapVoice(1);
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		assertEquals("bank", tts.getLastSpokenText());
		tapVoice(5);
		assertEquals("color", tts.getLastSpokenText());
		assertTrue(players.isEmpty());
	}

	@Test
	public void pictureIconShowsThePictureFullScreenAndAMissingOneAsEmpty() throws Exception {
		// With invalid image data disallowed, decoding a missing file yields no bitmap, as on a
		// device.
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device: no file, no bitmap
		File jpg = new File(ATLAS + "Images/abacus.jpg");
		jpg.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(jpg)) {
			// An 8-by-6 JPEG whose width of 8 is checked on the full-screen image.
			Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		row(0).findViewById(R.id.word_image).performClick();
		ImageView image = AppHarness.startNext(act).findViewById(R.id.full_image);
		assertEquals(8, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		jpg.delete();
		row(0).findViewById(R.id.word_image).performClick();
		image = AppHarness.startNext(act).findViewById(R.id.full_image);
		// With the file deleted, the full-screen view opens with no drawable.
		assertNull(image.getDrawable());
	}
}

/*
 * Robolectric tests of the first-run download and how it fails. StubServer serves files from a
 * temporary folder, and the JVM's HTTP proxy properties send every request of the app to it, or to
 * servePart's raw socket. servePart sends part of a file, then resets the connection, stalls, or
 * closes early. The release latch and the cut flag control that socket. Each failure test waits
 * for the error dialog, checks its message, and checks that no .tmp file is left and the
 * dictionary file was not written. stop clears the proxy and releases stalled connections.
 */
package com.ixdalin.AMD_EA_Dictionary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Process;
import android.widget.ListView;
import dictserver.DictionaryPacker;
import dictserver.StubServer;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	@Rule public TemporaryFolder root = new TemporaryFolder();
	/**
	 * The downloader writes to a .tmp file beside the target; the tests check that it is gone
	 * after a success or a failure.
	 */
	private final File dict = new File(DictionaryConfig.atlasDir + "Dict/AMDEA.PK");
	private final File dictTmp = new File(dict + ".tmp");
	/**
	 * Holds servePart's stalled connections; stop also counts it down, so no stalled thread
	 * outlives a test.
	 */
	private final CountDownLatch release = new CountDownLatch(1);
	private StubServer server;
	private ServerSocket socket;
	/**
	 * When true, a released connection closes after the first KB instead of sending the rest.
	 */
	private boolean cut;

	/**
	 * HttpURLConnection reads these system properties, so the app's requests reach the local port
	 * whatever host its URLs name.
	 */
	private static void proxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	private File serve(boolean sample) throws Exception {
		// Packed files go where StubServer, rooted at the temporary folder, serves the download
		// requests from; with sample false the folder stays empty, so the requests find nothing.
		File served = new File(root.getRoot(), "files.example/win8/Lexicon/Dict/LexiconBin");
		if (sample)
			DictionaryPacker.pack(AppHarness.SAMPLE, served);
		// Port 0 lets the system pick a free port.
		server = StubServer.start(root.getRoot(), 0);
		proxy(server.getPort());
		return served;
	}

	/** Sends the headers of a 4 KB file and its first KB, then resets the connection or stalls until released (and closes, when cut). */
	private void servePart(boolean reset) throws Exception {
		socket = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		proxy(socket.getLocalPort());
		daemon(() -> {
			while (true) {
				Socket s = socket.accept();
				daemon(() -> {
					InputStream in = s.getInputStream();
					// Reads the request up to its blank line: m counts the chars of "\r\n\r\n"
					// matched so far, and a stray '\r' starts the count again at 1; e.g.
					// "\r\n\r\n" takes m through 1, 2, 3, 4.
					for (int m = 0, c; m < 4 && (c = in.read()) >= 0;)
						m = c == "\r\n".charAt(m % 2) ? m + 1 : c == '\r' ? 1 : 0;
					OutputStream out = s.getOutputStream();
					// Promises 4096 bytes but sends 1024 first, so the file can only be finished
					// by the later write.
					out.write("HTTP/1.1 200 OK\r\nContent-Length: 4096\r\n\r\n".getBytes());
					out.write(new byte[1024]);
					out.flush();
					if (reset) {
						// Waits up to 5 s (500 × 10 ms) for the download to start writing, so the
						// reset lands mid-file.
						for (int i = 0; i < 500 && dictTmp.length() == 0; i++)
							Thread.sleep(10);
						// Linger 0 makes close send a reset instead of a normal end of stream.
						s.setSoLinger(true, 0);
					} else if (release.await(30, TimeUnit.SECONDS) && !cut)
						out.write(new byte[3072]);
					s.close();
				});
			}
		});
	}

	interface Job { void run() throws Exception; }

	private static void daemon(Job job) {
		// Daemon threads with their errors dropped; a blocked accept or read cannot keep the JVM
		// alive.
		Thread t = new Thread(() -> { try { job.run(); } catch (Exception ignored) { } });
		t.setDaemon(true);
		t.start();
	}

	@After
	public void stop() throws Exception {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		release.countDown();
		if (server != null)
			server.stop();
		if (socket != null)
			socket.close();
	}

	private AlertDialog awaitError(SpDictionaryActivity act, int message) throws Exception {
		String title = act.getString(R.string.sp_downloaderctivity_str03);
		// Waits until the latest alert dialog has the title string sp_downloaderctivity_str03.
		AppHarness.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(act.getString(message), shadowOf(dialog).getMessage().toString());
		assertFalse(dictTmp.exists());
		AppHarness.idle();
		// Apart from progress dialogs, exactly one dialog is showing, so the error is not shown
		// twice.
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && !(d instanceof DownloadProgressDialog)).count());
		return dialog;
	}

	private static void press(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.idle();
	}

	@Test
	public void firstRunDownloadsDictionaryThenIndexAndShowsTheList() throws Exception {
		// Half of the 1 << 20 blocks are free, enough for the sample.
		AppHarness.freshStorage(1 << 19);
		File served = serve(true);
		SpDictionaryActivity act = AppHarness.launch();
		ListView list = act.findViewById(R.id.result_list);
		// The adapter is set only once checkDictionaries has reached its last step with both files
		// present.
		AppHarness.idleUntil(() -> list.getAdapter() != null);
		assertEquals(13, list.getAdapter().getCount());
		for (String name : new String[] { "AMDEA.PK", "AMDEASRH.CMP" }) {
			File file = new File(dict.getParent(), name);
			// Each downloaded file matches the served one byte for byte, and its .tmp is gone.
			assertArrayEquals(Files.readAllBytes(new File(served, name).toPath()), Files.readAllBytes(file.toPath()));
			assertFalse(new File(file + ".tmp").exists());
		}
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// The only dialogs are the two progress dialogs, dictionary then index, each with its own
		// message.
		assertEquals(2, shown.size());
		int[] messages = { R.string.sp_downloaderctivity_str05_1, R.string.sp_downloaderctivity_str05_2 };
		for (int i = 0; i < 2; i++) {
			assertTrue(shown.get(i) instanceof DownloadProgressDialog);
			assertEquals(act.getString(messages[i]), shadowOf((AlertDialog) shown.get(i)).getMessage().toString());
		}
	}

	@Test
	public void noNetworkShowsNoConnectionDialogWhoseButtonKillsTheProcess() {
		AppHarness.freshStorage(1 << 19);
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// No active network.
		shadowOf(cm).setActiveNetworkInfo(null);
		SpDictionaryActivity act = AppHarness.launch();
		// The dialog is already there after launch, with no waiting for background work.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(act.getString(R.string.sp_downloaderctivity_str01), shadowOf(dialog).getTitle().toString());
		assertEquals(act.getString(R.string.sp_downloaderctivity_str02), shadowOf(dialog).getMessage().toString());
		press(dialog);
		// Its button kills the process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void notEnoughSpaceShowsErrorWhoseButtonClosesTheScreen() throws Exception {
		// With no free blocks, the error for missing space comes up and no download is written.
		AppHarness.freshStorage(0);
		serve(true);
		SpDictionaryActivity act = AppHarness.launch();
		press(awaitError(act, R.string.sp_downloaderctivity_str09));
		assertTrue(act.isFinishing());
		assertFalse(dict.exists());
	}

	@Test
	public void serverNotFoundShowsDownloadFailed() throws Exception {
		AppHarness.freshStorage(1 << 19);
		// Nothing is served, so the request finds no file.
		serve(false);
		awaitError(AppHarness.launch(), R.string.sp_downloaderctivity_str04);
		assertFalse(dict.exists());
	}

	@Test
	public void connectionDroppedMidFileShowsDownloadFailed() throws Exception {
		AppHarness.freshStorage(1 << 19);
		servePart(true);
		awaitError(AppHarness.launch(), R.string.sp_downloaderctivity_str04);
		assertFalse(dict.exists());
	}

	@Test
	public void fileCutShortShowsDownloadFailed() throws Exception {
		AppHarness.freshStorage(1 << 19);
		// Set before starting, so the connection closes right after the first KB.
		cut = true;
		release.countDown();
		servePart(false);
		awaitError(AppHarness.launch(), R.string.sp_downloaderctivity_str04);
		assertFalse(dict.exists());
	}

	@Test
	public void voiceCutShortShowsDownloadFailedAndIsNotStored() throws Exception {
		AppHarness.installSample();
		// The voice of entry 1001 is removed, so tapping its icon has to download it.
		File voice = new File(DictionaryConfig.storagePath + "/Atlas/Dict/EVoices/1/1001.mp3");
		voice.delete();
		cut = true;
		release.countDown();
		servePart(false);
		SpDictionaryActivity act = AppHarness.launch();
		ListView list = act.findViewById(R.id.result_list);
		// The speech icon of row 0 starts the voice download.
		AppHarness.tap(AppHarness.shownRow(list, 0).findViewById(R.id.tts_image));
		awaitError(act, R.string.sp_downloaderctivity_str04);
		// A voice file cut short is not kept.
		assertFalse(voice.exists());
	}

	@Test
	public void cancellingTheProgressDialogShowsErrorAndRemovesTmp() throws Exception {
		AppHarness.freshStorage(1 << 19);
		servePart(false);
		SpDictionaryActivity act = AppHarness.launch();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Waits until bytes have reached the .tmp file, so the cancel falls mid-download.
		AppHarness.idleUntil(() -> dictTmp.length() > 0);
		// Back on the progress dialog cancels the download.
		progress.onBackPressed();
		awaitError(act, R.string.sp_downloaderctivity_str04);
		// Frees the stalled connection, so the task's blocked read returns and the task can end.
		release.countDown();
		AppHarness.idleUntil(() -> DictionaryDownloader2.currentTask.getStatus() == AsyncTask.Status.FINISHED);
		// The .tmp file stays gone even after the task has ended.
		assertFalse(dictTmp.exists());
		assertFalse(dict.exists());
	}
}

// The host's part of a start: Robolectric stands in for the device that runs the app. It serves the
// sample dictionary from the stand-in server, starts the launcher activity that the manifest
// names, lets the splash delay pass and the first-run download finish as a device would, then
// prints what the dictionary screen shows and saves a screenshot of it under target/.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdalin.AMD_EA_Dictionary.DictionaryConfig;
import com.ixdalin.AMD_EA_Dictionary.R;

import dictserver.DictionaryPacker;
import dictserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		File served = new File("target/served");
		DictionaryPacker.pack(new File("stubs/sample/entries.txt"),
				new File(served, "files.example/win8/Lexicon/Dict/LexiconBin"));
		StubServer server = StubServer.start(served, 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		// A device's storage has its size; Robolectric's reports none until told.
		ShadowStatFs.registerStats(DictionaryConfig.storagePath, 1 << 20, 1 << 19, 1 << 19);

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		Activity splash = start(new Intent().setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name));
		System.out.println("Started " + splash.getClass().getSimpleName());
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		Activity screen = start(shadowOf(splash).getNextStartedActivity());

		ListView list = (ListView) screen.findViewById(R.id.result_list);
		long end = System.currentTimeMillis() + Duration.ofMinutes(2).toMillis();
		while ((list.getAdapter() == null || list.getAdapter().getCount() == 0) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		server.stop();

		System.out.println(screen.getClass().getSimpleName() + ": "
				+ ((TextView) screen.findViewById(R.id.dic_title)).getText());
		ListAdapter rows = list.getAdapter();
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			System.out.println("  " + ((TextView) row.findViewById(R.id.keyword_hide_store)).getText());
		}

		View root = screen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/dictionary-screen.png");
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}

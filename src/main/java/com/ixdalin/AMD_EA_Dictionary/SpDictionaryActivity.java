/*
 * Sets up the dictionary screen and keeps in static fields the state that other screens and
 * listeners read: the open dictionary, its adapter and list, the speech engine, and the current
 * font and icon sizes. onCreate resets the sizes to their defaults, wires the search field,
 * buttons and list listeners, then calls checkDictionaries. Each call of checkDictionaries does
 * one step: it starts the dictionary download, or the index download, or, with both files on
 * storage, opens the dictionary and fills the list. A step can only follow a later call.
 * onActivityResult moves the highlight to the row that the search or history screen hands back.
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

/**
 * The dictionary screen: the list of every entry, the search field and its buttons. It fetches the
 * dictionary and its search index on the first run.
 */
public final class SpDictionaryActivity extends Activity {

	static final int AMDEA_ID = 19;
	/**
	 * Request code for the history screen; onActivityResult looks only at the result code, not at
	 * this value.
	 */
	static final int HISTORY_REQUEST = 500;

	/**
	 * The last created screen; the static checkDictionaries uses it as the context for downloaders
	 * and the adapter, so it must run after onCreate has set it.
	 */
	static SpDictionaryActivity activity;
	static DictionaryData dictionary;
	static ListView resultList;
	static EditText searchText;
	/**
	 * List position of the highlighted entry, -1 for none; showRow sets it to the data row minus
	 * 1, because row 0 of the book holds no entry.
	 */
	static int selectedPosition = -1;
	static int counter;
	static float pinchSpacing;
	/**
	 * Current sizes the rows are drawn with; onCreate puts them back to the defaults, and pinching
	 * on the list scales them, as the screen test checks.
	 */
	static int titleFontSize;
	static int bodyFontSize;
	static int smallFontSize;
	static int headerFontSize;
	static int iconHeight;
	static int iconWidth;
	/**
	 * Also used by the search screen, which borrows this engine; onDestroy shuts it down.
	 */
	static TextToSpeech tts;
	static DictionaryAdapter adapter;
	private static TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.sp_dictionary);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		DictionaryConfig.defaultTitleFontSize = 20;
		DictionaryConfig.defaultHeaderFontSize = 16;
		DictionaryConfig.defaultBodyFontSize = 16;
		DictionaryConfig.defaultSmallFontSize = 18;
		// Icons are 32 dp turned into pixels, e.g. 64 px at density 2; the font sizes are plain
		// numbers.
		DictionaryConfig.defaultIconHeight = (int) (32 * metrics.density);
		DictionaryConfig.defaultIconWidth = (int) (32 * metrics.density);
		DictionaryConfig.typefaceRegular = Typeface.DEFAULT;
		DictionaryConfig.typefaceBold = Typeface.DEFAULT_BOLD;
		DictionaryConfig.typefaceLight = Typeface.create("sans-serif-light", Typeface.NORMAL);
		titleFontSize = (int) DictionaryConfig.defaultTitleFontSize;
		headerFontSize = (int) DictionaryConfig.defaultHeaderFontSize;
		bodyFontSize = (int) DictionaryConfig.defaultBodyFontSize;
		smallFontSize = (int) DictionaryConfig.defaultSmallFontSize;
		iconHeight = DictionaryConfig.defaultIconHeight;
		iconWidth = DictionaryConfig.defaultIconWidth;
		// Static fields outlive a screen, so a new screen drops any old highlight.
		selectedPosition = -1;

		// No init listener is given, so nothing here waits for the engine to become ready.
		tts = new TextToSpeech(this, null);
		dictionary = new DictionaryData(AMDEA_ID);
		titleView = (TextView) findViewById(R.id.dic_title);
		searchText = (EditText) findViewById(R.id.search_text);
		searchText.addTextChangedListener(new SearchTextWatcher());
		Button searchButton = (Button) findViewById(R.id.search_button);
		searchButton.setOnTouchListener(new SearchButtonTouchListener(searchButton));
		Button speakButton = (Button) findViewById(R.id.speak_button);
		speakButton.setOnTouchListener(new SpeakButtonTouchListener(speakButton));
		// Opened for a result so that picking a word there can move this list in onActivityResult.
		findViewById(R.id.history_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(SpDictionaryActivity.this, SpHistoryActivity.class), HISTORY_REQUEST);
			}
		});
		resultList = (ListView) findViewById(R.id.result_list);
		resultList.setOnItemClickListener(new HighlightItemClickListener());
		resultList.setOnTouchListener(new PinchZoomTouchListener());

		checkDictionaries();
	}

	/**
	 * Downloads the dictionary, then its search index, when they are not on storage; with both
	 * there, opens the dictionary and shows its list.
	 */
	public static void checkDictionaries() {
		String indexPath = DictionaryData.searchIndexPath();
		// The dictionary is checked and fetched first; the index is only looked at once the
		// dictionary file exists.
		if (!new File(dictionary.getLocalPath()).exists()) {
			new DictionaryDownloader2(activity, 1).startDownload(dictionary.getRemoteUrl(), dictionary.getLocalPath());
		} else if (!new File(indexPath).exists()) {
			String url = dictionary.getRemoteUrl();
			// Index URL: the dictionary URL up to and including its last '/', plus the index
			// file's own name, so both are fetched from the same folder; with no '/', only the
			// name remains.
			url = url.substring(0, url.lastIndexOf('/') + 1) + new File(indexPath).getName();
			new DictionaryDownloader2(activity, 2).startDownload(url, indexPath);
		} else {
			// Closing first lets a repeated call start again from a closed dictionary.
			dictionary.close();
			dictionary.open();
			dictionary.loadLabels();
			dictionary.loadEntries();
			dictionary.openData();
			titleView.setText(dictionary.getEnglishTitle() + "  " + dictionary.getArabicTitle());
			// A fresh adapter for each opening replaces whatever the list showed before.
			adapter = new DictionaryAdapter(activity, dictionary, tts);
			resultList.setAdapter(adapter);
		}
	}

	/** Shows and highlights the entry of the given data row. */
	private static void showRow(int row) {
		// Data row 5, for example, is list position 4.
		selectedPosition = row - 1;
		// The adapter is null until checkDictionaries has opened the dictionary; the redraw moves
		// the highlight to the new position.
		if (adapter != null)
			adapter.notifyDataSetChanged();
		resultList.setSelection(selectedPosition);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 400 takes the row from the search screen's adapter, and 600 takes it from
		// the history screen's selectedIndex; any other code leaves the list as it is.
		if (resultCode == 400 && SpDicSearchActivity.searchAdapter != null)
			showRow(SpDicSearchActivity.searchAdapter.getCurrentId());
		else if (resultCode == 600)
			showRow(SpHistoryActivity.selectedIndex);
	}

	@Override
	protected void onDestroy() {
		if (tts != null)
			tts.shutdown();
		super.onDestroy();
	}

	public static SpDictionaryActivity getActivity() {
		return activity;
	}

	public static void speak(String text) {
		// Null or empty text is ignored; QUEUE_FLUSH drops whatever is still being spoken.
		if (tts != null && text != null && !text.isEmpty())
			tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}

	public static int getSelectedPosition() {
		return selectedPosition;
	}

	public static int getTitleFontSize() {
		return titleFontSize;
	}

	public static int getHeaderFontSize() {
		return headerFontSize;
	}

	public static int getSmallFontSize() {
		return smallFontSize;
	}

	public static int getIconHeight() {
		return iconHeight;
	}

	public static int getIconWidth() {
		return iconWidth;
	}
}

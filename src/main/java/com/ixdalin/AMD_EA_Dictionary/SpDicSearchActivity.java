package com.ixdalin.AMD_EA_Dictionary;

import android.app.Activity;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdalin.LowlevelClasses.BookHeader;
import com.ixdalin.LowlevelClasses.PageSearcher;
import com.ixdalin.LowlevelClasses.RecordHeader;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The search screen: the words of the search index, found as the user types, and a panel that
 * shows the entry of the word picked.
 */
public final class SpDicSearchActivity extends Activity {

	static SearchResultAdapter searchAdapter;
	static int searchPosition;
	static int selectedIndex = -1;
	static int touchMode;
	static float pinchSpacing;
	static TextToSpeech tts;
	static TextView wordBox;
	private static TextView definitionView;
	private static TextView posView;
	private static TextView pronunciationView;
	private static TextView noteView;
	private static TextView relatedView;
	private static TextView inflectionView;

	ListView resultList;
	EditText searchText;
	View slidePanel;
	Button ttsButton;
	int resetPosition = 0;
	float startX;
	float startY;
	float endX;
	float endY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sp_search);
		selectedIndex = -1;
		searchPosition = 0;
		// The dictionary screen stays open beneath this one: its speech engine serves both.
		tts = SpDictionaryActivity.tts;

		String titleEn = getIntent().getStringExtra("TITLE_EN");
		String titleAr = getIntent().getStringExtra("TITLE_AR");
		((TextView) findViewById(R.id.srh_title)).setText((titleEn != null ? titleEn : "") + "  " + (titleAr != null ? titleAr : ""));

		wordBox = (TextView) findViewById(R.id.srh_headword);
		definitionView = (TextView) findViewById(R.id.srh_definition);
		posView = (TextView) findViewById(R.id.srh_pos);
		pronunciationView = (TextView) findViewById(R.id.srh_pronunciation);
		noteView = (TextView) findViewById(R.id.srh_note);
		relatedView = (TextView) findViewById(R.id.srh_related);
		inflectionView = (TextView) findViewById(R.id.srh_inflection);
		slidePanel = findViewById(R.id.slide_panel);
		slidePanel.setOnTouchListener(new SwipeTouchListener(this));
		ImageView slider = (ImageView) findViewById(R.id.slider);
		slider.setOnTouchListener(new SliderTouchListener(this, slider));
		ttsButton = (Button) findViewById(R.id.srh_tts_button);
		ttsButton.setOnTouchListener(new TtsButtonTouchListener(this));
		Button clearButton = (Button) findViewById(R.id.srh_clear);
		clearButton.setOnTouchListener(new SearchButtonTouchListener2(this, clearButton));
		Button speakButton = (Button) findViewById(R.id.srh_speak);
		speakButton.setOnTouchListener(new SpeakButtonTouchListener2(this, speakButton));

		searchAdapter = new SearchResultAdapter(this, SpDictionaryActivity.dictionary, tts);
		resultList = (ListView) findViewById(R.id.srh_list);
		resultList.setAdapter(searchAdapter);
		resultList.setOnItemClickListener(new ResultItemClickListener(this));
		resultList.setOnScrollListener(new ResultScrollListener(this));

		searchText = (EditText) findViewById(R.id.srh_text);
		searchText.addTextChangedListener(new SearchTextWatcher2(this));
		searchText.setOnEditorActionListener(new SearchEditorActionListener(this));
		String text = getIntent().getStringExtra("SRH_STR");
		if (text != null) {
			searchText.setText(text);
			searchText.setSelection(text.length());
		}
	}

	/**
	 * The list position of the word that the search index gives for the text: an exact word gives
	 * the first of its equal words, a prefix the first word starting with it. -1 without an index.
	 */
	int findPosition(String word) {
		try (RandomAccessFile file = new RandomAccessFile(DictionaryData.searchIndexPath(), "r")) {
			BookHeader header = new BookHeader(file, 0);
			header.parse();
			RecordHeader record = new RecordHeader(file, header.getKeyOffset());
			if (record.parse() != 1)
				return -1;
			PageSearcher searcher = new PageSearcher(file, 0);
			searcher.search(record, word);
			return searcher.findFirstMatch(searcher.getPosition(), word) - 1;
		} catch (IOException e) {
			return -1;
		}
	}

	/** The slider has already shown or hidden the panel; the list takes the room by its layout weight. */
	void setPanelShown(boolean shown) {
	}

	/** Returns the row at the given list position to the normal colour, if it is on screen. */
	static void clearSelection(SpDicSearchActivity a, int index) {
		View row = a.resultList.getChildAt(index - a.resultList.getFirstVisiblePosition());
		if (row != null)
			row.setBackgroundColor(DictionaryConfig.unselectedColor);
	}

	/** Colours the rows on screen after a scroll, so the highlight stays on the selected word. */
	static void refreshOnScroll(SpDicSearchActivity a) {
		int first = a.resultList.getFirstVisiblePosition();
		for (int i = 0; i < a.resultList.getChildCount(); i++)
			a.resultList.getChildAt(i).setBackgroundColor(first + i == selectedIndex
					? DictionaryConfig.selectedColor : DictionaryConfig.unselectedColor);
	}

	static void onSwipeUp(SpDicSearchActivity a) {
		moveSelection(a, selectedIndex + 1);
	}

	static void onSwipeDown(SpDicSearchActivity a) {
		moveSelection(a, selectedIndex - 1);
	}

	/** Shows the entry of the word at index and moves the highlight there. */
	private static void moveSelection(SpDicSearchActivity a, int index) {
		if (index < 0 || index >= searchAdapter.getCount())
			return;
		searchAdapter.setSelectedIndex(index);
		a.resultList.setSelection(index);
		refreshOnScroll(a);
	}

	/** Records the word looked up, and the data row of its entry, in the history. */
	static void searchWord(SpDicSearchActivity a, String word, int position) {
		String count = DictionaryStore.get(a, SpHistoryActivity.indexCounts);
		int stored = count != null ? Integer.parseInt(count) : 0;
		// Newest first; once the history is full, the oldest word makes room.
		int mode = stored < SpHistoryActivity.HISTORY_SIZE ? 1 : 2;
		DictionaryStore.put(a, SpHistoryActivity.keywords, word, mode);
		DictionaryStore.put(a, SpHistoryActivity.indexesData, String.valueOf(searchAdapter.getCurrentId()), mode);
		if (mode == 1)
			DictionaryStore.put(a, SpHistoryActivity.indexCounts, String.valueOf(stored + 1), 0);
	}

	static void speakWord(String text) {
		SpDictionaryActivity.speak(text);
	}

	static int getSelectedIndex() {
		return selectedIndex;
	}

	static TextView getDefinitionView() {
		return definitionView;
	}

	static TextView getHeadwordView() {
		return wordBox;
	}

	static TextView getPosView() {
		return posView;
	}

	static TextView getPronunciationView() {
		return pronunciationView;
	}

	static TextView getNoteView() {
		return noteView;
	}

	static TextView getRelatedView() {
		return relatedView;
	}

	static TextView getInflectionView() {
		return inflectionView;
	}
}

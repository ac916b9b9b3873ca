/*
 * Exercises the search screen opened from the dictionary screen on the installed sample. open
 * starts it from typed text or from the search button and caches the screen and its list. type
 * changes the search field and idles so the highlight can follow. assertReturnsTo checks that the
 * screen closed with 400 and that the dictionary screen shows and highlights the chosen entry. The
 * tests cover the sorted word list, a missing index file, find-as-you-type, tapping rows,
 * returning, swiping, scrolling and the buttons.
 */
package com.ixdalin.AMD_EA_Dictionary;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The search screen on the sample dictionary, opened from the dictionary screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {
	// The index sorts ignoring case, keeping the list's order of equal words.
	static final String[] WORDS = { "abacus", "Bangle", "bank", "bank", "color", "colour", "go", "happy",
			"percent", "question", "teacher", "water", "Water" };
	SpDictionaryActivity dict;
	/**
	 * search and list are replaced on every open, and tests that open several times rely on that.
	 */
	SpDicSearchActivity search;
	ListView list;

	@Before
	public void start() throws Exception {
		AppHarness.installSample();
		dict = AppHarness.launch();
	}

	/** Types text in the dictionary screen's field, or presses its search button for null. */
	void open(String text) {
		// Null presses the search button, which opens the screen with an empty search field.
		if (text == null)
			AppHarness.tap(dict.findViewById(R.id.search_button));
		else
			((TextView) dict.findViewById(R.id.search_text)).setText(text);
		search = (SpDicSearchActivity) AppHarness.startNext(dict);
		list = (ListView) search.findViewById(R.id.srh_list);
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	static int color(View row) {
		return ((ColorDrawable) row.getBackground()).getColor();
	}

	String shown(int id) {
		return text(search.findViewById(id));
	}

	/** The only highlighted row on screen is position, showing word. */
	void assertHighlighted(int position, String word) {
		// Child i holds adapter position firstVisible + i, so with the first visible row at 3,
		// child 2 is position 5. Exactly that child must carry the selected colour.
		for (int i = 0; i < list.getChildCount(); i++)
			assertEquals(list.getFirstVisiblePosition() + i == position, color(list.getChildAt(i)) == DictionaryConfig.selectedColor);
		assertEquals(word, text(AppHarness.shownRow(list, position).findViewById(R.id.key_word)));
	}

	void type(String text, int position, String word) {
		search.searchText.setText(text);
		// Idling runs the work posted after the text change before the highlight is checked.
		AppHarness.idle();
		assertHighlighted(position, word);
	}

	/** The search screen closed with 400 and the dictionary screen shows the entry at position. */
	void assertReturnsTo(int position, String explanation) {
		assertTrue(search.isFinishing());
		// 400 is the search screen's result code; the history screen uses 600.
		assertEquals(400, shadowOf(search).getResultCode());
		AppHarness.returnTo(dict, search);
		View row = AppHarness.shownRow((ListView) dict.findViewById(R.id.result_list), position);
		assertEquals(explanation, text(row.findViewById(R.id.eng_exp)));
		assertEquals(DictionaryConfig.selectedColor, color(row));
	}

	void swipe(float dy) {
		View panel = search.findViewById(R.id.slide_panel);
		AppHarness.touch(panel, ACTION_DOWN, 50, 150);
		// A swipe is a down and an up at the same x, dy apart. From "go" at 6, dy -100 moves to
		// "happy" at 7, and two swipes of +100 move back to "colour" at 5.
		AppHarness.touch(panel, ACTION_UP, 50, 150 + dy);
	}

	@Test
	public void listsEveryIndexWordUnderTheTitles() {
		open(null);
		assertEquals("Arabic Modern Dictionary of English-Arabic  القامُوس العَرَبِيّ الحَدِيث: إِنْجْلِيزِيّ - عَرَبِيّ",
				shown(R.id.srh_title));
		assertEquals("", search.searchText.getText().toString());
		assertEquals(WORDS.length, list.getCount());
		for (int i = 0; i < WORDS.length; i++) {
			// setSelection scrolls row i onto the screen so its view exists to read.
			list.setSelection(i);
			AppHarness.idle();
			assertEquals(WORDS[i], text(AppHarness.shownRow(list, i).findViewById(R.id.key_word)));
		}
	}

	@Test
	public void withoutIndexListIsEmpty() {
		// With the search index file deleted, the list stays empty for the opening text and for
		// later typing.
		new File(DictionaryConfig.atlasDir + "Dict/AMDEASRH.CMP").delete();
		open("go");
		assertEquals(0, list.getCount());
		search.searchText.setText("ban");
		AppHarness.idle();
		assertEquals(0, list.getCount());
	}

	@Test
	public void findsAsYouType() {
		open("ban");
		assertEquals("ban", search.searchText.getText().toString());
		// "ban" matches ignoring case, and "Bangle" at 1 sorts before "bank" at 2.
		assertHighlighted(1, "Bangle");
		type("bank", 2, "bank");
		assertEquals("the sloping land beside a river", shown(R.id.srh_pronunciation));
		// Text past every word, or non-Latin text, lands on the last row, 12. Empty text returns
		// to row 0.
		type("zebra", 12, "Water");
		type("ماء", 12, "Water");
		type("", 0, "abacus");
	}

	@Test
	public void tapShowsEntryAndRecordsIt() {
		open("happy");
		// Tapping "go" at row 6 highlights it and fills the panel's fields with its entry.
		AppHarness.clickRow(list, 6);
		assertHighlighted(6, "go");
		assertEquals("go", shown(R.id.srh_headword));
		assertEquals("go v. [goh]", shown(R.id.srh_definition).replace("  ", " ").trim());
		assertEquals("[verb]", shown(R.id.srh_pos));
		assertEquals("to move from one place to another", shown(R.id.srh_pronunciation));
		assertEquals("\u200Fذَهَبَ\u060c مَضَى\n\u200Fسافَرَ\u061f", shown(R.id.srh_note));
		assertEquals("\u200EPhrasal Verb(s): \n\u200Ego on, go off, go out\n\u200EIdiom(s): \n\u200Ego far; go without saying"
				+ "\n\u200EDerivative(s): \n\u200Egoer\n\u200E[Antonym]: come, stay", shown(R.id.srh_related));
		assertEquals("[went, gone, going]", shown(R.id.srh_inflection));
		AppHarness.clickRow(list, 11);
		assertEquals("a clear liquid (formula: H\u2082O)", shown(R.id.srh_pronunciation));
		// Each tapped word is recorded newest first, joined by ';'.
		assertEquals("water;go", DictionaryStore.get(search, SpHistoryActivity.keywords));
	}

	@Test
	public void highlightedWordEnterOrPanelReturnsThatEntry() {
		open("bank");
		AppHarness.clickRow(list, 3);
		// The first tap highlights the second "bank" at row 3, and a tap on the row already
		// highlighted returns its entry.
		AppHarness.clickRow(list, 3);
		assertReturnsTo(2, "an organization that keeps and lends money");
		open("bank");
		// Enter on "bank" returns the first match, which the dictionary screen shows at position
		// 1.
		search.searchText.onEditorAction(EditorInfo.IME_NULL);
		assertReturnsTo(1, "the sloping land beside a river");
		open("water");
		// A tap on the panel returns the highlighted "water", the first of the two equal words.
		AppHarness.tap(search.findViewById(R.id.slide_panel));
		assertReturnsTo(11, "a clear liquid (formula: H\u2082O)");
	}

	@Test
	public void swipesBrowseSliderHidesAndScrollKeepsHighlight() {
		open("go");
		swipe(-100);
		assertEquals("happy", shown(R.id.srh_headword));
		assertHighlighted(7, "happy");
		swipe(100);
		swipe(100);
		assertEquals("colour", shown(R.id.srh_headword));
		assertHighlighted(5, "colour");
		// Dragging the list down 110 pixels scrolls it without moving the highlight off "colour".
		AppHarness.touch(list, ACTION_DOWN, 10, 10);
		for (int y = 20; y <= 120; y += 10)
			AppHarness.touch(list, ACTION_MOVE, 10, y);
		AppHarness.touch(list, ACTION_UP, 10, 120);
		assertTrue(list.getFirstVisiblePosition() < 5);
		assertHighlighted(5, "colour");
		View slider = search.findViewById(R.id.slider);
		// Each slider tap toggles the panel, hiding it first and then showing it again.
		AppHarness.tap(slider);
		assertEquals(View.GONE, search.findViewById(R.id.slide_panel).getVisibility());
		AppHarness.tap(slider);
		assertEquals(View.VISIBLE, search.findViewById(R.id.slide_panel).getVisibility());
	}

	@Test
	public void buttonsClearSpeakAndSayHeadword() {
		open("happ");
		// The speak button says the typed text "happ", while the TTS button says the highlighted
		// headword "happy".
		AppHarness.tap(search.findViewById(R.id.srh_speak));
		assertEquals("happ", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
		AppHarness.tap(search.findViewById(R.id.srh_tts_button));
		assertEquals("happy", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
		AppHarness.tap(search.findViewById(R.id.srh_clear));
		assertEquals("", search.searchText.getText().toString());
		assertEquals(search.resetPosition, list.getFirstVisiblePosition());
	}
}

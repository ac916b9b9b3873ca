/*
 * Drives the history screen through the dictionary and search screens of the installed sample.
 * lookUp types "go" so the dictionary screen starts the search screen, taps rows so their words
 * are recorded, then backs out. openHistory taps the history button and returns the screen it
 * started, and words reads the headwords it lists. Each test starts from a fresh install and
 * launch in start, and one test replaces dict by relaunching, so the helpers read dict anew on
 * every call.
 */
package com.ixdalin.AMD_EA_Dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The history screen, fed by look-ups on the search screen of the sample dictionary. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	SpDictionaryActivity dict;

	@Before
	public void start() throws Exception {
		// The first test expects an empty history at this point, so the sample is reinstalled
		// before every launch.
		AppHarness.installSample();
		dict = AppHarness.launch();
	}

	/** Opens the search screen on "go" and taps the words at the given list positions. */
	void lookUp(int... positions) {
		((TextView) dict.findViewById(R.id.search_text)).setText("go");
		// Setting the field's text is what makes the dictionary screen start the search screen,
		// which startNext then returns.
		SpDicSearchActivity search = (SpDicSearchActivity) AppHarness.startNext(dict);
		ListView list = (ListView) search.findViewById(R.id.srh_list);
		for (int p : positions)
			AppHarness.clickRow(list, p);
		search.onBackPressed();
		// Handing the search screen's result back to dict lets a later openHistory tap the button
		// on a live dictionary screen.
		AppHarness.returnTo(dict, search);
	}

	SpHistoryActivity openHistory() {
		AppHarness.tap(dict.findViewById(R.id.history_button));
		return (SpHistoryActivity) AppHarness.startNext(dict);
	}

	static List<String> words(SpHistoryActivity history) {
		ListView list = (ListView) history.findViewById(R.id.history_list);
		List<String> words = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			words.add(((TextView) AppHarness.shownRow(list, i).findViewById(R.id.his_item_text)).getText().toString());
		return words;
	}

	static int color(View row) {
		// The cast assumes a plain colour background on the row; any other drawable throws
		// ClassCastException.
		return ((ColorDrawable) row.getBackground()).getColor();
	}

	@Test
	public void listsLookUpsNewestFirstAcrossLaunches() {
		assertEquals(List.of(), words(openHistory()));
		// In the sorted sample index, position 7 is "happy" and position 11 is "water", so newest
		// first reads water, happy.
		lookUp(7, 11);
		assertEquals(List.of("water", "happy"), words(openHistory()));
		// A fresh launch still shows both words, so the history outlives the activity.
		dict = AppHarness.launch();
		assertEquals(List.of("water", "happy"), words(openHistory()));
	}

	@Test
	public void tapOnOlderWordShowsItsEntry() {
		// Position 3 is the second "bank" and position 7 is "happy", so list row 1 holds the older
		// word, "bank".
		lookUp(3, 7);
		SpHistoryActivity history = openHistory();
		ListView list = (ListView) history.findViewById(R.id.history_list);
		AppHarness.clickRow(list, 1);
		assertEquals(DictionaryConfig.historySelectedColor, color(AppHarness.shownRow(list, 1)));
		assertTrue(history.isFinishing());
		// The history screen closes with 600, where the search screen uses 400.
		assertEquals(600, shadowOf(history).getResultCode());
		AppHarness.returnTo(dict, history);
		View row = AppHarness.shownRow((ListView) dict.findViewById(R.id.result_list), 2);
		assertEquals("an organization that keeps and lends money", ((TextView) row.findViewById(R.id.eng_exp)).getText().toString());
		assertEquals(DictionaryConfig.selectedColor, color(row));
	}

	@Test
	public void fullHistoryDropsItsOldestWord() {
		// The store's outcome is the only thing fixed here: go then happy leaves just "happy", and
		// water then bank leaves "bank;water", newest first and joined by ';'.
		DictionaryStore.put(dict, "words", "go", 1);
		DictionaryStore.put(dict, "words", "happy", 2);
		assertEquals("happy", DictionaryStore.get(dict, "words"));
		DictionaryStore.put(dict, "words", "water", 1);
		DictionaryStore.put(dict, "words", "bank", 2);
		assertEquals("bank;water", DictionaryStore.get(dict, "words"));
	}

	@Test
	public void clearEmptiesHistoryAndCloses() {
		lookUp(7);
		SpHistoryActivity history = openHistory();
		// Clear empties the list and finishes the screen, and reopening shows the empty history
		// was saved.
		AppHarness.tap(history.findViewById(R.id.history_clear));
		assertEquals(List.of(), words(history));
		assertTrue(history.isFinishing());
		assertEquals(List.of(), words(openHistory()));
	}
}

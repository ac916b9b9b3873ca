/*
 * Robolectric tests of the dictionary screen, run on the packed sample dictionary. Before each
 * test the sample is put on fresh storage and the app is launched through the splash. The tests
 * check the fields of the list rows, pinch zoom within bounds, the highlight moving on taps, when
 * typing or the search button opens the search screen, and the speak button.
 */
package com.ixdalin.AMD_EA_Dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class DictionaryScreenTest {

	private SpDictionaryActivity screen;
	private ListView list;

	@Before
	public void start() throws Exception {
		AppHarness.installSample();
		screen = AppHarness.launch();
		list = (ListView) screen.findViewById(R.id.result_list);
	}

	/**
	 * Builds the row from the adapter with no recycled view, so it works for positions off screen,
	 * unlike AppHarness.shownRow.
	 */
	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Expects the row background to be a ColorDrawable; any other background fails the cast.
	 */
	private static int background(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void listShowsEveryEntryOnceWithItsFields() {
		// Every entry appears once, duplicates and case variants included; the expected order is
		// not alphabetical ("Bangle" after "bank", "colour" before "color").
		String[] headwords = { "abacus", "bank", "bank", "Bangle", "colour", "color", "go", "happy",
				"percent", "question", "teacher", "water", "Water" };
		assertEquals(headwords.length, list.getAdapter().getCount());
		for (int i = 0; i < headwords.length; i++)
			assertEquals(headwords[i], text(row(i), R.id.keyword_hide_store));

		View abacus = row(0);
		// The main text joins headword, label, part of speech, pronunciation and plural forms,
		// ending in a space.
		assertEquals("abacus (countable) n., pl. [AB-uh-kus] abacuses, abaci ", text(abacus, R.id.main_text));
		// Only the first row, abacus, shows a picture icon; the next row hides it.
		assertEquals(View.VISIBLE, abacus.findViewById(R.id.word_image).getVisibility());
		assertEquals(View.GONE, row(1).findViewById(R.id.word_image).getVisibility());
		assertEquals("a clear liquid (formula: H\u2082O)", text(row(11), R.id.eng_exp));
		// Row 8 is "percent"; its Arabic meaning is compared char for char, so the direction mark
		// at its start and the digits from ArabicUtils.arabicDigits must stay exactly as given.
		assertEquals("\u200F\u0628\u0650\u0627\u0644\u0645\u0650\u0626\u064e\u0629: \u0665\u0660\u066a \u0646\u0650\u0635\u0652\u0641\u060c \u0662\u0665\u066a \u0631\u064f\u0628\u0652\u0639",
				text(row(8), R.id.arabic_meaning));
		View go = row(6);
		assertEquals("[went, gone, going]", text(go, R.id.keyword_history_text));
		TextView extra = (TextView) go.findViewById(R.id.extra_text);
		String related = extra.getText().toString();
		// Each related section is a label, a newline and a U+200E mark before its words, while the
		// antonym line stays on one line.
		assertTrue(related.contains("Phrasal Verb(s): \n\u200Ego on, go off, go out"));
		assertTrue(related.contains("Idiom(s): \n\u200Ego far; go without saying"));
		assertTrue(related.contains("[Antonym]: come, stay"));
		Spanned spans = (Spanned) extra.getText();
		int label = related.indexOf("Idiom(s): ");
		// One StyleSpan covers the first char of the label, so the labels are styled apart from
		// their words.
		assertEquals(1, spans.getSpans(label, label + 1, StyleSpan.class).length);
		assertEquals(View.GONE, row(0).findViewById(R.id.extra_text).getVisibility());
	}

	/**
	 * Two pointers, pointer 0 at the origin and pointer 1 at x = spacing, so the distance between
	 * the fingers equals spacing.
	 */
	private static MotionEvent pinch(int action, float spacing) {
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		ids[1].id = 1;
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		at[1].x = spacing;
		return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void pinchGrowsAndShrinksTheSizesWithinTheirBounds() {
		assertEquals((int) DictionaryConfig.defaultTitleFontSize, SpDictionaryActivity.getTitleFontSize());
		assertEquals(DictionaryConfig.defaultIconHeight, SpDictionaryActivity.getIconHeight());
		// Pointer index 1 going down starts the pinch with the fingers 100 apart.
		list.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
		// Nineteen moves widen the spacing from 110 to 290.
		for (int spacing = 110; spacing < 300; spacing += 10)
			list.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, spacing));
		int grown = SpDictionaryActivity.getTitleFontSize();
		// Growth stops near twice the default; the 2.3 bound leaves room for the last step to
		// overshoot.
		assertTrue(grown >= 2 * DictionaryConfig.defaultTitleFontSize && grown < 2.3 * DictionaryConfig.defaultTitleFontSize);
		assertTrue(SpDictionaryActivity.getIconWidth() >= 2 * DictionaryConfig.defaultIconWidth);
		// Lets the list lay out again, so the row shows the new size.
		AppHarness.idle();
		assertEquals(grown, ((TextView) list.getChildAt(0).findViewById(R.id.main_text)).getTextSize(), 0.5);

		for (int spacing = 290; spacing > 10; spacing -= 10)
			list.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, spacing));
		// With the default small size 18, the bounds give 0.87 × 1.1 × 18 = 17.2, cut to 17, and
		// 1.1 × 18 = 19.8, so shrunk must be 17, 18 or 19.
		int shrunk = SpDictionaryActivity.getSmallFontSize();
		// Shrinking stops once a size is no longer above 1.1 times its default.
		assertTrue(shrunk <= 1.1 * DictionaryConfig.defaultSmallFontSize && shrunk >= (int) (0.87 * 1.1 * DictionaryConfig.defaultSmallFontSize));
	}

	@Test
	public void tapHighlightsTheRowAndReturnsThePreviousOne() {
		AppHarness.clickRow(list, 0);
		AppHarness.clickRow(list, 1);
		// After taps on rows 0 and 1, only row 1 keeps the highlight.
		assertEquals(DictionaryConfig.selectedColor, background(list.getChildAt(1)));
		assertEquals(DictionaryConfig.unselectedColor, background(list.getChildAt(0)));
	}

	@Test
	public void englishTextOrTheSearchButtonOpensTheSearchScreen() {
		screen.searchText.setText("\u0645\u0627\u0621");
		// Neither Arabic text nor spaces alone start the search screen.
		screen.searchText.setText("  ");
		assertNull(shadowOf(screen).getNextStartedActivity());

		// English text starts it, carrying the text and both titles of the dictionary.
		screen.searchText.setText("ban");
		Intent search = shadowOf(screen).getNextStartedActivity();
		assertEquals(SpDicSearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("ban", search.getStringExtra("SRH_STR"));
		assertEquals("Arabic Modern Dictionary of English-Arabic", search.getStringExtra("TITLE_EN"));
		assertTrue(search.getStringExtra("TITLE_AR").startsWith("\u0627\u0644\u0642\u0627\u0645\u064f\u0648\u0633"));

		AppHarness.tap(screen.findViewById(R.id.search_button));
		search = shadowOf(screen).getNextStartedActivity();
		assertEquals(SpDicSearchActivity.class.getName(), search.getComponent().getClassName());
		// The button starts the search screen with no text to search for.
		assertFalse(search.hasExtra("SRH_STR"));
	}

	@Test
	public void speakButtonSaysTheFieldsText() {
		screen.searchText.setText("teacher");
		// The speak button says the search field's text through the shared engine.
		AppHarness.tap(screen.findViewById(R.id.speak_button));
		assertEquals("teacher", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
	}
}

/*
 * Feeds a ListView with dictionary entries read row by row from a FieldReader, building each row's
 * styled headword line, explanation, meanings, extra sections and icons in getView. Each row is
 * read into a 25-slot string array whose slot numbers select the headword, part of speech,
 * explanations, meanings, related words, image name and audio name. The static helpers format
 * text: buildDetailText joins variant fields, toLocalDigits and toArabicPunctuation rewrite digits
 * and punctuation, and playVoice plays or fetches a pronunciation file. The static context is
 * shared with ImageClickListener and playVoice, so the three-argument constructor must have run
 * before either is used.
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdalin.LowlevelClasses.ArabicUtils;
import com.ixdalin.LowlevelClasses.FieldReader;
import media.file.util.FileCopier;

import java.io.File;

public final class DictionaryAdapter extends BaseAdapter
{
	/**
	 * When true, getCount reports zero rows and getView builds nothing.
	 */
	private boolean hidden = false;
	private FieldReader rows = null ;
	/**
	 * Static so the listeners and the static playVoice can reach it; each construction with a
	 * context replaces it for every adapter.
	 */
	static Context context = null;
	private DictionaryData dictionaryData = null;
	TextToSpeech tts = null;
	String extraText;
	/**
	 * Static and overwritten by every getView call, so it holds the headword of the row bound most
	 * recently, not necessarily the selected one.
	 */
	public static String currentHeadword = "";
	
	public final boolean isHidden() {
		return hidden;
	}

	public DictionaryAdapter(){}

	/**
	 * Without a DictionaryData the reader stays null and the list is empty; tts is kept for the
	 * speech fallback in SpeakTouchListener.
	 */
	public DictionaryAdapter(Context ctx , DictionaryData da , TextToSpeech tts){
		this.context = ctx;
		this.tts = tts;
		if(da != null){
			dictionaryData = da;
			this.rows = dictionaryData.getDictionaryData();
		}
	} 

	@Override
	public final int getCount() {
		if(hidden || this.rows == null)
			return 0;
		// Row 0 of the reader is never shown: list position n reads row n + 1 in getView, so the
		// count is one less than the reader's.
		return this.rows.getCount() - 1;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}
	// subscript digit to ASCII digit
	private static char toAsciiDigit(char c)
	{
		// Maps U+2080 to U+2089 onto '0' to '9'; any other character comes back unchanged, so
		// callers may pass any neighbouring character.
		switch(c)
		{
		case '\u2080':
			c = '0';
			break;
		case '\u2081':
			c = '1';
			break;

		case '\u2082':
			c = '2';

			break;
		case '\u2083':
			c = '3';

			break;
		case '\u2084':
			c = '4';

			break;
		case '\u2085':
			c = '5';

			break;
		case '\u2086':
			c = '6';

			break;
		case '\u2087':
			c = '7';

			break;
		case '\u2088':
			c = '8';

			break;
		case '\u2089':
			c = '9';

			break;

		default:
			break;
		}
		return c;

	}
	/**
	 * Slots are read in the fixed order 13, 12, 11, 14, 17, 22, 21, each followed by a space, so
	 * the result ends with a space, or is empty when all are null; e.g. s[13] = "colour" and s[21]
	 * = "US" give "also colour (US) ". The array needs at least 23 slots.
	 */
	public static String buildDetailText(String[] s)
	{
		String l = "";
		if(s[13] != null)
			l += "also " + s[13] + " ";
		if(s[12] != null)
			l += "or " + s[12] + " ";
		if(s[11] != null)
			l += "var " + s[11] + " ";
		if(s[14] != null)
			l += "see " + s[14] + " ";
		if(s[17] != null)
			l +=  s[17] + " ";
		if(s[22] != null)
			l +=  s[22] + " ";
		if(s[21] != null)
			l +=  "(" + s[21] + ") ";
		return l;

	}
	/**
	 * word must be non-empty; a leading digit 1 to 9 picks a subfolder of that name, and any other
	 * first character leaves the subfolder empty so the file sits directly in EVoices. A missing
	 * file is handed to FileDownloader for that path and nothing plays on this call; an existing
	 * file is copied to voice.mp3 under storagePath and the copy is played, the player releasing
	 * itself on completion or on any exception.
	 */
	public static void playVoice(String word)
	{
		String path = "";
		File dir = new File(DictionaryConfig.atlasDir);

		if(dir.exists())
			dir =  new File(	DictionaryConfig.storagePath +	"/Atlas/Dict/EVoices/");
		else
		{
			dir =  new File(	DictionaryConfig.storagePath +	"/Atlas/Dict/EVoices/");

		}
		path = dir.getAbsolutePath();
		String firstFolder = "";
		char firstLetter = word.charAt(0);
		switch (firstLetter) {
		case '1':
			firstFolder = "1";
			break;
		case '2':
			firstFolder = "2";
			break;
		case '3':
			firstFolder = "3";
			break;
		case '4':
			firstFolder = "4";
			break;
		case '5':
			firstFolder = "5";
			break;
		case '6':
			firstFolder = "6";
			break;
		case '7':
			firstFolder = "7";
			break;
		case '8':
			firstFolder = "8";
			break;
		case '9':
			firstFolder = "9";
			break;


		default:
			break;
		}
		String tempFile = DictionaryConfig.storagePath +	"/voice.mp3";

		// Both folder levels are created up front so a download has a directory to write into.
		dir = new  File(path);
		if(!dir.exists())
			dir.mkdirs();

		dir = new  File(path + "/" + firstFolder);
		if(!dir.exists())
			dir.mkdirs();
		dir = new  File(path + "/" + firstFolder + "/" + word + ".mp3");
		path = dir.getAbsolutePath();

		if(!dir.exists())
		{
			// The remote layout mirrors the local one: same subfolder, same file name.
			String url = "http://voices.example/win8/Atlas/Dict/EVoices/" + firstFolder + "/" + word + ".mp3";
			FileDownloader downloader = new FileDownloader(context );
			downloader.download(url,path);
		}
		else
		{
			MediaPlayer mp = null;
			try{
				mp = new MediaPlayer();
				FileCopier.copy(path, tempFile);

				File f = new File(tempFile);
				if (f.exists()) {
					String path1 = f.getAbsolutePath();
					mp.setDataSource(path1);
					mp.prepare();
					mp.setOnCompletionListener(MediaPlayer::release);
					mp.start();
				}
			}
			catch(Exception ex)
			{
				if(mp != null)
					mp.release();
				ex.printStackTrace();
			}
		}

		if(tempFile != null)
		{
			File f = new File(tempFile);
			if(f.exists())
				f.delete();
		}

	}
	/**
	 * With no dot or hyphen, every ASCII digit becomes its entry in
	 * DictionaryConfig.subscriptDigits. With a dot, all digits are replaced first and then a digit
	 * right after a dot is restored to ASCII. A string with a hyphen but no dot skips that first
	 * replacement, so its ASCII digits stay as they are.
	 */
	public static String toLocalDigits(String s){
		String ps = "";
		if(s.contains(".") || s.contains("-"))
		{
			ps = s;
			if(s.contains("."))
			{
				for (int i = 0; i <= 9; i++) {
					ps = ps.replace(String.valueOf(i), DictionaryConfig.subscriptDigits[i]);

				}
				for (int i = 0; i <= 9; i++) {
					ps = ps.replace("." + DictionaryConfig.subscriptDigits[i], "." + String.valueOf(i));

				}
				// Character.isDigit is true for a restored ASCII digit, and toAsciiDigit turns the
				// next character back if it is a subscript, so, when the replacements are the
				// characters toAsciiDigit knows, each restored digit pulls the rest of its run
				// back with it as i advances; replace changes every copy of the pair, not only the
				// one at i.
				for (int i = 0; i < ps.length() - 1; i++) {
					char uniDigit = ps.charAt(i);
					if(Character.isDigit(uniDigit))
					{
						char t = ps.charAt(i + 1);
						t = toAsciiDigit(t);
						String tt = String.valueOf(t);

						String iuniNumber =	String.valueOf(ps.charAt(i)) + String.valueOf(ps.charAt(i + 1));
						String oasciiNumber = 	String.valueOf(iuniNumber.charAt(0)) + String.valueOf(tt);

						ps = ps.replace(String.valueOf(ps.charAt(i)) + String.valueOf(ps.charAt(i + 1)), oasciiNumber);
					}

				}
			}
			if(ps.contains("-"))
			{
				// Digits on either side of a hyphen are restored, then the same forward scan
				// extends each restored digit through the rest of its run.
				for (int i = 0; i <= 9; i++) {
					ps = ps.replace("-" + DictionaryConfig.subscriptDigits[i], "-" + String.valueOf(i));
					ps = ps.replace(DictionaryConfig.subscriptDigits[i] + "-", String.valueOf(i) + "-");

				}
				for (int i = 0; i < ps.length() - 1; i++) {
					char uniDigit = ps.charAt(i);
					if(Character.isDigit(uniDigit))
					{
						char t = ps.charAt(i + 1);
						t = toAsciiDigit(t);
						String tt = String.valueOf(t);

						String iuniNumber =	String.valueOf(ps.charAt(i)) + String.valueOf(ps.charAt(i + 1));
						String oasciiNumber = 	String.valueOf(iuniNumber.charAt(0)) + String.valueOf(tt);

						ps = ps.replace(String.valueOf(ps.charAt(i)) + String.valueOf(ps.charAt(i + 1)), oasciiNumber);
					}

				}

			}


		}
		else{
			ps = s;

			for (int i = 0; i <= 9; i++) {
				ps = ps.replace(String.valueOf(i), DictionaryConfig.subscriptDigits[i]);

			}

		}
		return ps;
	}
	/**
	 * Null yields an empty string. Digits become ArabicUtils.arabicDigits, and comma, semicolon,
	 * percent and question mark become U+060C, U+061B, U+066A and U+061F; one trailing newline is
	 * dropped.
	 */
	public static String toArabicPunctuation(String s)
	{
		if(s != null)
		{
			for (int k = 0; k <= 9; k++) {
				if (s.contains(String.valueOf(k))) {
					s = s.replace(String.valueOf(k),
							String.valueOf(ArabicUtils.arabicDigits[k]));
				}

			}
			if (s.contains(","))
				s =	s.replace(",", "\u060c");
			if (s.contains(";"))
				s = s.replace(";", "\u061b");
			if (s.contains("%"))
				s = s.replace("%", "\u066a");
			if (s.contains("?"))
				s = s.replace("?", "\u061f");
			if (s.endsWith("\n"))
				s = s.substring(0, s.length() - 1);
			return s;

		}
		else return "";
	}
	/**
	 * Every widget of the row is reset (text cleared, view hidden) before being filled, because a
	 * recycled oldView still shows the previous row's content. Returns null when there is no data,
	 * the list is hidden or the layout lacks main_text.
	 */
	@Override
	public final View getView(int index, View oldView, ViewGroup vg) {

		View x = null;
		if(this.rows == null || hidden)
			return null;

		x = oldView;

		// A fresh row is inflated only when there is no recycled view and the static context has
		// been set.
		if(x == null && context != null){
			LayoutInflater x2 = LayoutInflater.from(context);
			x = x2.inflate(R.layout.dic_item, vg, false);
		}
		if(x != null){
			TextView mainText = (TextView)x.findViewById(R.id.main_text);
			TextView hiddenKeywordField = 	(TextView)x.findViewById(R.id.keyword_hide_store);
			TextView engExp = (TextView)x.findViewById(R.id.eng_exp);
			TextView arabicMeanings = (TextView)x.findViewById(R.id.arabic_meaning);
			TextView extraTextView = (TextView)x.findViewById(R.id.extra_text);
			TextView keywordHistoryText = (TextView)x.findViewById(R.id.keyword_history_text);

			// Skips the reader's row 0, matching getCount.
			int idx = index	+ 1;

			String[] b = new String[25];
			this.rows.readRow(idx, b);

			if(hiddenKeywordField != null)
				hiddenKeywordField.setText("");
			if(mainText == null)
				return null;


			mainText.setTextSize(SpDictionaryActivity.getTitleFontSize());


			CharSequence spString = null;
			SpannableString word = null;
			// Slot 1 is the headword; it also fills the static currentHeadword and the hidden
			// keyword field.
			currentHeadword = b[1];
			if(currentHeadword != null)
			{
				word = new SpannableString(currentHeadword );
				word.setSpan(new ForegroundColorSpan(DictionaryConfig.headwordColor), 0,currentHeadword.length(), 0);
				word.setSpan(new RelativeSizeSpan(1f), 0, currentHeadword.length(), 0);
				word.setSpan(new TypefaceSpan( "Bold"), 0, currentHeadword.length(), 0);

				// The trailing space separates the headword from whatever follows it.
				spString =  TextUtils.concat(word, " ");
				if(hiddenKeywordField != null)
					hiddenKeywordField.setText(currentHeadword);
			}
			SpannableString s = null;


			String xx;
			SpTypeFace typeFace = new SpTypeFace("monospace", DictionaryConfig.typefaceRegular);


			// Slot 23 is shown in parentheses at 70% size with the SpTypeFace span.
			xx = b[23];
			if(xx != null){	
				xx =  "(" + xx + ")";
				s = new SpannableString( xx);
				s.setSpan(new ForegroundColorSpan(DictionaryConfig.secondaryColor), 0,xx.length(), 0);
				s.setSpan(new RelativeSizeSpan(0.7f), 0, xx.length(), 0);
				s.setSpan(typeFace, 0, xx.length(), 0);

				spString = TextUtils.concat(spString, s);

			}	
			xx = b[2];
			if(xx != null)
			{
				// A noun with a value in slot 17 gets ", pl." so the slot-17 text that
				// buildDetailText prints next reads as its plural; otherwise a value in slot 22
				// adds a comma. E.g. "n." with slot 17 "mice" gives "n., pl. mice ".
				if(xx.equalsIgnoreCase("n.") && b[17] != null)
					xx += ", pl.";
				else if(b[22] != null)
					xx += ",";

				s = new SpannableString(xx);
				s.setSpan(new ForegroundColorSpan(DictionaryConfig.secondaryColor), 0,xx.length(), 0);
				s.setSpan(new RelativeSizeSpan(0.7f), 0, xx.length(), 0);
				spString =  TextUtils.concat(spString," ",s);

			}
			// Slot 6 goes in square brackets.
			xx = b[6];
			if(xx != null)
			{
				xx =  "[" + xx + "]";
				s = new SpannableString(xx);
				s.setSpan(new ForegroundColorSpan(DictionaryConfig.secondaryColor), 0,xx.length(), 0);
				s.setSpan(new RelativeSizeSpan(0.7f), 0, xx.length(), 0);
				spString =  TextUtils.concat(spString," ",s);

			}
			xx = buildDetailText(b);
			if(!(xx.equalsIgnoreCase("")) && xx != null)
			{
				s = new SpannableString(xx );
				s.setSpan(new ForegroundColorSpan(DictionaryConfig.secondaryColor), 0,xx.length(), 0);
				s.setSpan(new RelativeSizeSpan(0.7f), 0, xx.length(), 0);
				spString = TextUtils.concat(spString," ",s);
			}
			if(spString != null)
				mainText.setText(spString);

			// Slot 4 is the explanation; only text containing "(formula:" goes through
			// toLocalDigits and gets the bold typeface.
			xx = b[4];
			if(engExp != null)
			{
				engExp.setText("");
				engExp.setVisibility(View.GONE);
				engExp.setTypeface(null);
				engExp.setTextSize(SpDictionaryActivity.getHeaderFontSize());
				engExp.setTextColor(DictionaryConfig.explanationColor);

				if(xx != null )
				{
					engExp.setVisibility(View.VISIBLE);
					if(xx.contains("(formula:")){  
						xx = toLocalDigits(b[4]);
						engExp.setTypeface(DictionaryConfig.typefaceBold, Typeface.NORMAL);
					}  
					engExp.setText(xx);
				}

			}
			// Slot 5 is split into lines; Arabic lines get a right-to-left mark and Arabic
			// punctuation, others pass unchanged, and the last newline is trimmed.
			xx = b[5];
			if(arabicMeanings != null)
			{	
				arabicMeanings.setText("");
				arabicMeanings.setTextSize(SpDictionaryActivity.getSmallFontSize());

				arabicMeanings.setVisibility(View.GONE);
				if(xx != null)
				{	
					arabicMeanings.setVisibility(View.VISIBLE);

					String []  lines = xx.split("\n");

					xx = "";
					for (String v : lines) {
						if(ArabicUtils.isArabic(v))
						{
							xx += "\u200F" +	toArabicPunctuation(v) +	 "\n";
						}
						else
						{
							xx += v +	 "\n";
						}

					}
					if(xx.endsWith("\n"))
						xx = xx.substring(0, xx.length() -1);
					s = new SpannableString(xx);

					s.setSpan(new ForegroundColorSpan(DictionaryConfig.noteColor), 0,xx.length(), 0);
					s.setSpan(	new SpTypeFace("monospace", DictionaryConfig.typefaceLight), 0, xx.length(), 0);

					arabicMeanings.setText(s);

				}
			}

			// initialize extra text for this row
			extraText = "";

			if(extraTextView != null)
			{	
				extraTextView.setText("");
				extraTextView.setTextSize(SpDictionaryActivity.getHeaderFontSize());

				extraTextView.setVisibility(View.GONE);

				// display phrasal verb

				xx = b[19];
				// Slots 19, 18, 20, 9 and 10 are appended as labelled sections, each starting with
				// a newline, so the combined text begins with an empty line.
				if(xx != null)
				{	
					extraText += "\n" + "Phrasal Verb(s): " + "\n" +  xx ;
				}

				// display idiom
 
				xx = b[18];
				if(xx != null)
				{	
					extraText += "\n" +  "Idiom(s): "  + "\n" + xx;
				}
 
				// display derivatives 
  
				xx = b[20];
 
				if(xx != null)
				{	
					extraText +=  "\n" + "Derivative(s): " + "\n" +  xx;
				}

				// display synonyms

				xx = b[9];
				if(xx != null)
				{
					extraText += "\n" + "[Synonym]: " +  xx ;
				}
				xx = b[10];
				if(xx != null)
				{
					extraText +=  "\n" + "[Antonym]: " +  xx ;
				}

				if(extraText != null && !(extraText.isEmpty()) )
				{
					xx = "";
					// Each line gets a newline plus a direction mark: right-to-left with Arabic
					// punctuation for Arabic lines, left-to-right for the rest; the left-to-right
					// mark is what the digit scan below searches for.
					String []  lines = extraText.split("\n");

					for (String v : lines) {
						if(ArabicUtils.isArabic(v))
						{
							xx += "\n\u200F" +	toArabicPunctuation(v) ;
						}
						else
						{
							xx += "\n\u200E" + v +"";
						}

					}
					if(xx.endsWith("\n"))
						xx = xx.substring(0, xx.length() -1);

					s = new SpannableString(xx);

					s.setSpan(new ForegroundColorSpan(DictionaryConfig.noteColor), 0,xx.length(), 0);
					// Only the first occurrence of each label is styled; each label is appended at
					// most once.
					int ix = xx.indexOf("Phrasal Verb(s): ");
					if(ix != -1)
					{
						s.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), ix, ix +  "Phrasal Verb(s): ".length() ,0);
						s.setSpan(new ForegroundColorSpan(DictionaryConfig.headwordColor), ix,ix+  "Phrasal Verb(s): ".length(), 0);

					}
					ix = xx.indexOf("Idiom(s): ");
					if(ix != -1)
					{
						s.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), ix, ix +  "Idiom(s): ".length() ,0);
						s.setSpan(new ForegroundColorSpan(DictionaryConfig.headwordColor), ix,ix+  "Idiom(s): ".length(), 0);

					}
					ix = xx.indexOf("Derivative(s): ");
					if(ix != -1)
					{
						s.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), ix, ix +  "Derivative(s): ".length() ,0);
						s.setSpan(new ForegroundColorSpan(DictionaryConfig.headwordColor), ix,ix+  "Derivative(s): ".length(), 0);

					}

					ix = xx.indexOf("[Synonym]: ");
					if(ix != -1)
					{
						s.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), ix, ix +  "[Synonym]: ".length() ,0);
						s.setSpan(new ForegroundColorSpan(DictionaryConfig.headwordColor), ix,ix+  "[Synonym]: ".length(), 0);

					}
					ix = xx.indexOf("[Antonym]: ");
					if(ix != -1)
					{
						s.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), ix, ix +  "[Antonym]: ".length() ,0);
						s.setSpan(new ForegroundColorSpan(DictionaryConfig.headwordColor), ix,ix+  "[Antonym]: ".length(), 0);

					}

					// bold every line that starts with a digit
					for (int i = 0; i <=  9; i++) {
						int c = 0;
						ix = 0;

						String index2 = String.valueOf(i);

						// Each match is a non-Arabic line whose first character is this digit; the
						// span runs from the mark to the next newline and the search resumes
						// there. E.g. for a newline, a left-to-right mark and "1 to run" followed
						// by another line, the match at index 1 is bolded up to the newline at
						// index 10.
						while((c = xx.indexOf("\u200e" + index2, ix)) != -1)
						{
							ix = xx.indexOf("\n", c);
							if(ix == -1)
							{
								// last line: bold up to the end of the text
								s.setSpan(new StyleSpan(Typeface.BOLD), c, xx.length(), 0);
								break;
							}
							s.setSpan(new StyleSpan(Typeface.BOLD), c, ix ,0);

						}

					}


					extraTextView.setVisibility(View.VISIBLE);
					extraTextView.setText(s);
				}


			}



			if(keywordHistoryText != null)
			{	
				keywordHistoryText.setText("");
				keywordHistoryText.setVisibility(View.GONE);
				keywordHistoryText.setTextSize(SpDictionaryActivity.getHeaderFontSize());
				keywordHistoryText.setTextColor(DictionaryConfig.secondaryColor);

				// Slot 8 appears in square brackets in the secondary colour.
				xx = b[8];
				if(keywordHistoryText != null && xx != null)
				{
					keywordHistoryText.setVisibility(View.VISIBLE);
					xx =  "[" + xx + "]";
					keywordHistoryText.setText(	xx);
				}
			}

			ImageView wordImage = (ImageView)x.findViewById(R.id.word_image);
			// Slot 15 names an image; a tap opens Atlas/Dict/Images/<name>.jpg under storagePath
			// full screen.
			String wordImageName = b[15];

			if(wordImageName != null){
				wordImage.setVisibility(View.VISIBLE);
				File dir = new File(DictionaryConfig.atlasDir);

				String imagePath = DictionaryConfig.storagePath + "/Atlas/Dict/Images/" + wordImageName + ".jpg";
				wordImage.setOnClickListener(new ImageClickListener(this, imagePath, wordImageName));
			}
			else{

				wordImage.setVisibility(View.GONE);
			}

			// Captured per row, because the static currentHeadword changes with every row bound.
			String keyword	= currentHeadword;
			ImageView ttsImage = (ImageView)x.findViewById(R.id.tts_image);
			// Slot 16 names the pronunciation file that SpeakTouchListener hands to playVoice.
			String speechString	=  b [16];

			if(ttsImage != null){
				// The icon is resized from the activity's current settings on every bind.
				ViewGroup.LayoutParams layoutParams = ttsImage.getLayoutParams();
				layoutParams.height = SpDictionaryActivity.getIconHeight();
				layoutParams.width = SpDictionaryActivity.getIconWidth();

				if(ttsImage != null)
				{
					ttsImage.setOnTouchListener(new SpeakTouchListener(this, ttsImage,  speechString,arabicMeanings,keyword));

				}
			}



			// Compares the list position, not the reader row, with the activity's selection.
			if(index == SpDictionaryActivity.getSelectedPosition())
				x.setBackgroundColor(DictionaryConfig.selectedColor);
			else
				x.setBackgroundColor(DictionaryConfig.unselectedColor);

			return x;
		}

		return x;
	}

}

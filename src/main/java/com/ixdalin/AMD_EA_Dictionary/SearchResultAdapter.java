/*
 * Backs the search-result list with a word list read from an index file. When a word is picked, it
 * fills the search screen's detail views from that word's dictionary row. The constructor opens
 * and parses the index, and any failure sets the static unavailable flag. While that flag is set,
 * getCount reports zero rows and getView returns null. getView and showEntry both read the word
 * list one record past the list position. showEntry also installs a TtsImageTouchListener, which
 * later calls playVoice or the stored TextToSpeech.
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.app.Activity;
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
import com.ixdalin.LowlevelClasses.BookHeader;
import com.ixdalin.LowlevelClasses.FieldReader;

import media.file.util.FileCopier;

import java.io.File;
import java.io.RandomAccessFile;

public final class SearchResultAdapter extends BaseAdapter
{
	private RandomAccessFile dictFile = null;
	private BookHeader indexFile = null;
	/**
	 * Static so that the static playVoice can hand it to FileDownloader. showEntry also casts it
	 * to Activity to find the TTS image.
	 */
	private static Context context = null;
	private FieldReader wordList = null;
	private DictionaryData dictionary = null;
	TextToSpeech tts = null;
	int currentId;
	String lastHeadword, headword;
	private static DictionaryStore state;
	/**
	 * Static, so it reflects the most recently constructed adapter for every instance and for
	 * isUnavailable.
	 */
	private static boolean unavailable = false;
	
	public SearchResultAdapter()
	{}
	
	public SearchResultAdapter(Context context, DictionaryData dictionary, TextToSpeech tts)
	{
		state = null;
		unavailable = false;
		try
		{
			if (new File(DictionaryConfig.atlasDir).exists())
			{
				this.dictFile = new RandomAccessFile(DictionaryConfig.atlasDir + "Dict/AMDEASRH.CMP", "r");
			}
			// When the atlas directory is missing, dictFile is still null here. The check below
			// then marks the adapter unavailable, and so does any exception thrown along the way.
			this.indexFile = new BookHeader(this.dictFile, 0);
			if ((this.dictFile == null) || (this.indexFile == null) || (this.indexFile.parse() != 1))
			{
				unavailable = true;
				return;
			}
			this.wordList = new FieldReader(this.dictFile, 0, this.indexFile);
		}
		catch (Exception e)
		{
			// On either failure path the constructor returns before dictionary, context and tts
			// are stored. Those fields keep their defaults, and the static context keeps its
			// previous value.
			unavailable = true;
			return;
		}
		this.dictionary = dictionary;
		SearchResultAdapter.context = context;
		this.tts = tts;
	}
	
	/**
	 * Plays the recorded mp3 named by spec, or fetches it when it is not on disk. The first
	 * character of spec picks a subfolder: '1' to '9' give a folder of that digit, and any other
	 * character gives an empty folder name. For example, "3ab" maps to EVoices/3/3ab.mp3. An empty
	 * spec throws at charAt(0). An existing recording is copied to storagePath/voice.mp3, and that
	 * copy is what MediaPlayer plays. The player is released on completion, or in the catch block
	 * if setup fails.
	 */
	public static void playVoice(String spec)
	{
		String fName = "";
		String dirP = null;
		File dirPath = null;
		if (new File(DictionaryConfig.atlasDir).exists())
			dirPath = new File(DictionaryConfig.storagePath+"/Atlas/Dict/EVoices/");
		else
			dirPath = new File(DictionaryConfig.storagePath+"/Atlas/Dict/EVoices/");
		dirP = dirPath.getAbsolutePath();
		char first = spec.charAt(0);
		switch (first)
		{
			case '1': fName = "1"; break;
			case '2': fName = "2"; break;
			case '3': fName = "3"; break;
			case '4': fName = "4"; break;
			case '5': fName = "5"; break;
			case '6': fName = "6"; break;
			case '7': fName = "7"; break;
			case '8': fName = "8"; break;
			case '9': fName = "9"; break;
		}
		String temp = DictionaryConfig.storagePath+"/voice.mp3";
		File vPath = new File(dirP);
		if (!vPath.exists())
			vPath.mkdirs();
		File vPath1 = new File(dirP + "/" + fName);
		if (!vPath1.exists())
			vPath1.mkdirs();
		vPath1 = new File(dirP + "/" + fName + "/" + spec + ".mp3");
		dirP = vPath1.getAbsolutePath();
		if (vPath1.exists())
		{
			MediaPlayer mp = null;
			try
			{
		        mp = new MediaPlayer();
				FileCopier.copy(dirP,temp);
				vPath1 = new File(temp);
				if (vPath1.exists())
				{
					mp.setDataSource(vPath1.getAbsolutePath());
					mp.prepare();
					mp.setOnCompletionListener(MediaPlayer::release);
					mp.start();
				}
			}
			catch (Exception e)
			{
				if (mp != null)
					mp.release();
				e.printStackTrace();
			}
		}
		else
		{
			// When the file is missing, it is downloaded to the local path from a remote folder
			// with the same layout. Nothing plays on this call; the sound plays on a later call
			// once the file exists.
			String vPathP = "http://storage.example/win8/Dict/EVoices/" + fName + "/" + spec + ".mp3";
			FileDownloader fd = new FileDownloader(context);
			fd.download(vPathP, dirP);
		}
		// temp is never null here, so the temporary copy is deleted whenever it exists, whichever
		// branch ran.
		if (temp != null)
		{
			vPath1 = new File(temp);
			if (vPath1.exists())
				vPath1.delete();
		}
	}
	
	public static boolean isUnavailable()
	{
		return unavailable;
	}
	
    /**
     * Shows the entry for a list position. The dictionary row id comes from field 1 of word-list
     * record position + 1, clamped to the last record. With 101 records, position 99 reads record
     * 100, and position 100 also reads record 100. Each detail view is cleared and hidden before
     * it is refilled, so nothing from the previous entry stays visible.
     */
    public final void showEntry(int position)
    {
    	state = new DictionaryStore();
    	if ((position + 1) >= this.wordList.getCount())
    		position = this.wordList.getCount() - 1;
    	else
    		position++;
    	
        this.wordList.selectField(position, 1);
        // currentId is set even when the method returns early just below because dictionary data
        // is missing.
        this.currentId = Integer.parseInt(this.wordList.readValue());
		String[] wText = new String[25];
		String ttsData;
		if ((this.dictionary == null)||(this.dictionary.getDictionaryData() == null))
			return;
		// Each block below tests its wText slot for null, so any slot that readRow leaves unset is
		// simply skipped.
		this.dictionary.getDictionaryData().readRow(this.currentId, wText);
    	TextView defView = SpDicSearchActivity.getDefinitionView();
		if (defView != null)
		{
			defView.setText("");
			CharSequence charSequence = null;
			
			// Slot 1 is drawn in headword colour and followed by a space. Its plain text also goes
			// to the separate headword view.
			headword = wText[1];
			ForegroundColorSpan fgs;
			RelativeSizeSpan rss;
			TypefaceSpan ts1;
			SpannableString spannableString = null;
			if (headword != null)
			{
				spannableString = new SpannableString(headword);
				fgs = new ForegroundColorSpan(DictionaryConfig.headwordColor);
				rss = new RelativeSizeSpan(1f);
				ts1 = new TypefaceSpan("Bold");
				spannableString.setSpan(fgs, 0, headword.length(), 0);
				spannableString.setSpan(rss, 0, headword.length(), 0);
				spannableString.setSpan(ts1, 0, headword.length(), 0);
				charSequence = TextUtils.concat(spannableString, " ");
			}
			TextView headView = SpDicSearchActivity.getHeadwordView();
			if (headView != null)
			{
				headView.setText(headword);
			}
			SpTypeFace tf = new SpTypeFace("monospace", DictionaryConfig.typefaceRegular);
			
			// Slot 23 is shown in parentheses and slot 6 in square brackets, both at 70% size in
			// the secondary colour.
			String form = wText[23];
			if (form != null)
			{
				String temp = "(" + form + ")";
				SpannableString ss6 = new SpannableString(temp);
				ForegroundColorSpan fgs9 = new ForegroundColorSpan(DictionaryConfig.secondaryColor);
				RelativeSizeSpan rss9 = new RelativeSizeSpan(0.7f);
				ss6.setSpan(fgs9, 0, temp.length(), 0);
				ss6.setSpan(rss9, 0, temp.length(), 0);
				ss6.setSpan(tf, 0, temp.length(), 0);
				charSequence = TextUtils.concat(charSequence,ss6);
			}
			
			// Word-class suffix rules: "n." with slot 17 set becomes "n., pl."; otherwise, slot 22
			// being set adds a comma. For example, "v." with slot 22 set shows "v.,".
			String wordCls = wText[2];
			if (wordCls != null)
			{
				if (wordCls.equalsIgnoreCase("n."))
				{
					if (wText[17] != null)
						wordCls += ", pl.";
					else if (wText[22] != null)
						wordCls += ",";
				}
				else if (wText[22] != null)
					wordCls += ",";
				spannableString = new SpannableString(wordCls);
				fgs = new ForegroundColorSpan(DictionaryConfig.secondaryColor);
				rss = new RelativeSizeSpan(0.7f);
				spannableString.setSpan(fgs, 0, wordCls.length(), 0);
				spannableString.setSpan(rss, 0, wordCls.length(), 0);
				charSequence = TextUtils.concat(charSequence, " ", spannableString);
			}
			
			String pron = wText[6];
			if (pron != null)
			{
				String temp = "[" + pron + "]";
		        SpannableString ss5 = new SpannableString(temp);
		   		ForegroundColorSpan fgs8 = new ForegroundColorSpan(DictionaryConfig.secondaryColor);
		   		RelativeSizeSpan rss8 = new RelativeSizeSpan(0.7f);
		   		ss5.setSpan(fgs8, 0, temp.length(), 0);
		   		ss5.setSpan(rss8, 0, temp.length(), 0);
				charSequence = TextUtils.concat(charSequence, " ", ss5);
			}
			
			String verbForms = DictionaryAdapter.buildDetailText(wText);
			if ((!verbForms.equalsIgnoreCase(""))&&(verbForms != null))
			{
				spannableString = new SpannableString(verbForms);
				fgs = new ForegroundColorSpan(DictionaryConfig.secondaryColor);
				rss = new RelativeSizeSpan(0.7f);
				spannableString.setSpan(fgs, 0, verbForms.length(), 0);
				spannableString.setSpan(rss, 0, verbForms.length(), 0);
				charSequence = TextUtils.concat(charSequence, " ", spannableString);
			}
			if (charSequence != null)
				defView.setText(charSequence);
		}
		TextView posView = SpDicSearchActivity.getPosView();
		String pos;
		if (posView != null)
		{
			posView.setText("");
			posView.setVisibility(TextView.GONE);
			pos = wText[3];
			if (pos != null)
			{
				posView.setVisibility(TextView.VISIBLE);
				String temp = "[" + pos + "]";
				posView.setText(temp);
			}
		}
    	TextView pronView = SpDicSearchActivity.getPronunciationView();
    	String pronunciation;
    	pronunciation = wText[4];
		if (pronView != null)
		{
			pronView.setText("");
			pronView.setVisibility(TextView.GONE);
			// The typeface is reset so that a bold face set for an earlier formula entry does not
			// carry over.
			pronView.setTypeface(null);
			if (pronunciation != null)
			{
				pronView.setVisibility(TextView.VISIBLE);
				// Text containing "(formula:" is passed through toLocalDigits and shown in the
				// bold typeface.
				if (pronunciation.contains("(formula:"))
				{
					String temp = DictionaryAdapter.toLocalDigits(wText[4]);
					pronunciation = temp;
					pronView.setTypeface(DictionaryConfig.typefaceBold,Typeface.NORMAL);
				}
				pronView.setText(pronunciation);
			}
		}
    	TextView noteView = SpDicSearchActivity.getNoteView();
    	String text = wText[5];
    	if (noteView != null)
    	{
    		noteView.setText("");
    		noteView.setVisibility(TextView.GONE);
    		if (text != null)
    		{
    			noteView.setVisibility(TextView.VISIBLE);
    			String delim = "\n";
    			String nText = "";
    			// Each line is handled on its own. Lines that ArabicUtils reports as Arabic get a
    			// right-to-left mark and converted punctuation; other lines are kept as they are.
    			// The newline added after the last line is then removed.
    			String[] tem = text.split(delim);
    			for (String part : tem)
    			{
    				if (ArabicUtils.isArabic(part))
    					nText += "\u200F" + DictionaryAdapter.toArabicPunctuation(part) + "\n";
    				else
    					nText += part + "\n";
    			}
    			if (nText.endsWith("\n"))
    				nText = nText.substring(0, nText.length() - 1);
    	        SpannableString ss = new SpannableString(nText);
           		ForegroundColorSpan fgs2 = new ForegroundColorSpan(DictionaryConfig.noteColor);
           		SpTypeFace tf1 = new SpTypeFace("monospace", DictionaryConfig.typefaceLight);
           		ss.setSpan(fgs2, 0, nText.length(), 0);
           		ss.setSpan(tf1, 0, nText.length(), 0);
    			noteView.setText(ss);
    		}
    	}
    	TextView relatedR = SpDicSearchActivity.getRelatedView();
    	String full = "";
    	if (relatedR != null)
    	{
    		relatedR.setText("");
    		relatedR.setVisibility(TextView.GONE);
        
    		// Slots 19, 18, 20, 9 and 10 are joined under their labels, in that order. When slot
    		// 19 is absent, the text starts with a newline. The first split part is then empty and
    		// becomes a line holding only the left-to-right mark.
    		if (wText[19] != null)
    			full = "Phrasal Verb(s): " + "\n" + wText[19];
    		if (wText[18] != null)
    			full += "\n" + "Idiom(s): " + "\n" + wText[18];
    		if (wText[20] != null)
    			full += "\n" + "Derivative(s): " + "\n" + wText[20];
    		if (wText[9] != null)
    			full += "\n" + "[Synonym]: " + wText[9];
    		if (wText[10] != null)
    			full += "\n" + "[Antonym]: " + wText[10];
    		if ((full != null)&&(!full.isEmpty()))
    		{
    			String delim = "\n";
    			String nText = "";
    			String[] tem = full.split(delim);
    			for (String part : tem)
    			{
    				// Unlike the note block, non-Arabic lines here get a left-to-right mark. The
    				// digit loop below relies on that mark to find lines that start with a digit.
    				if (ArabicUtils.isArabic(part))
    					nText += "\u200F" + DictionaryAdapter.toArabicPunctuation(part) + "\n";
    				else
    					nText += "\u200E" + part + "\n";
    			}
    			if (nText.endsWith("\n"))
    				nText = nText.substring(0, nText.length() - 1);
    	        SpannableString ss = new SpannableString(nText);
            	StyleSpan ss6 = null;
           		ForegroundColorSpan fgs2 = new ForegroundColorSpan(DictionaryConfig.noteColor);
           		ss.setSpan(fgs2, 0, nText.length(), 0);
           		// Each label is styled bold italic in headword colour over exactly its own length:
           		// 17 characters for "Phrasal Verb(s): ", and 10, 15, 11 and 11 for the others.
           		// indexOf finds only the first occurrence of each label.
           		if (nText.indexOf("Phrasal Verb(s): ") != -1)
           		{
           			ss6 = new StyleSpan(android.graphics.Typeface.BOLD_ITALIC);
           			ForegroundColorSpan fgs88 = new ForegroundColorSpan(DictionaryConfig.headwordColor);
               		ss.setSpan(ss6, nText.indexOf("Phrasal Verb(s): "), nText.indexOf("Phrasal Verb(s): ")+17, 0);
               		ss.setSpan(fgs88, nText.indexOf("Phrasal Verb(s): "), nText.indexOf("Phrasal Verb(s): ")+17, 0);
           		}
           		if (nText.indexOf("Idiom(s): ") != -1)
           		{
           			ss6 = new StyleSpan(android.graphics.Typeface.BOLD_ITALIC);
           			ForegroundColorSpan fgs888 = new ForegroundColorSpan(DictionaryConfig.headwordColor);
               		ss.setSpan(ss6, nText.indexOf("Idiom(s): "), nText.indexOf("Idiom(s): ")+10, 0);
               		ss.setSpan(fgs888, nText.indexOf("Idiom(s): "), nText.indexOf("Idiom(s): ")+10, 0);
           		}
           		if (nText.indexOf("Derivative(s): ") != -1)
           		{
           			ss6 = new StyleSpan(android.graphics.Typeface.BOLD_ITALIC);
           			ForegroundColorSpan fgs8888 = new ForegroundColorSpan(DictionaryConfig.headwordColor);
               		ss.setSpan(ss6, nText.indexOf("Derivative(s): "), nText.indexOf("Derivative(s): ")+15, 0);
               		ss.setSpan(fgs8888, nText.indexOf("Derivative(s): "), nText.indexOf("Derivative(s): ")+15, 0);
           		}
           		if (nText.indexOf("[Synonym]: ") != -1)
           		{
           			ss6 = new StyleSpan(android.graphics.Typeface.BOLD_ITALIC);
           			ForegroundColorSpan fgs88 = new ForegroundColorSpan(DictionaryConfig.headwordColor);
               		ss.setSpan(ss6, nText.indexOf("[Synonym]: "), nText.indexOf("[Synonym]: ")+11, 0);
               		ss.setSpan(fgs88, nText.indexOf("[Synonym]: "), nText.indexOf("[Synonym]: ")+11, 0);
           		}
           		if (nText.indexOf("[Antonym]: ") != -1)
           		{
           			ss6 = new StyleSpan(android.graphics.Typeface.BOLD_ITALIC);
           			ForegroundColorSpan fgs888 = new ForegroundColorSpan(DictionaryConfig.headwordColor);
               		ss.setSpan(ss6, nText.indexOf("[Antonym]: "), nText.indexOf("[Antonym]: ")+11, 0);
               		ss.setSpan(fgs888, nText.indexOf("[Antonym]: "), nText.indexOf("[Antonym]: ")+11, 0);
           		}
           		// bold every left-to-right line that starts with a digit
           		for (int i = 0; i <= 9; i++)
           		{
           			String temp = "\u200E" + String.valueOf(i);
           			int index = 0;
           			int start;
           			// Searching resumes from the end of the line just styled, so each line is
           			// bolded once. When that end equals the text length, the next indexOf returns
           			// -1 and the loop stops.
           			while ((start = nText.indexOf(temp, index)) != -1)
           			{
           				index = nText.indexOf("\n", start);
           				// the last line has no trailing newline
           				if (index == -1)
           					index = nText.length();
                   		StyleSpan ss66 = new StyleSpan(android.graphics.Typeface.BOLD);
                   		ss.setSpan(ss66, start, index, 0);
           			}
           		}
           		relatedR.setVisibility(TextView.VISIBLE);
           		relatedR.setText(ss);
    		}
    	}
    	TextView lemmView = SpDicSearchActivity.getInflectionView();
    	if (lemmView != null)
    	{
    		lemmView.setText("");
    		lemmView.setVisibility(TextView.GONE);
    	}
    	String lemma = wText[8];
    	if (	lemmView != null)
    	{
    		if (lemma != null)
		    	if (lemmView != null)
		    	{
		    		lemmView.setVisibility(TextView.VISIBLE);
		    		String temp = "[" + lemma + "]";
					lemmView.setText(temp);
		    	}
    	}
    	this.lastHeadword = headword;
    	// The TTS image is found on the Activity held in the static context. A fresh
    	// TtsImageTouchListener is set for each entry, so the voice key from slot 16 and the note
    	// view always match the entry shown.
    	ImageView ttsImg = (ImageView)((Activity)context).findViewById(R.id.srh_tts_image);
    	ttsData = wText[16];
    	if ((ttsImg != null))
    	{
    		ViewGroup.LayoutParams params = ttsImg.getLayoutParams();
    		params.height = SpDictionaryActivity.getIconHeight();
    		params.width = SpDictionaryActivity.getIconWidth();
        	ttsImg.setOnTouchListener(new TtsImageTouchListener(this,ttsImg,ttsData,noteView));
    	}
    }
    
	/** Highlights the word at index and shows its entry. */
	public final void setSelectedIndex(int index)
	{
		SpDicSearchActivity.selectedIndex = index;
		// An index outside 0 to getCount() - 1, such as -1, still updates selectedIndex but shows
		// no entry.
		if (index >= 0 && index < getCount())
			showEntry(index);
	}

	public final int getCurrentId()
	{
		return this.currentId;
	}

	@Override
    public final int getCount()
    {
		// One fewer than the word-list count, because rows start at record 1. For example, 101
		// records give 100 rows.
		if (unavailable)
			return (0);
    	if (this.wordList != null)
    		return (this.wordList.getCount() - 1);
    	else
    		return (0);
    }
    
	@Override
    public final Object getItem(int index)
    {
        return (null);
    }
    
	@Override
    public final long getItemId(int index)
    {
        return (0);
    }

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null;
		if (unavailable)
			return (null);
		view = convertView;
		if ((view == null)&&(context != null))
			view = LayoutInflater.from(context).inflate(R.layout.srch_item, parent, false);
		if (view != null)
		{
			TextView word = (TextView)view.findViewById(R.id.key_word);
			// Field 3 of record position + 1 supplies the row text. A missing value is shown as
			// the literal "null".
			this.wordList.selectField(position + 1, 3);
			if (word != null)
			{
				word.setTextColor(DictionaryConfig.headwordColor);
				word.setText(this.wordList.readValue() != null ? this.wordList.readValue() : "null");
			}
		}
        // The background is set on every call because a recycled row keeps the colour of the row
        // it showed before.
        if (position == SpDicSearchActivity.getSelectedIndex())
        	view.setBackgroundColor(DictionaryConfig.selectedColor);
        else
        	view.setBackgroundColor(DictionaryConfig.unselectedColor);
		return view;
	}
}

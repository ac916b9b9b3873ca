/*
 * Process-wide settings for the dictionary app: storage locations under external storage, a fixed
 * colour palette, font and icon sizes, display dimensions, digit tables and the dictionary file
 * names. Every field is static, so a value set by one screen is seen by every other. The float and
 * int size fields start at zero and the typefaces at null until some caller assigns them.
 */
package com.ixdalin.AMD_EA_Dictionary;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;

public final class DictionaryConfig {

	/**
	 * Resolved once, when the class is first loaded. atlasDir and every path built from it reuse
	 * this value.
	 */
	public static final String storagePath = Environment.getExternalStorageDirectory().getPath();


	
	public static float defaultTitleFontSize;
	
	public static float defaultHeaderFontSize;
	
	public static float defaultBodyFontSize;
	
	public static float defaultSmallFontSize;
	
	public static int defaultIconHeight;

	public static int defaultIconWidth;

	/**
	 * Both start at zero and nothing in this class assigns them, so readers see zero until other
	 * code sets them.
	 */
	public static int displayWidth = 0;
	
	public static int displayHeight = 0;
		
	public static final int headwordColor = Color.rgb(0, 115, 85);

	public static final int unselectedColor = Color.rgb(255, 255, 255);

	public static final int selectedColor = Color.rgb(156, 221, 205);

	public static final int colorBlack = Color.rgb(0, 0, 0);

	public static final int secondaryColor = Color.rgb(34, 68, 68);

	public static final int explanationColor = Color.rgb(0, 0, 0);

	public static final int colorHint = Color.rgb(0, 0, 0);

	public static final int historySelectedColor = Color.rgb(0, 114, 86);

	public static final int colorSurface = Color.rgb(255, 255, 255);

	public static final int colorGreenDeep = Color.rgb(0, 114, 86);

	public static final int colorPale = Color.rgb(198, 241, 230);

	public static final int colorSoft = Color.rgb(156, 232, 199);

	public static final int noteColor = Color.rgb(0, 0, 0);

	public static final int colorTint = Color.rgb(209, 242, 228);

	public static final int colorGreenAlt = Color.rgb(0, 114, 86);

	public static final int colorEdge = Color.rgb(0, 0, 0);

	public static final int colorPaper = Color.rgb(255, 255, 255);

	public static final int historySelectedTextColor = Color.rgb(255, 255, 255);

	public static final int colorOutline = Color.rgb(0, 114, 86);
	
	
	 /**
	  * Root folder for all dictionary data. DictionaryData appends "Dict/" and a name from
	  * dictionaryFiles, so id 2 gives storagePath + "/Lexicon/Dict/ENGDIC.PK".
	  */
	 public static final String atlasDir = storagePath + "/Lexicon/";
	
	 /**
	  * The two tables are parallel: index i holds the subscript form and the plain form of digit
	  * i, so a digit can be mapped between the two styles by its position.
	  */
	 static String[] subscriptDigits = {"₀", "₁", "₂", "₃", "₄", "₅", "₆", "₇", "₈", "₉"};
	
     static String[] digits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
	
     // indexed by dictionary id - 1; unused ids stay null
     public static final String[] dictionaryFiles = { 
	
		"COMPDIC.PK",
		
		"ENGDIC.PK",
		
		"ELE_ENGDIC.PK",
		
		"MECH_ENGDIC.PK",
		
		"CHEM_ENGDIC.PK",
		
		"ARCH_ENGDIC.PK",
		
		"SCIENDIC.PK",
		
		"MEDDIC.PK",
		
		"BUSDIC.PK",
		
		"LAWDIC.PK",
		
		"POLDIC.PK",
		
		"RELDIC.PK",
		
		"MILDIC.PK",
		
		"SPTDIC.PK",
		
		null,
		
		null,
		
		null, 
		
		null, 
		
		"AMDEA.PK",
		
		"GEOPDIC.PK",
		
		"GLODIC.PK",
		
		"COMPH.PK"

	 };


	/**
	 * All three start null, and nothing in this class loads them.
	 */
	public static Typeface typefaceRegular = null;

	public static Typeface typefaceBold = null;
	
	public static Typeface typefaceLight = null;
	
}

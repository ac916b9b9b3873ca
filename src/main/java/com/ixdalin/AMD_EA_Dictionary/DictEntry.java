/*
 * Mutable holder for one dictionary entry's numeric id, text and audio path, each set through its
 * own setter.
 */
package com.ixdalin.AMD_EA_Dictionary;

public final class DictEntry {
	
	private int id;
	
	private String text;
	
	private String audioPath;
	
	public final void setId(int value) {
		id = value;
	}

	public final void setText(String value) {
		text = value;
	}

	public final void setAudioPath(String value) {
		audioPath = value;
	}

}

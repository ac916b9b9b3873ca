package com.ixdalin.AMD_EA_Dictionary;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A TypefaceSpan that draws with the given typeface; without one it falls back to the family.
 */
public final class SpTypeFace extends TypefaceSpan {

	private final Typeface typeface;

	public SpTypeFace(String family, Typeface typeface) {
		super(family);
		this.typeface = typeface;
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		if (typeface == null)
			super.updateDrawState(paint);
		else
			paint.setTypeface(typeface);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		if (typeface == null)
			super.updateMeasureState(paint);
		else
			paint.setTypeface(typeface);
	}
}

package com.dalritra.android.util;

import android.text.Spanned;
import android.text.SpannableStringBuilder;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

/**
 * HTML helpers whose tag handler also receives the element's attributes.
 */
public class MHtml {

	/**
	 * Called for each tag the HTML converter does not handle itself, at its opening and closing.
	 */
	public interface TagHandler {
		void handleTag(boolean opening, String tag, SpannableStringBuilder output, XMLReader xmlReader,
				Attributes attributes);
	}

	/**
	 * The last span of the given kind in the text, or null when there is none.
	 */
	public static Object getLast(Spanned text, Class kind) {
		Object[] spans = text.getSpans(0, text.length(), kind);
		if (spans.length == 0) {
			return null;
		}
		return spans[spans.length - 1];
	}
}

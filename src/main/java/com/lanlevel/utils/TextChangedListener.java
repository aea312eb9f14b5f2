/*
 * Callback that receives both the previous text and the new text when the text changes.
 */
package com.lanlevel.utils;

public interface TextChangedListener {
	void onTextChanged (String oldText, String text);
}

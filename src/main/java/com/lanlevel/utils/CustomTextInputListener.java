/*
 * Declares platform hooks that request text input through a callback and toggle the on-screen
 * keyboard.
 */
package com.lanlevel.utils;

import com.badlogic.gdx.Input;

public interface CustomTextInputListener {
	void getTextInput(Input.TextInputListener listener, String title, String text, String hint, boolean multiLine, boolean password);
	void setOnscreenKeyboardVisible(boolean visible, boolean multiLine);
}

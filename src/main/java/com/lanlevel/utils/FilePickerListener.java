package com.lanlevel.utils;

/**
 * The result arrives only through the ImagePickedListener callbacks; this method returns nothing.
 */
public interface FilePickerListener {
	/**
	 * Pick an image using a platform service.
	 */
	void pickImage(String type, ImagePickedListener listener);
}

package com.lanlevel.utils;

/**
 * Callback interface
 */
public interface ImagePickedListener {
	/**
	 * Called right before image picking process was started using platform services, good for show process indicator, user wait.
	 */
	void onPre();

	/**
	 * Called when image picking succeeded, received path and filename
	 *
	 * @param path     is the path to picked file on the device file system. Available as platform specific file path.
	 * @param fileName is just the file name, without the path to it.
	 *                 <p/>
	 *                 e.g. super/duper/folder/with/file.txt => file.txt
	 */
	void onSuccess(String path, String fileName);

	/**
	 * Called when any error occurred during the image picking process. Passed error string can be used for further examination of the error
	 *
	 * @param errorMessage - string repsenting error messgae
	 */
	void onFailed(String errorMessage, String fileName);

	/**
	 * Called when image picking process was finished. This method is called after both onSuccess or onFailed methods were used.
	 */
	void onPost();

}

package com.lanlevel.utils;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.ScreenUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ScreenshotFactory {
	private static final String SSDIRECTORY = "screenshot";
	/**
	 * Shared across calls; it keeps names distinct when two shots get the same timestamp text.
	 */
	private static int counter = 1;

	/**
	 * Take a screenshot of the whole screen and save it as a PNG file
	 *
	 * @return The path of screen shot file or NULL if it could not be created
	 */
	public static String takeScreenShot(String basePath) {
		String directory = basePath + "/" + SSDIRECTORY + "/";
		// A fixed format, so the name holds no separator or colon that a locale's date-time text
		// may bring.
		final String timeStamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.ROOT).format(Calendar.getInstance().getTime());
		String filename = timeStamp + "_" + "screenshot" + "_" + (counter++) + ".png";
		String fFull = directory + filename;
		String filePath;
		Pixmap pixmap;
		// Reads the whole current framebuffer; this needs the rendering thread with a current GL
		// context.
		pixmap = getScreenshot(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
		//Save Pixmap to file
		if (Gdx.files.isExternalStorageAvailable()) {
			// External storage is preferred, local storage is the fallback, and the method returns
			// null if neither is available.
			FileHandle ssFile = Gdx.files.external(fFull);
			// Writing the PNG first also creates the directory that the .nomedia file goes into.
			PixmapIO.writePNG(ssFile, pixmap);
			//Gallery may pick this screenshots as media files => Use .nomedia file to disable it
			if (Gdx.app.getType() == Application.ApplicationType.Android) {
				// Created once per directory; an empty file is enough.
				if (!Gdx.files.external(directory + ".nomedia").exists()) {
					Gdx.files.external(directory + ".nomedia").writeString("", false);
				}
			}
			// The returned path is relative to the chosen storage root, not absolute.
			filePath = ssFile.path();
		} else if (Gdx.files.isLocalStorageAvailable()) {
			FileHandle ssFile = Gdx.files.local(fFull);
			PixmapIO.writePNG(ssFile, pixmap);
			//Gallery may pick this screenshots as media files => Use .nomedia file to disable it
			if (Gdx.app.getType() == Application.ApplicationType.Android) {
				if (!Gdx.files.local(directory + ".nomedia").exists()) {
					Gdx.files.local(directory + ".nomedia").writeString("", false);
				}
			}
			filePath = ssFile.path();
		} else {
			filePath = null;
		}
		pixmap.dispose();
		return filePath;
	}

	static private Pixmap getScreenshot(int x, int y, int w, int h, boolean yDown) {
		// Flipping Pixmap if y is down
		final Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(x, y, w, h);

		if (yDown) {
			// Flip the pixmap upside down
			ByteBuffer pixels = pixmap.getPixels();
			// Assumes 4 bytes per pixel (RGBA8888). Example: w=2, h=3 gives 24 bytes with 8 per
			// row.
			int numBytes = w * h * 4;
			byte[] lines = new byte[numBytes];
			int numBytesPerLine = w * 4;
			// Row i of the copy takes source row h-1-i, which reverses GL's bottom-first row
			// order.
			for (int i = 0; i < h; i++) {
				((Buffer) pixels).position((h - i - 1) * numBytesPerLine);
				pixels.get(lines, i * numBytesPerLine, numBytesPerLine);
			}
			((Buffer) pixels).clear();
			// After clear, the rows are written back from position 0 into the pixmap's own buffer.
			pixels.put(lines);
		}
		return pixmap;
	}

}

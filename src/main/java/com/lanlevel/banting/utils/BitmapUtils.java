/*
 * Image helpers for the upload flow: decoding a bitmap from a content URI, copying a URI's bytes
 * into a file, cropping to a centered square, scaling, and compressing a bitmap to PNG or JPEG by
 * file extension. The file methods report failure by returning null or false and logging the
 * exception rather than throwing. The exception is save, which passes a FileNotFoundException to
 * its caller; saveToCache wraps that call.
 */
package com.lanlevel.banting.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public final class BitmapUtils {
  public static Bitmap fromUri(Context context, Uri uri) {
    Bitmap bitmap = null;
    if (context != null && uri != null) {
      InputStream in = null;
      try {
        in = context.getContentResolver().openInputStream(uri);
        // decodeStream returns null for data it cannot decode, so callers get null both for
        // unreadable URIs and for non-image content.
        bitmap = BitmapFactory.decodeStream(in);
      } catch (FileNotFoundException e) {
        StringWriter errors = new StringWriter();
        e.printStackTrace(new PrintWriter(errors));
        Log.v("AsianPoker", e.getLocalizedMessage() + " , " + errors.toString());
      } finally {
        if (in != null) {
          try {
            in.close();
          } catch (IOException e) {

          }
        }
      }
    }
    return bitmap;
  }

  public static File saveUriToCache(Context context, Uri uri, String filenameWithoutExtension) {
    File result = null;
    if (context == null)
      return result;
    if (uri == null)
      return result;
    if (filenameWithoutExtension == null || filenameWithoutExtension.isEmpty())
      return result;

    boolean success = false;

    // The extension comes from the URI's last path segment. Only a null or empty segment gives no
    // extension and a null result; a segment without a dot is used whole.
    String path = uri.getLastPathSegment();
    String extension = FileUtils.getFileExtension(path);
    if (extension != null) {
      File targetFile = FileUtils.getCacheFileForFilename(context,
        filenameWithoutExtension + "." + extension);
      result = saveUriToFile(uri, context, targetFile);
      success = true;
    }

    if (!success)
      result = null;

    return result;
  }

  public static File saveUriToFile(Uri uri, Context context, File targetFile) {
    File result = null;
    if (context == null)
      return result;
    if (targetFile == null)
      return result;
    if (uri == null)
      return result;

    result = targetFile;
    boolean success = false;
    BufferedInputStream in = null;
    FileOutputStream fout = null;
    try {
      in = new BufferedInputStream(context.getContentResolver().openInputStream(uri));
      fout = new FileOutputStream(targetFile);
      byte[] buffer = new byte[1024];
      int read;
      while ((read = in.read(buffer)) != -1) {
        fout.write(buffer, 0, read);
      }
      success = true;
    } catch (IOException e) {
      StringWriter errors = new StringWriter();
      e.printStackTrace(new PrintWriter(errors));
      Log.v("AsianPoker", e.getLocalizedMessage() + " , " + errors.toString());
    } finally {
      // Each stream is closed in its own try, so a failing close on one still closes the other.
      if (in != null) {
        try {
          in.close(); // Source
        } catch (IOException e) {}
      }
      if (fout != null) {
        try {
          fout.close(); // Target
        } catch (IOException e) {}
      }
    }

    if (!success)
      result = null;

    return result;
  }

  public static Bitmap cropCenteredSquare(Bitmap bitmap) {
    // Crop to 1:1 Aspect-ratio based on the smaller edge.
    int height = bitmap.getHeight();
    int width = bitmap.getWidth();
    if (height != width) {
      int newSize = Math.min(width, height);
      // Example: a 400 by 300 bitmap gives newSize 300, x 50 and y 0, trimming 50 pixels from each
      // side.
      int x = (width - newSize) / 2;
      int y = (height - newSize) / 2;
      bitmap = Bitmap.createBitmap(bitmap,
        x,
        y,
        newSize,
        newSize);
    }
    return bitmap;
  }

  public static Bitmap resize(Bitmap bitmap, int w, int h) {
    // No resize if already has desired size.
    int height = bitmap.getHeight();
    int width = bitmap.getWidth();
    // Scaling ignores the aspect ratio, which is why the upload task crops to a square first;
    // filtering is on for smoother results. A bitmap that already matches is returned as the same
    // instance.
    if (!(height == h && width == w)) {
      bitmap = Bitmap.createScaledBitmap(bitmap,
          w,
          h,
          true);
    }
    return bitmap;
  }

  public static boolean save(Bitmap bitmap, File file) throws FileNotFoundException {
    boolean result = false;
    if (file == null || bitmap == null)
      return result;

    // The stream is opened before the extension lookup because opening it creates the file, and
    // getFileExtension(File) returns null for a file that does not exist.
    OutputStream outputStream = new FileOutputStream(file);
    // supports .jpg, .jpeg, and .png
    String extension = FileUtils.getFileExtension(file);
    if (extension == null) {
      // do nothing.
    } else {
      // The comparison is case-insensitive, so Photo.PNG and photo.jpeg both match; any other
      // extension leaves the result false.
      if (extension.toLowerCase().contentEquals("png")) {
        result = bitmap.compress(Bitmap.CompressFormat.PNG,
          100,
          outputStream);
      } else if (extension.toLowerCase().contentEquals("jpg") || extension.toLowerCase().contentEquals("jpeg")) {
        result = bitmap.compress(Bitmap.CompressFormat.JPEG,
          100,
          outputStream);
      }
    }
    try {
      outputStream.close();
    } catch (IOException e) {}

    return result;
  }

  public static File saveToCache(Bitmap bitmap, Context context, String filename) {
    File result = null;
    if (context == null)
      return result;
    if (bitmap == null)
      return result;
    if (filename == null || filename.isEmpty())
      return result;

    // getCacheFileForFilename only builds the path; save creates the file.
    result = FileUtils.getCacheFileForFilename(context, filename);
    boolean saved = false;

    try {
      saved = save(bitmap, result);
    } catch (FileNotFoundException e) {
      StringWriter errors = new StringWriter();
      e.printStackTrace(new PrintWriter(errors));
      Log.v("AsianPoker", e.getLocalizedMessage() + " , " + errors.toString());
    }

    if (!saved)
      result = null;

    return result;
  }
}

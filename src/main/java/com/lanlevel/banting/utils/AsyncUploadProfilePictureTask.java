/*
 * Uploads picked images as profile pictures in the background. For each URI it reads the MIME
 * extension, decodes the image, crops it to a centered square, scales it to 160 by 160, saves it
 * to the app cache and posts it to the upload URL. Each URI publishes exactly one progress pair of
 * index and status code, which the UI-thread callback turns into a success or failure message on
 * the optional listener. The task returns how many uploads got HTTP 200.
 */
package com.lanlevel.banting.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.lanlevel.utils.ImagePickedListener;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;

public class AsyncUploadProfilePictureTask extends AsyncTask<Uri, Integer, Integer> {
  private final Context context;
  private final String uploadUri;
  /**
   * May be null; every callback checks it before use.
   */
  private final ImagePickedListener imagePickedListener;

  public AsyncUploadProfilePictureTask(Context context,
                                       String uploadUri,
                                       ImagePickedListener imagePickedListener) {
    this.context = context;
    this.uploadUri = uploadUri;
    this.imagePickedListener = imagePickedListener;
  }

  @Override
  protected void onPreExecute() {
    if (imagePickedListener != null)
      imagePickedListener.onPre();
  }

  @Override
  protected Integer doInBackground(Uri... params) {
    // Counts only uploads answered with HTTP 200; other response codes are still reported but not
    // counted.
    int filesUploaded = 0;
    int count = params.length;
    for (int i = 0; i < count; i++) {
      boolean invalidFile = false;
      Uri uri = params[i];
      String extension = FileUtils.getMimeExtension(context, uri);
      if (extension == null) {
        invalidFile = true;
      } else {
        Bitmap bitmap = BitmapUtils.fromUri(context, uri);
        if (bitmap != null) {
          bitmap = BitmapUtils.cropCenteredSquare(bitmap);
          if (bitmap != null) {
            bitmap = BitmapUtils.resize(bitmap,
                    160,
                    160);
            if (bitmap == null) {
              invalidFile = true;
            } else {
              File file = BitmapUtils.saveToCache(bitmap, context, String.valueOf(i) + "." + extension);
              if (file != null) {
                boolean uploaded = false;
                try {
                  int serverResponseCode = FileUtils.uploadFileSynchronously(uploadUri, file);
                  if (serverResponseCode == HttpURLConnection.HTTP_OK) {
                    filesUploaded++;
                  }

                  // A -1 returned without an exception, for an empty upload URL or a missing file,
                  // is reported here and is read the same way as an IO failure.
                  publishProgress(i, serverResponseCode);

                  uploaded = true;
                } catch (IOException e) {
                  StringWriter errors = new StringWriter();
                  e.printStackTrace(new PrintWriter(errors));
                  Log.v("AsianPoker", e.getLocalizedMessage() + " , " + errors.toString());
                }

                if (!uploaded) {
                  publishProgress(i, -1);
                }
              } else {
                publishProgress(i, -2);
              }
            }
          } else {
            invalidFile = true;
          }
        } else {
          invalidFile = true;
        }
      }

      // Status -3 covers an unknown MIME type and any decode, crop or resize step that returns
      // null.
      if (invalidFile) {
        publishProgress(i, -3);
      }

      // Cancellation is checked only after a URI is fully processed, so the current upload always
      // finishes first.
      if (isCancelled()) break;
    }
    return filesUploaded;
  }

  @Override
  protected void onProgressUpdate(Integer... progress) {
    // progress[1] is the status code. The codes -3, -2 and -1 map to an invalid image, a cache
    // save failure and an upload failure; HTTP 200 maps to success, and any other server code to
    // an upload failure.
    if (progress[1] == -3) {
      if (imagePickedListener != null)
        imagePickedListener.onFailed("upload-fail-title",
          "upload-incorrect-description");
    } else if (progress[1] == -2) {
      if (imagePickedListener != null)
        imagePickedListener.onFailed("upload-save-fail-title",
          "upload-save-fail-description");
    } else if (progress[1] == -1) {
      if (imagePickedListener != null)
        imagePickedListener.onFailed("upload-fail-title",
          "upload-fail-description");
    } else if (progress[1] == HttpURLConnection.HTTP_OK) {
      if (imagePickedListener != null)
        imagePickedListener.onSuccess("upload-success-title",
          "upload-success-description");
    } else {
      if (imagePickedListener != null)
        imagePickedListener.onFailed("upload-fail-title",
          "upload-fail-description");
    }
  }

  @Override
  protected void onPostExecute(Integer result) {
    if (imagePickedListener != null)
      imagePickedListener.onPost();
  }
}

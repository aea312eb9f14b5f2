/*
 * File helpers for the profile picture upload. They build cache file paths, find an extension from
 * a content URI's MIME type or from a file name, and post one file as a multipart form with
 * HttpURLConnection, returning the server's status code.
 */
package com.lanlevel.banting.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class FileUtils {
  public static File getCacheFileForFilename(Context context, String filenameWithExtension) {
    // Only builds the path inside the app cache directory; nothing is created on disk.
    return new File(context.getCacheDir(), filenameWithExtension);
  }

  public static String getMimeExtension(Context context, Uri uri) {
    String result = null;
    if (context == null)
      return result;
    if (uri == null)
      return result;

    String mime = context.getContentResolver().getType(uri);
    // getExtensionFromMimeType returns null for a MIME type it does not know, which the upload
    // task treats as an invalid file.
    result = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);

    return result;
  }

  public static String getFileExtension(String fileNameWithExtension) {
    String result;

    if (fileNameWithExtension == null || fileNameWithExtension.isEmpty())
      return null;

    int index = fileNameWithExtension.lastIndexOf(".");
    // Example: photo.tar.png gives png. With no dot, lastIndexOf is -1, so the whole name is
    // returned.
    result = fileNameWithExtension.substring(index + 1);
    return result;
  }

  public static String getFileExtension(File file) {
    String result = null;
    if (file == null)
      return result;
    // A missing file gives null even when its name has an extension.
    if (!file.exists())
      return result;

    String filename = file.getName();

    result = getFileExtension(filename);

    return result;
  }

  public static int uploadFileSynchronously(String sourceUri, File sourceFile) throws IOException {
    // Bad arguments give -1 without opening a connection, the same code the upload task uses for
    // IO failures.
    if (sourceUri == null || sourceUri.isEmpty())
      return -1;
    if (sourceFile == null || !sourceFile.exists())
      return -1;

    Log.v("AsianPoker", "uploading " + sourceFile.getName() + " to " + sourceUri);

    HttpURLConnection conn;
    DataOutputStream dos;
    FileInputStream fileInputStream;
    String lineEnd = "\r\n";
    String twoHyphens = "--";
    String boundary = "*****";
    int bytesRead, maxBufferSize = 8 * 1024;

    conn = (HttpURLConnection)new URL(sourceUri).openConnection();
    dos = null;
    fileInputStream = null;
    try {
      // Allow Inputs & Outputs
      conn.setDoInput(true);
      conn.setDoOutput(true);
      conn.setUseCaches(false);

      // Enable POST method
      conn.setRequestMethod("POST");

      conn.setRequestProperty("Connection", "Keep-Alive");
      conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
      conn.setRequestProperty("uploaded_file", sourceFile.getName());

      // The multipart framing written below takes 90 bytes besides the file name and content.
      int size = (int)sourceFile.length() + 90 + sourceFile.getName().length();
      // Fixed-length streaming sends the body without buffering it, but the bytes written below
      // must total exactly this size. Any change to the framing strings must therefore change the
      // constant too.
      conn.setFixedLengthStreamingMode(size);
      fileInputStream = new FileInputStream(sourceFile);
      dos = new DataOutputStream(conn.getOutputStream());

      dos.writeBytes(twoHyphens + boundary + lineEnd);
      dos.writeBytes("Content-Disposition: form-data; name=\"uploaded_file\";filename=\"" + sourceFile.getName() + "\"" + lineEnd);
      dos.writeBytes(lineEnd);

      // create a buffer of maximum size
      byte[] buffer = new byte[maxBufferSize];

      // read file and write it into form...
      while ((bytesRead = fileInputStream.read(buffer)) > 0) {
        dos.write(buffer, 0, bytesRead);
      }
      // send multipart form data necessary after file data...
      dos.writeBytes(lineEnd);
      dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

      // Response from server (Code and message)
      int serverResponseCode = conn.getResponseCode();
      String serverResponseMessage = conn.getResponseMessage();

      Log.v("AsianPoker", "HTTP Response is : " + serverResponseMessage + ": " + serverResponseCode);

      return serverResponseCode;
    } finally {
      if (dos != null) {
        try {
          dos.flush();
          dos.close();
        } catch (IOException e) {
        }
      }
      if (fileInputStream != null) {
        try {
          fileInputStream.close();
        } catch (IOException e) {
        }
      }
      conn.disconnect();
    }
  }
}

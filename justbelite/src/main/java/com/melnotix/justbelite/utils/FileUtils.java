package com.melnotix.justbelite.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class FileUtils {

  private static final String TAG = "VPFileUtils";


  public static File[] getImageFiles(File mediaFileDir) {
    return mediaFileDir.listFiles(new ImageFileFilter());
  }


  public static String getFilename(String inFile) {
    return new File(inFile).getName();
  }


  public static String getFileExtension(String filename) {
    // Used when there is no dot or the only dot is the first character, as in ".png".
    String extension = "NoExtension";
    int lastPeriodIndex = filename.lastIndexOf('.');
    if (lastPeriodIndex > 0) {
      extension = filename.substring(lastPeriodIndex + 1);
    }
    return extension;
  }


  public static String createFilenameBasedOnTimestamp(String filename) {
    String extension = getFileExtension(filename);
    // Milliseconds since the epoch, so two calls in the same millisecond give the same name.
    String timestamp = Long.toString(new Date().getTime());
    String timestampedFilename = timestamp + "." + extension;
    return timestampedFilename;
  }


  public static boolean deleteFile(String canonFileName) {
    boolean successfullyDeleted = false;
    File fileToDelete = new File(canonFileName);
    try {
      // delete returns false instead of throwing when the file is missing; the catch covers
      // runtime failures such as security errors.
      successfullyDeleted = fileToDelete.delete();
    } catch (Exception e) {
      // Don't do anything
    }
    return successfullyDeleted;
  }


  public static String getImagesDir(Context context)
      throws IOException {
    File filesDir = context.getFilesDir();
    // Images live in the app's private files directory, matching openFileOutput below.
    return filesDir.getCanonicalPath();
  }


  public static boolean copyImageToFile(Context context, Bitmap bitmap, String filename) {
    FileOutputStream fos = null;
    try {
      fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
      // PNG is lossless, so the quality value 100 is ignored; a failed compress returns false.
      if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
        return false;
      }
    } catch (FileNotFoundException e) {
      return false;
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException e) {
          // ignored
        }
      }
    }
    return true;
  }


  /**
   * Copies an input file to a destination file.
   *
   * @param canonSourceFilename
   * canonical form of the input filename
   *
   * @param canonDestinationFilename
   * canonical form of the destination filename
   *
   * @throws IOException
   * if the files cannot be opened, read, written or closed
   */
  public static void copyFile(File canonSourceFilename, File canonDestinationFilename)
      throws IOException {
    // Read chunks of up to 100000 bytes; read returns -1 at end of stream.
    byte[] buf = new byte[100000];

    BufferedInputStream in = null;
    BufferedOutputStream out = null;
    try {
      try {
        in = new BufferedInputStream(new FileInputStream(canonSourceFilename));
        out = new BufferedOutputStream(new FileOutputStream(canonDestinationFilename));
      } catch (IOException ioe) {
        throw ioe;
      }

      int curLength = in.read(buf);
      while (curLength > -1) {
        out.write(buf, 0, curLength);
        curLength = in.read(buf);
      }

    } catch (IOException e) {
      throw e;
    } finally {
      try {
        // Input is closed before output; an exception closing input skips closing output.
        if (in != null) {
          in.close();
        }

        if (out != null) {
          out.flush();
          out.close();
        }
      } catch (IOException ioe) {
        throw ioe;
      }
    }
  }


  /**
   * Copies an input stream into a file in the given directory.
   *
   * @param is the stream to copy
   * @param relativeFilename name of the file to create
   * @param extractDir directory to create the file in
   * @throws IOException
   */
  public static void copyFile(InputStream is, String relativeFilename, File extractDir)
      throws IOException {
    // relativeFilename is appended as is, so a name containing path separators writes outside
    // extractDir.
    String canonDestinationFilename = extractDir.getCanonicalPath() + '/' + relativeFilename;
    byte[] buf = new byte[100000];

    BufferedInputStream in = null;
    BufferedOutputStream out = null;
    try {
      try {
        in = new BufferedInputStream(is);
        out = new BufferedOutputStream(new FileOutputStream(canonDestinationFilename));
      } catch (IOException ioe) {
        throw ioe;
      }

      int curLength = in.read(buf);
      while (curLength > -1) {
        out.write(buf, 0, curLength);
        curLength = in.read(buf);
      }

    } catch (IOException e) {
      throw e;
    } finally {
      try {
        if (in != null) {
          in.close();
        }

        if (out != null) {
          out.flush();
          out.close();
        }
      } catch (IOException ioe) {
        throw ioe;
      }
    }
  }

}

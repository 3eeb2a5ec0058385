package com.melnotix.justbe.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class FileUtils {
	
	private static final String TAG = "VPFileUtils";

	/**
	 * 
	 * Gets the image files
	 * 
	 * @param fileDir
	 * @return
	 */
	public static File[] getImageFiles(File fileDir) {
		// listFiles returns null when the directory does not exist or cannot be read, so callers
		// indexing the result must handle null.
		FileFilter filter = new ImageFileFilter();
		File[] files = fileDir.listFiles(filter);
		return files;
	}

	/**
	 * Gets the filename from a fullfilename (including path)
	 * 
	 * @param canonicalFilename
	 * @return
	 */
	public static String getFilename(String canonicalFilename) {
		String filename = new File(canonicalFilename).getName();
		return filename;
	}
	
	/**
	 * Gets the file file extension from a filename (without path)
	 * 
	 * @param filename (no path)
	 * @return
	 */
	public static String getFileExtension(String filename) {
		String extension = "NoExtension";
		// A dot at index zero marks a hidden file, not an extension; "photo.png" gives "png",
		// ".profile" and "photo" give "NoExtension".
		int lastDotIndex = filename.lastIndexOf('.');
		if (lastDotIndex > 0) {
			extension = filename.substring(lastDotIndex + 1);
		}
		return extension;
	}
	
	/**
	 * Replaces the base name with the current time milliseconds string.
	 * 
	 * @param inFilename
	 * @return
	 */
	public static String createFilenameBasedOnTimestamp(String inFilename) {
		
		String outFilename = null;
		String extension = getFileExtension(inFilename);
		// Names made within the same millisecond collide, so two calls in quick succession can
		// produce the same output name.
		String milliSeconds = Long.toString(new Date().getTime());
		// Only the extension of the input survives; "cat.jpg" at time 1700000000000 becomes
		// "1700000000000.jpg".
		outFilename = milliSeconds + "." + extension;
		return outFilename;
	}
	
	/**
	 * Deletes a file given its complete filename
	 * @param canonicalFilename
	 * @return
	 */
	public static boolean deleteFile(String canonicalFilename) {
		File fileToDelete = new File(canonicalFilename);
		
		boolean fileSuccessfullyDeleted = false;
		
		try {
			// delete returns false rather than throwing when the file is missing, so false covers
			// both missing and undeletable files.
			fileSuccessfullyDeleted = fileToDelete.delete();
		} catch (Exception e) {
			// deletion failed; report false
		}
		return fileSuccessfullyDeleted;
	}

	/**
	 * Get the directory for image files for this application
	 * 
	 * @param context
	 * @return
	 * @throws IOException
	 */
	public static String getImagesDir(Context context) throws IOException {
		// The images live directly in the app's private files directory, not in a subdirectory.
		String canonicalFilesDir = context.getFilesDir().getCanonicalPath();
		return canonicalFilesDir;
	}

	/**
	 * Copies a bitmap image to a file (PNG) with the given name
	 * 
	 * @param context
	 * The application context 
	 * @param bitmapImage
	 * The image to save
	 * @param desiredFilename
	 * The name of the file being output
	 * @return
	 */
	public static boolean copyImageToFile(Context context, Bitmap bitmapImage, String desiredFilename) {

		FileOutputStream fos = null;
		boolean imageSaveSucceeded = false;

		try {
			// MODE_PRIVATE overwrites any existing file of the same name.
			fos = context.openFileOutput(desiredFilename, Context.MODE_PRIVATE);
			
			// PNG is lossless, so the quality value 100 has no effect; the file name need not end
			// in ".png" for this format to be written.
			// Success means that the file opened and compress wrote the whole image.
			imageSaveSucceeded = bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);

		} catch (FileNotFoundException e) {
			// the image could not be saved; report false
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					// ignoring since we can only do our best
				}
			}
		}
		return imageSaveSucceeded;
	}

	/**
	 * Copy a file from one location to our destination directory
	 * @param is - The file input stream
	 * @param relativeFilename
	 * @param outputFileDir
	 * @throws IOException
	 */
	public static void copyFile(InputStream is, String relativeFilename,
			File outputFileDir) throws IOException {

		// A relative name containing separators must point into existing subdirectories or the
		// stream will fail to open.
		String canonDestinationFilename = outputFileDir.getCanonicalPath() + "/"
				+ relativeFilename;

		BufferedInputStream bis = null;
		BufferedOutputStream fos = null;

		byte[] buf = new byte[100000];

		int size = 0;

		try {
			bis = new BufferedInputStream(is);
			fos = new BufferedOutputStream(new FileOutputStream(
					canonDestinationFilename));
			// read returns zero or more bytes until -1 at end of stream; zero-length writes are
			// harmless.
			while ((size = bis.read(buf)) > -1) {
				fos.write(buf, 0, size);
			}
			
		} catch (IOException ioe) {
			throw ioe;
		} finally {

			try {

				// The input is closed before the output is flushed; if closing the input throws,
				// the output is never flushed or closed.
				if (bis != null) {
					bis.close();
				}

				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (IOException ioe) {
				throw ioe;
			}
		}
	}
	
	/**
	 * Copies a file using buffered streams.
	 * 
	 * @param canonSourceFilename
	 *            The canonical filename path
	 * @param canonDestinationFilename
	 *            The absolute pathname to the output file
	 * @throws IOException
	 */
	public static void copyFile(File canonSourceFilename,
			File canonDestinationFilename) throws IOException {

		byte[] buf = new byte[100000];

		int size = 0;

		BufferedInputStream bis = null;
		BufferedOutputStream fos = null;

		try {

			bis = new BufferedInputStream(new FileInputStream(
					canonSourceFilename));
			fos = new BufferedOutputStream(new FileOutputStream(
					canonDestinationFilename));
			// Bytes are copied until end of file, so an existing destination is overwritten in
			// full.
			while ((size = bis.read(buf)) > -1) {
				fos.write(buf, 0, size);
			}
		} catch (IOException ioe) {
			throw ioe;
		} finally {
			try {
				if (bis != null) {
					bis.close();
				}
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (IOException ioe) {
				throw ioe;
			}
		}
	}
}

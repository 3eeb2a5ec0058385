package com.melnotix.justbe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melnotix.justbe.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Functions hit the filesystem.
 */
public class ImagesDao
{

	private static final String TAG = "VPImagesDao";

	/**
	 * Gets a fresh copy of all the images in the data directory
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<GalleryItem> getImages(Context context)
	{

		File rootDataDir = context.getFilesDir();

		// The file listing and its order come from FileUtils.getImageFiles; the index positions
		// used by the other methods here rely on that order.
		File[] imageFilesInOurDataDirectory = FileUtils.getImageFiles(rootDataDir);

		// Change bitmap options to be less memory intensive
		BitmapFactory.Options options = new BitmapFactory.Options();
		// ARGB_8888 is 4 bytes per pixel; the memory saving comes only from the sample size.
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inSampleSize = GlobalState.BITMAP_OPTION_IN_SAMPLE_SIZE;

		ArrayList<GalleryItem> galleryItems = new ArrayList<GalleryItem>();

		for (int i = 0; i < imageFilesInOurDataDirectory.length; i++)
		{
			File f = imageFilesInOurDataDirectory[i];

			Bitmap bitmap;

			try
			{
				// decodeFile returns null for a file it can't decode, and that null is still
				// wrapped in a GalleryItem.
				bitmap = BitmapFactory.decodeFile(f.getCanonicalPath(), options);

				GalleryItem galleryItem = new GalleryItem(f.getName(), bitmap);

				galleryItems.add(galleryItem);

			}
			catch (IOException e)
			{
			}
		}

		return galleryItems;
	}

	/**
	 * Get image count. Useful so we may only perform this operation once in PagerActivity
	 * 
	 * @param context
	 * @return The number of images that we have.
	 */
	public static int getImageCount(Context context)
	{
		File rootDataDir = context.getFilesDir();

		File[] imageFilesInOurDataDirectory = FileUtils.getImageFiles(rootDataDir);

		return imageFilesInOurDataDirectory.length;
	}

	/**
	 * Gets image for usage in ImagePagerActivity
	 * 
	 * @param context
	 * @param position
	 * @param sampleSize
	 * @return
	 */
	public static Bitmap getImage(Context context, int position, int sampleSize)
	{

		Bitmap bitmap = null;

		File rootDataDir = context.getFilesDir();

		File[] imageFilesInOurDataDirectory = FileUtils.getImageFiles(rootDataDir);

		// Change bitmap options to be less memory intensive
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inSampleSize = sampleSize;

		// Walks to the index instead of reading it directly, so a position outside the range
		// returns null rather than throwing.
		for (int i = 0; i < imageFilesInOurDataDirectory.length; i++)
		{
			// only manipulate the fragment we want
			if (position != i)
			{
				continue;
			}
			else
			{
				File f = imageFilesInOurDataDirectory[i];

				try
				{
					bitmap = BitmapFactory.decodeFile(f.getCanonicalPath(), options);
				}
				catch (IOException e)
				{
				}

				break;
			}

		}

		return bitmap;
	}

	/**
	 * Attempts to get the filename for the image given
	 * 
	 * @param context
	 * @param position
	 */
	public static String getImageFilename(Context context, int position)
	{
		File rootDataDir = context.getFilesDir();

		File[] imageFilesInOurDataDirectory = FileUtils.getImageFiles(rootDataDir);

		// Unlike getImage, an out-of-range position throws ArrayIndexOutOfBoundsException here.
		File f = imageFilesInOurDataDirectory[position];

		return f == null ? "" : f.getName();
	}

}

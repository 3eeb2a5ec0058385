package com.melnotix.justbelite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melnotix.justbelite.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ImagesDao {
	
	private static final String TAG = "VPImagesDao";
	
	
	/**
	 * Loads all image files from the app's internal files directory as gallery items.
	 * 
	 * @param context
	 * @return
	 */
	public static ArrayList<GalleryItem> getImages(Context context) {
		
		File rootDataDir = context.getFilesDir();
		// A null listing from an unreadable directory makes the loop below throw.
		File[] imageFilesInOurDataDirectory = FileUtils.getImageFiles(rootDataDir); 
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		options.inSampleSize = GlobalState.BITMAP_OPTION_IN_SAMPLE_SIZE;
		
		ArrayList<GalleryItem> items = new ArrayList<GalleryItem>();
		
		for (File imageF : imageFilesInOurDataDirectory) {
			
			try {
				String filename = imageF.getCanonicalPath();
				// decodeFile returns null for an undecodable file, and that null bitmap is still
				// added as an item.
				Bitmap bitmap = BitmapFactory.decodeFile(filename, options);
				String itemTitle = imageF.getName();
				items.add(new GalleryItem(itemTitle, bitmap));
			} catch (IOException e) {
				// we'll just not add it to the list
			}
		}
		return items;
	}

	public static int getImageCount(Context context) {
		
		File rootDataDir = context.getFilesDir();
		
		// Positions depend on listFiles order, which is not guaranteed to be sorted but is reused
		// by all three lookups.
		File[] imageFilesInOurDataDirectory = FileUtils.getImageFiles(rootDataDir); 

		
		// Only the files are counted; no image is decoded here
		
		return imageFilesInOurDataDirectory.length;
	}

	
	/**
	 * Obtain a bitmap for the image file at the given position
	 *  
	 * @param context - activity context
	 * @param position - starting from 0
	 * @return
	 */
	public static Bitmap getImage(Context context, int position, int inSampleSize) {
		
		File rootDataDir = context.getFilesDir();
		
		Bitmap outputBitmap = null;
		
		File[] imageFilesInOurDataDirectory = FileUtils.getImageFiles(rootDataDir); 

		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inSampleSize = inSampleSize;
		
		// Scans to the requested index; a negative or too-large position returns null.
		for (int i = 0; i < imageFilesInOurDataDirectory.length; i++) {
			
			if (position != i) {
				continue;
			} else {
			
				// we found our guy
				try {
					File imageF = imageFilesInOurDataDirectory[i];
					String filename = imageF.getCanonicalPath();
					outputBitmap = BitmapFactory.decodeFile(filename, options);
					
				} catch (IOException e) {
					// no image will be returned
				}
				break;
			}			
		}		
		
		return outputBitmap;
	}

	public static String getImageFilename(Context context, int position) {

		File rootDataDir = context.getFilesDir();
		
		File[] imageFilesInOurDataDirectory = FileUtils.getImageFiles(rootDataDir); 

		// Throws for an out-of-range position; the null check does not cover that case.
		File imageFile = imageFilesInOurDataDirectory[position];
		
		return imageFile == null ? "" : imageFile.getName();
	}

}

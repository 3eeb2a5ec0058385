/*
 * Shows one stored image, chosen by its index in the list of image files. newInstance stores the
 * index in the arguments. onCreate decodes the bitmap through ImagesDao at reduced size, and
 * onCreateView places it in an ImageView. The action bar's home button goes back.
 */
package com.melnotix.justbelite;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImagePagerFragment extends Fragment {
	
	private static final String TAG = "VPImagePagerFragment";
	public static final String SELECTED_IMAGE_POSITION = "SELECTED_IMAGE_POSITION";
	public static final String GALLERY_ITEM_ID_KEY = "GALLERY_ITEM_ID_KEY";
	private Bitmap currentImage;
	private int currentPosition = 0;
	
	// Create instances through newInstance so the arguments are always set.
	public static ImagePagerFragment newInstance(int imageNumberToShow) {
        Bundle args = new Bundle();
        args.putSerializable(GALLERY_ITEM_ID_KEY, imageNumberToShow);
         
        ImagePagerFragment fragment = new ImagePagerFragment();
        fragment.setArguments(args);
        
		return fragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);
		// A sample size of 2 keeps every second pixel on each axis, so a 2000×1000 file becomes a
		// 1000×500 bitmap, using a quarter of the memory.
		int sampleSize = 2;
		// The index was stored as a Serializable Integer, so it is cast back. getImage returns
		// null for an index past the last file, and the view then shows no image.
		currentPosition = (Integer) getArguments().getSerializable(GALLERY_ITEM_ID_KEY);
		currentImage = ImagesDao.getImage(getActivity().getBaseContext(), currentPosition, sampleSize);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		  	// Shows the up arrow, which onOptionsItemSelected turns into back navigation.
		  	getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
		View rootView = inflater.inflate(R.layout.fragment_single_image, parent, false);
		ImageView imageView = (ImageView)rootView.findViewById(R.id.currentImage);
		imageView.setImageBitmap(currentImage);
		return rootView;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().onBackPressed();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}	

}

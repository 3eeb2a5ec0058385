/*
 * Shows one stored image as a page of the image pager. The pager builds each page through
 * newInstance, which keeps the page position in the arguments; onCreate reads it back and decodes
 * the matching image file before onCreateView puts that bitmap into the layout. The action bar's
 * home button goes back to the previous screen.
 */
package com.melnotix.justbe;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImagePagerFragment extends Fragment
{
	private Bitmap currentImage;
	private int currentPosition = 0;

	public static final String GALLERY_ITEM_ID_KEY = "GALLERY_ITEM_ID_KEY";
	public static final String SELECTED_IMAGE_POSITION = "SELECTED_IMAGE_POSITION";

	
	private static final String TAG = "VPImagePagerFragment";

	public static ImagePagerFragment newInstance(int imageNumberToShow)
	{
		// set values
		Bundle args = new Bundle();
		// Stored as a boxed Integer; onCreate casts it back from the same key, so the key and type
		// must stay matched.
		args.putSerializable(GALLERY_ITEM_ID_KEY, imageNumberToShow);
		ImagePagerFragment fragment = new ImagePagerFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Show up icon and menu in action bar
		setHasOptionsMenu(true);

		// Get the image position from the fragment arguments
		currentPosition = (Integer) getArguments().getSerializable(GALLERY_ITEM_ID_KEY);
		// Sample size 2 halves width and height, e.g. a 2000x1500 file decodes to 1000x750; a
		// position past the file list leaves the bitmap null.
		currentImage = ImagesDao.getImage(getActivity().getBaseContext(), currentPosition, 2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		// Show up icon and menu in action bar
		getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);

		View rootView = inflater.inflate(R.layout.fragment_single_image, parent, false);

		ImageView imageView = (ImageView) rootView.findViewById(R.id.currentImage);
		imageView.setImageBitmap(currentImage);

		return rootView;
	}

	//
	// Menu ======================================================================================================
	//
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;

		switch (item.getItemId())
		{
		case android.R.id.home:

		
			getActivity().onBackPressed();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

}

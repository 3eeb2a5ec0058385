package com.melnotix.justbe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

public class ImagePagerActivity extends FragmentActivity
{
	private static final String TAG = "VPImagePagerActivity";

	ViewPager mViewPager;

	

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mViewPager = new ViewPager(this);
		// You need to specify an ID for a ViewPager at runtime
		mViewPager.setId(R.id.viewPager);

		setContentView(mViewPager);

		// try to limit hits to storage; count once
		final int numGalleryItems = ImagesDao.getImageCount(getBaseContext());

		FragmentManager fm = getSupportFragmentManager();

		// Implement the FragmentStatePagerAdapter's abstract class
		mViewPager.setAdapter(new FragmentStatePagerAdapter(fm)
		{

			@Override
			public int getCount()
			{
				// Returns the count taken at creation instead of checking storage on each call.
				return numGalleryItems;
			}

			@Override
			public Fragment getItem(int position)
			{
				return ImagePagerFragment.newInstance(position);
			}

		});

		// Pull intent data from bundle
		Bundle intentBundle = getIntent().getExtras();
		// Throws if the intent has no extras; a missing key gives position 0.
		int startingPositionWeWereGiven = intentBundle.getInt("SELECTED_IMAGE_POSITION");
 
		// Set the starting fragment
		mViewPager.setCurrentItem(startingPositionWeWereGiven);


	}

}

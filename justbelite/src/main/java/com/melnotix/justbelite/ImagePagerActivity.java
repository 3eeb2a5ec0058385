/*
 * Builds a ViewPager in code with a state-keeping adapter that makes one ImagePagerFragment per
 * stored image index.
 */
package com.melnotix.justbelite;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * Shows the stored images in a ViewPager, starting at the position given in the intent.
 */
public class ImagePagerActivity extends FragmentActivity {
	
	private static final String TAG = "VPImagePagerActivity";
	ViewPager mViewPager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		mViewPager = new ViewPager(this);
		// The pager needs an id because FragmentStatePagerAdapter uses the container's id to
		// attach its fragments.
		mViewPager.setId(R.id.viewPager);	
		setContentView(mViewPager);
		
		// Counted once here, so images added or removed later do not change getCount until the
		// activity is created again.
		final int numGalleryItems = ImagesDao.getImageCount(getBaseContext());
		
		FragmentManager fm = getSupportFragmentManager();
		mViewPager.setAdapter(new FragmentStatePagerAdapter(fm) {
			@Override
			public int getCount() {
				return numGalleryItems;
			}		
			@Override
			public Fragment getItem(int position) {
				return ImagePagerFragment.newInstance(position);
			}
		});
		
		
		Bundle extrasBundle = getIntent().getExtras();
		// getInt returns 0 when the key is missing, so the pager then opens on the first image.
		int startingPositionWeWereGiven = extrasBundle.getInt(ImagePagerFragment.SELECTED_IMAGE_POSITION);
		mViewPager.setCurrentItem(startingPositionWeWereGiven);
		
	}
	

}

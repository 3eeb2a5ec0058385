/*
 * Shows the app's stored images in a grid, lets the user add one from the device gallery, and lets
 * them select and delete images. FetchItemsTask loads the items once when the fragment is created
 * and fills the shared galleryItems list. The adapter wraps that list directly, so each change to
 * it is followed by notifyDataSetChanged. Choosing the select menu item sets inDeleteMode, which
 * makes the adapter show checkboxes and ignore image taps; cancel, delete, onPause and onStop
 * clear the mode and restore the UI through cleanupUiAfterCancelOrDelete. The select menu item is
 * hidden whenever the list is empty and the menu exists, since optionsMenu can still be null when
 * items arrive.
 */
package com.melnotix.justbelite;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.melnotix.justbelite.utils.FileUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImagesGridFragment extends Fragment {
	private static final String TAG = "VPImagesGridFragment";

	private View ourView;
	private GridView imagesGridView;
	private GalleryItemAdapter galleryItemAdapter;
	private Menu optionsMenu;
	/**
	 * Shared by the adapter, the load task and the delete steps; it is only cleared, filled or
	 * trimmed, never replaced, so an adapter built over it keeps seeing current contents.
	 */
	private final ArrayList<GalleryItem> galleryItems = new ArrayList<GalleryItem>();
	private Button deleteImagesButton;
	/**
	 * Each getView reads this flag, so changing it only shows on screen after
	 * notifyDataSetChanged.
	 */
	private boolean inDeleteMode = false;
	Toolbar deleteImagesToolbar;
	/**
	 * onActivityResult only handles results carrying this code; the pager activity is started with
	 * code 0, so its results are ignored.
	 */
	private static int RESULT_LOAD_IMAGE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// With a retained instance, onCreate and the load below run once per fragment rather than
		// on each rotation, while onCreateView rebuilds the adapter over the list already held.
		setRetainInstance(true);
		// The result replaces galleryItems in onPostExecute on the UI thread; if the grid view
		// does not exist yet, onCreateView attaches the adapter later.
		new FetchItemsTask(getActivity().getBaseContext()).execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ourView = inflater.inflate(R.layout.fragment_images_grid, container,
				false);
		imagesGridView = (GridView) ourView.findViewById(R.id.imagesGridView);

		deleteImagesToolbar = (Toolbar) ourView
				.findViewById(R.id.imagesGridToolbar);
		deleteImagesToolbar.setVisibility(View.INVISIBLE);

		deleteImagesButton = (Button) ourView
				.findViewById(R.id.deleteImagesButton);
		// The views are new, so delete mode and any earlier selections are reset to match the
		// hidden toolbar.
		inDeleteMode = false;
		setupGalleryItemsAdapter();

		unCheckAllCheckboxes();

		return ourView;
	}

	private void setupGalleryItemsAdapter() {
		// Either can be null when FetchItemsTask finishes before onCreateView, or when the view is
		// not built yet; whichever of the two runs last attaches the adapter.
		if (getActivity() != null && imagesGridView != null) {
			galleryItemAdapter = new GalleryItemAdapter(galleryItems);
			imagesGridView.setAdapter(galleryItemAdapter);
		}
	}

	@Override
	public void onStop() {
		// Both onPause and onStop call this; the inDeleteMode check makes the second call do
		// nothing.
		cancelSelectImagesProcess();
		super.onStop();
	}

	@Override
	public void onPause() {
		cancelSelectImagesProcess();
		super.onPause();
	}

	private void cancelSelectImagesProcess() {
		if (inDeleteMode) {
			inDeleteMode = false;

			cleanupUiAfterCancelOrDelete();

			galleryItemAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Covers a return to this screen with an empty list after the menu was already built.
		if ((galleryItems.size() == 0) && (optionsMenu != null)) {
			hideSelectImagesMenuItem();
		}
	}

	@Override
	public void onDestroy() {
		for (GalleryItem gi : galleryItems) {
			gi.setBitmap(null);
			gi.setFilename(null);
		}
		galleryItems.clear();
		imagesGridView.setAdapter(null);
		galleryItemAdapter = null;
		// A load still running must not reach the menu, which no longer holds this fragment's items.
		optionsMenu = null;
		super.onDestroy();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.menu_images_grid, menu);
		super.onCreateOptionsMenu(menu, menuInflater);
		optionsMenu = menu;

		// Items may have loaded before the menu existed, when FetchItemsTask could not touch it,
		// so the empty case is applied here.
		if ((galleryItems.size() == 0) && (optionsMenu != null)) {
			hideSelectImagesMenuItem();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.menu_item_new_image:
			Intent i = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, RESULT_LOAD_IMAGE);
			break;

		case R.id.menu_item_select_images:
			// Selection starts clean: old flags are cleared, then inDeleteMode is turned on and
			// the grid redrawn so every cell shows an enabled checkbox.
			unCheckAllCheckboxes();
			showAllCheckboxes();

			deleteImagesToolbar.setVisibility(View.VISIBLE);

			// Listeners are set each time selection starts; setting one again replaces the earlier
			// one.
			Button cancelDeleteProcessButton = (Button) ourView
					.findViewById(R.id.cancelDeleteProcessButton);
			cancelDeleteProcessButton
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							inDeleteMode = false;

							cleanupUiAfterCancelOrDelete();

							galleryItemAdapter.notifyDataSetChanged();
						}
					});

			// Delete stays disabled until a checkbox click makes anyItemsAreSelectedForDeletion
			// true.
			deleteImagesButton.setEnabled(false);
			deleteImagesButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handleDeleteSelectedImagesProcess();
				}
			});
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	private void handleDeleteSelectedImagesProcess() {
		new DeleteImagesTask().execute();
	}

	private void cleanupUiAfterCancelOrDelete() {
		unCheckAllCheckboxes();

		deleteImagesToolbar.setVisibility(View.INVISIBLE);

		if ((galleryItems.size() == 0) && (optionsMenu != null)) {
			hideSelectImagesMenuItem();
		}
	}

	private void hideSelectImagesMenuItem() {
		// Needs optionsMenu non-null; each caller in this class checks that first.
		optionsMenu.findItem(R.id.menu_item_select_images).setVisible(false);
	}

	private void showSelectImagesMenuItem() {
		optionsMenu.findItem(R.id.menu_item_select_images).setVisible(true);
	}

	private boolean copyImageToFile(Bitmap bitmap, String fileName) {
		return FileUtils.copyImageToFile(getActivity().getBaseContext(),
				bitmap, fileName);
	}

	/**
	 * A sampleSize of 1 decodes at full size; a value such as 4 decodes every fourth pixel per
	 * side, so a 1000x800 image comes out as 250x200.
	 */
	private Bitmap createBitmapFromFile(String canonicalImagePath, int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inSampleSize = sampleSize;

		return BitmapFactory.decodeFile(canonicalImagePath, options);
	}

	/**
	 * Runs on the main thread from DeleteImagesTask.onPostExecute. If the images directory lookup
	 * throws, no files are removed but the selected items are still dropped from the list.
	 */
	private void deleteSelectedGalleryItems() {
		try {
			String imagesDir = FileUtils.getImagesDir(getActivity());
			for (GalleryItem gi : galleryItems) {
				if (gi.isSelectedForDeletion()) {
					String relativeFilename = gi.getFilename();
					// Item filenames are relative to the images directory, so the full path is
					// rebuilt here.
					String canonFilename = imagesDir + "/" + relativeFilename;
					FileUtils.deleteFile(canonFilename);
				}
			}
		} catch (IOException e) {
		}

		// Removal uses a separate list built after the loop, because removing from galleryItems
		// while iterating over it would throw ConcurrentModificationException.
		List<GalleryItem> galleryItemsToDelete = getGalleryItemsSelectedForDeletion();
		galleryItems.removeAll(galleryItemsToDelete);
	}

	private List<GalleryItem> getGalleryItemsSelectedForDeletion() {
		List<GalleryItem> selectedItems = new ArrayList<GalleryItem>();
		for (GalleryItem gi : galleryItems) {
			if (gi.isSelectedForDeletion()) {
				selectedItems.add(gi);
			}
		}
		return selectedItems;
	}

	private void unCheckAllCheckboxes() {
		for (GalleryItem item : galleryItems) {
			item.setSelectedForDeletion(false);
		}
	}

	/**
	 * Stops at the first selected item; an empty list gives false.
	 */
	private boolean anyItemsAreSelectedForDeletion() {
		for (GalleryItem gi : galleryItems) {
			if (gi.isSelectedForDeletion()) {
				return true;
			}
		}

		return false;
	}

	private void showAllCheckboxes() {
		inDeleteMode = true;
		galleryItemAdapter.notifyDataSetChanged();
	}

	/**
	 * Cell views are recycled through convertView, so getView sets the bitmap, checkbox state,
	 * visibility and listeners on every call, not only when inflating.
	 */
	private class GalleryItemAdapter extends ArrayAdapter<GalleryItem> {
		private static final String TAG = "VPGalleryItemAdapter";

		public GalleryItemAdapter(ArrayList<GalleryItem> items) {
			super(getActivity(), 0, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.gallery_item, parent, false);
			}
			final GalleryItem currentGalleryItem = getItem(position);

			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.gallery_item_imageView);
			imageView.setImageBitmap(currentGalleryItem.getBitmap());

			configureOnClickListener(imageView, position);

			CheckBox checkBox = (CheckBox) convertView
					.findViewById(R.id.gallery_item_checkbox);
			initializeCheckBoxViewBasedOnCurrentState(checkBox);
			// The item holds whichever checkbox currently shows it; a later getView for the same
			// item replaces it.
			currentGalleryItem.setCheckBox(checkBox);

			if (currentGalleryItem.isSelectedForDeletion()) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}

			// No listener is set outside delete mode, when the checkbox is disabled and invisible.
			if (inDeleteMode) {
				checkBox.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Flips the model flag to match the checkbox, which toggles its own
						// checked state on click.
						if (currentGalleryItem.isSelectedForDeletion()) {
							currentGalleryItem.setSelectedForDeletion(false);
						} else {
							currentGalleryItem.setSelectedForDeletion(true);
						}

						updateDeleteButtonVisibility();
					}
				});
			}

			return convertView;
		}

		/**
		 * Enabled exactly when at least one item is selected, so the button cannot start a delete
		 * with nothing chosen.
		 */
		private void updateDeleteButtonVisibility() {
			if (anyItemsAreSelectedForDeletion()) {
				deleteImagesButton.setEnabled(true);
			} else {
				deleteImagesButton.setEnabled(false);
			}
		}

		private void configureOnClickListener(ImageView imageView,
				final int position) {
			// The position is the item's index in galleryItems, passed to ImagePagerActivity as
			// SELECTED_IMAGE_POSITION.
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!inDeleteMode) {
						Intent i = new Intent(getActivity(),
								ImagePagerActivity.class);
						i.putExtra("SELECTED_IMAGE_POSITION",
								position);
						startActivityForResult(i, 0);
					}
				}
			});
		}

		private void initializeCheckBoxViewBasedOnCurrentState(
				CheckBox currentCheckBox) {
			if (inDeleteMode) {
				currentCheckBox.setEnabled(true);
				currentCheckBox.setVisibility(View.VISIBLE);
			} else {
				currentCheckBox.setEnabled(false);
				currentCheckBox.setVisibility(View.INVISIBLE);
			}
		}
	}

	private class FetchItemsTask extends
			AsyncTask<Void, Void, ArrayList<GalleryItem>> {
		private static final String TAG = "VPFetchItemsTask";

		private final Context context;

		/**
		 * Keeps the context for doInBackground, which can't read getActivity(): the fragment may be
		 * detached by the time it runs.
		 */
		public FetchItemsTask(Context context) {
			this.context = context;
		}

		@Override
		protected ArrayList<GalleryItem> doInBackground(Void... params) {
			return ImagesDao.getImages(context);
		}

		@Override
		protected void onPostExecute(ArrayList<GalleryItem> items) {
			// Replaces rather than appends, so the list holds exactly what ImagesDao returned.
			galleryItems.clear();
			galleryItems.addAll(items);
			// Built again here because the grid may have been created while the task ran.
			setupGalleryItemsAdapter();
			hideOrShowSelectImagesMenuItem();
		}

		private void hideOrShowSelectImagesMenuItem() {
			if ((galleryItems.size() == 0) && (optionsMenu != null)) {
				hideSelectImagesMenuItem();
			} else if ((optionsMenu != null) && galleryItems.size() > 0) {
				showSelectImagesMenuItem();
			}
		}
	}

	private class DeleteImagesTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Nothing here: galleryItems is only changed on the UI thread, where the adapter reads it.
			return null;
		}

		@Override
		protected void onPostExecute(Void param) {
			// Runs on the UI thread: the files and items go first, so the redraw reflects them.
			deleteSelectedGalleryItems();
			inDeleteMode = false;
			cleanupUiAfterCancelOrDelete();
			galleryItemAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick gives a result other than RESULT_OK or no data, and both are ignored.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			// The MediaStore DATA column gives the on-disk path of the picked content Uri, which
			// BitmapFactory needs.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getActivity().getContentResolver().query(
					selectedImage, filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String canonicalPictureFilename = cursor.getString(columnIndex);
			cursor.close();

			Bitmap bitmap = createBitmapFromFile(canonicalPictureFilename, 1);
			// The stored name comes from FileUtils.createFilenameBasedOnTimestamp; the item keeps
			// only its file-name part, which deleteSelectedGalleryItems later joins to the images
			// directory.
			String timestampBasedFilename = FileUtils
					.createFilenameBasedOnTimestamp(FileUtils
							.getFilename(canonicalPictureFilename));
			copyImageToFile(bitmap, timestampBasedFilename);

			// The grid keeps a reduced bitmap, decoded as ImagesDao decodes the stored images, and
			// not the full-size one just saved.
			GalleryItem gi = new GalleryItem(
					FileUtils.getFilename(timestampBasedFilename),
					createBitmapFromFile(canonicalPictureFilename, GlobalState.BITMAP_OPTION_IN_SAMPLE_SIZE));
			galleryItems.add(gi);
			galleryItemAdapter.notifyDataSetChanged();

			// Adding the first item shows the select menu item again once the menu exists.
			if (!(galleryItems.size() == 0 || optionsMenu == null)) {
				showSelectImagesMenuItem();
			}

		}
	}
}

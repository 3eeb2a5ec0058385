/*
 * Shows the user's stored images in a grid, lets them add one from the system picker and lets them
 * delete several at once. FetchItemsTask loads the items off the main thread into galleryItems,
 * the one list that GalleryItemAdapter wraps, so every change to the list must be followed by
 * notifyDataSetChanged before the grid shows it. Adding an image copies the picked file into app
 * storage under a timestamp-based name and appends a reduced bitmap. Choosing "select images" sets
 * inDeleteMode, which the adapter reads at bind time to show checkboxes. The delete button then
 * removes the checked files and items and leaves that mode. The "select images" menu item is
 * hidden while the list is empty, but only once optionsMenu has been captured.
 */
package com.melnotix.justbe;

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

import com.melnotix.justbe.utils.FileUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImagesGridFragment extends Fragment {

    private static final String TAG = "VPImagesGridFragment";
    /**
     * Request code for the image picker, checked in onActivityResult; the image pager is started
     * with 0, so its result never matches.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    private GridView imagesGridView;
    /**
     * Final so that its identity never changes: the adapter holds this same list, and reloads
     * replace its contents in place.
     */
    private final ArrayList<GalleryItem> galleryItems = new ArrayList<>();
    private GalleryItemAdapter galleryItemAdapter;
    /**
     * Read by the adapter each time a cell is bound, so a change only shows after
     * notifyDataSetChanged.
     */
    private boolean inDeleteMode = false;
    private View ourView;
    Toolbar deleteImagesToolbar;
    private Button deleteImagesButton;
    /**
     * Null until onCreateOptionsMenu runs, which is why each caller of the hide and show helpers
     * checks it first.
     */
    private Menu optionsMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A retained fragment survives configuration changes, so onCreate and the fetch run once
        // per instance, while onCreateView runs again and rebuilds the adapter over the kept list.
        setRetainInstance(true);

        // The base context is captured now because the task's background step must not depend on
        // getActivity().
        new FetchItemsTask(getActivity().getBaseContext()).execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ourView = inflater.inflate(R.layout.fragment_images_grid, container, false);
        imagesGridView = (GridView)ourView.findViewById(R.id.imagesGridView);

        deleteImagesToolbar = (Toolbar)ourView.findViewById(R.id.imagesGridToolbar);
        deleteImagesToolbar.setVisibility(View.INVISIBLE);

        deleteImagesButton = (Button)ourView.findViewById(R.id.deleteImagesButton);

        // A freshly built view never starts in delete mode, and the selections are cleared to
        // match.
        inDeleteMode = false;
        setupGalleryItemsAdapter();

        unCheckAllCheckboxes();
        return ourView;
    }

    private void setupGalleryItemsAdapter() {
        // The fetch may finish before or after the view exists: if first, onCreateView makes the
        // adapter later; if second, onPostExecute rebuilds it over the loaded items.
        if(getActivity() != null && imagesGridView != null) {
            galleryItemAdapter = new GalleryItemAdapter(galleryItems);
            imagesGridView.setAdapter(galleryItemAdapter);
        }
    }

    @Override
    public void onStop() {
        // Leaving the screen ends delete mode, so on return no checkboxes or toolbar are left
        // over.
        cancelSelectImagesProcess();
        super.onStop();
    }

    @Override
    public void onPause() {
        cancelSelectImagesProcess();
        super.onPause();
    }

    private void cancelSelectImagesProcess() {
        // Does nothing outside delete mode, so onPause followed by onStop cleans up only once.
        if (inDeleteMode == true) {
            inDeleteMode = false;
            cleanupUiAfterCancelOrDelete();
            galleryItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(galleryItems.size() == 0 && optionsMenu != null) {
            hideSelectImagesMenuItem();
        }
    }

    @Override
    public void onDestroy() {
        // Bitmap and name references are dropped from each item before the list itself is emptied.
        for (GalleryItem gi : galleryItems) {
            gi.setBitmap(null);
            gi.setFilename(null);
        }
        galleryItems.clear();

        imagesGridView.setAdapter(null);
        galleryItemAdapter = null; // TODO: Test to be sure we don't get an out-of-memory error.
        // A load still running must not reach the menu, which no longer holds this fragment's items.
        optionsMenu = null;
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_images_grid, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
        // Kept so that later loads, adds and deletes can toggle the "select images" item.
        optionsMenu = menu;

        // Hidden when nothing has loaded yet; FetchItemsTask shows it if items arrive later.
        if(galleryItems.size() == 0 && optionsMenu != null) {
            hideSelectImagesMenuItem();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bRetval = true;

        switch (item.getItemId()) {
            // The chosen image comes back through onActivityResult under RESULT_LOAD_IMAGE.
            case R.id.menu_item_new_image:
                // Create intent to Open Image applications like Gallery, Google Photos
                Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Start the Intent
                startActivityForResult(galleryIntent, RESULT_LOAD_IMAGE);
                break;
            // Earlier selections are cleared before delete mode starts, so every checkbox begins
            // unticked.
            case R.id.menu_item_select_images:
                // show delete button
                // TODO: Show a toolbar with a back caret on the left and "Delete Images" text with a trash can and delete button on the right.
                unCheckAllCheckboxes();
                showAllCheckboxes();
                deleteImagesToolbar.setVisibility(View.VISIBLE);

                // The listeners are set again on each entry into delete mode, replacing any
                // earlier ones.
                Button cancelDeleteProcessButton = (Button)ourView.findViewById(R.id.cancelDeleteProcessButton);
                cancelDeleteProcessButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        inDeleteMode = false;
                        cleanupUiAfterCancelOrDelete();
                        galleryItemAdapter.notifyDataSetChanged();
                    }
                });

                // Starts disabled; updateDeleteButtonVisibility enables it once a checkbox is
                // ticked.
                deleteImagesButton.setEnabled(false);
                deleteImagesButton.setOnClickListener(new View.OnClickListener() {

                    @Override

                    public void onClick(View v) {
                        handleDeleteSelectedImagesProcess();
                    }
                });
                break;

            default: bRetval = super.onOptionsItemSelected(item);
        }

        return bRetval;
    }

    private void handleDeleteSelectedImagesProcess() {
        // The files, the list and the UI are all updated in onPostExecute, on the main thread,
        // where the adapter reads the list.
        new DeleteImagesTask().execute();
    }

    /**
     * Called after both cancel and delete; a delete that empties the list also hides the "select
     * images" item.
     */
    private void cleanupUiAfterCancelOrDelete() {
        unCheckAllCheckboxes();
        deleteImagesToolbar.setVisibility(View.INVISIBLE);
        if(galleryItems.size() == 0 && optionsMenu != null) {
            hideSelectImagesMenuItem();
        }
    }

    private void hideSelectImagesMenuItem() {
        optionsMenu.findItem(R.id.menu_item_select_images).setVisible(false);
    }

    private void showSelectImagesMenuItem() {
        optionsMenu.findItem(R.id.menu_item_select_images).setVisible(true);
    }

    private void deleteSelectedGalleryItems() {
        try {
            // Each path is rebuilt as imagesDir + "/" + name, so stored names must stay bare. An
            // IOException ends the file loop, and the list removal below runs either way.
            String imagesDir = FileUtils.getImagesDir(getActivity());

            for(GalleryItem gi : galleryItems) {
                if(gi.isSelectedForDeletion()) {
                    String relativeFilename = gi.getFilename();
                    String canonFilename = imagesDir + "/" + relativeFilename;
                    FileUtils.deleteFile(canonFilename);
                }
            }
        } catch (IOException e) {
            // TODO: Handle this error appropriately
        }

        // Matching items are collected first and removed afterwards, because removing from
        // galleryItems inside the for-each loop above would break its iteration.
        List<GalleryItem> galleryItemsToDelete = getGalleryItemsSelectedForDeletion();
        galleryItems.removeAll(galleryItemsToDelete);
    }

    private List<GalleryItem> getGalleryItemsSelectedForDeletion() {
        List<GalleryItem> selectedItems = new ArrayList<>();

        for(GalleryItem gi : galleryItems) {
            if (gi.isSelectedForDeletion()) {
                selectedItems.add(gi);
            }
        }

        return selectedItems;
    }

    private void unCheckAllCheckboxes() {
        for(GalleryItem item : galleryItems) {
            item.setSelectedForDeletion(false);
        }
    }

    private boolean anyItemsAreSelectedForDeletion() {
        // Returns at the first selected item; an empty list gives false.
        boolean anySelected = false;
        for(GalleryItem gi : galleryItems) {
            if(gi.isSelectedForDeletion()) {
                anySelected = true;
                break;
            }
        }
        return anySelected;
    }

    private void showAllCheckboxes() {
        // The flag is set before the refresh so that every rebound cell shows an enabled checkbox.
        inDeleteMode = true;
        galleryItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or a missing intent leaves the grid unchanged.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };

            // The picked content URI is turned into a file path through the MediaStore DATA column
            // of its first row.
            Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String canonicalPictureFilename = cursor.getString(columnIndex);
            cursor.close();
            // A sample size of 1 decodes the image at full size, and that bitmap is what gets
            // copied into app storage.
            Bitmap bitmap = createBitmapFromFile(canonicalPictureFilename, 1);

            String timestampBasedFilename = FileUtils.createFilenameBasedOnTimestamp(FileUtils.getFilename(canonicalPictureFilename));
            copyImageToFile(bitmap, timestampBasedFilename);
            // Only the bare file name is kept, which matches the imagesDir + "/" + name path
            // rebuilt in deleteSelectedGalleryItems. The grid keeps a reduced bitmap, decoded as
            // ImagesDao decodes the stored images, and not the full-size one just saved.
            GalleryItem gi = new GalleryItem(FileUtils.getFilename(timestampBasedFilename),
                    createBitmapFromFile(canonicalPictureFilename, GlobalState.BITMAP_OPTION_IN_SAMPLE_SIZE));
            galleryItems.add(gi);
            // The adapter wraps galleryItems, so this refresh is what makes the new cell appear.
            galleryItemAdapter.notifyDataSetChanged();
            if(galleryItems.size() != 0 && optionsMenu != null) {
                showSelectImagesMenuItem();
            }
        }
    }

    private Bitmap createBitmapFromFile(String canonicalPictureFilename, int sampleSize) {
        // Set the display options:
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // A sample size of n decodes about 1/n of the width and height; for example, 4 turns a
        // 4000x3000 image into a 1000x750 bitmap.
        op.inSampleSize = sampleSize;

        return BitmapFactory.decodeFile(canonicalPictureFilename, op);
    }

    private boolean copyImageToFile(Bitmap bitmap, String canonicalBitmapFilename) {
        return FileUtils.copyImageToFile(getActivity().getBaseContext(), bitmap, canonicalBitmapFilename);
    }

    /**
     * Loads the stored images in the background and hands them to the main thread, where the
     * shared list is filled.
     */
    private class FetchItemsTask extends AsyncTask<Void,Void,ArrayList<GalleryItem>> {

        private static final String TAG = "VPFetchItemsTask";

        private final Context context;

        /**
         * The context is kept for doInBackground, which can't read getActivity(): the fragment may
         * be detached by the time it runs.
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
            // Clearing and refilling keeps the same list object that the adapter and other methods
            // hold.
            galleryItems.clear();
            galleryItems.addAll(items);
            setupGalleryItemsAdapter();
            hideOrShowSelectImagesMenuItem();
        }

        private void hideOrShowSelectImagesMenuItem() {
            // Both branches need optionsMenu; if the menu does not exist yet, onCreateOptionsMenu
            // makes the same check.
            if(galleryItems.size() == 0 && optionsMenu != null) {
                hideSelectImagesMenuItem();
            }
            else if(optionsMenu != null && galleryItems.size() > 0) {
                showSelectImagesMenuItem();
            }
        }
    }

    private class GalleryItemAdapter extends ArrayAdapter<GalleryItem> {

        private static final String TAG = "VPGalleryItemAdapter";

        public GalleryItemAdapter(ArrayList<GalleryItem> items) {
            // The layout id 0 is not used, because getView inflates gallery_item itself.
            super(getActivity(), 0, items);
        }

        /**
         * Cells are recycled, so every bind resets the image, the checkbox's visibility and
         * checked state, and its listeners from this item alone, never from the old view.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // If we were not given a view, inflate one
            if(convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.gallery_item, parent, false);
            }

            final GalleryItem currentGalleryItem = getItem(position);

            // Configure the image view based on the current gallery item.
            ImageView imageView = (ImageView)convertView.findViewById(R.id.gallery_item_imageView);
            imageView.setImageBitmap(currentGalleryItem.getBitmap());
            configureOnClickListener(imageView, position);

            // Configure the Checkbox view based on the current state of the
            // app as well as the current state of this particular gallery item.
            CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.gallery_item_checkbox);
            initializeCheckBoxViewBasedOnCurrentState(checkBox);

            // Links the item to the checkbox now showing it; after recycling, that checkbox may
            // belong to another item.
            currentGalleryItem.setCheckBox(checkBox);

            if(currentGalleryItem.isSelectedForDeletion()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

            // Outside delete mode no listener is added; the checkbox is then disabled and
            // invisible.
            if(inDeleteMode) {
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(currentGalleryItem.isSelectedForDeletion()) {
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
         * Rechecked after each toggle, so unticking the last item disables the button again.
         */
        private void updateDeleteButtonVisibility() {
            if(anyItemsAreSelectedForDeletion() == true) {
                deleteImagesButton.setEnabled(true);
            } else {
                deleteImagesButton.setEnabled(false);
            }
        }

        private void configureOnClickListener(ImageView imageView, final int position) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(inDeleteMode == false) {
                        // open image pager when any image clicked
                        Intent i = new Intent(getActivity(), ImagePagerActivity.class);
                        // The pager receives the clicked position in the grid; in delete mode taps
                        // on images are ignored.
                        i.putExtra("SELECTED_IMAGE_POSITION", position);
                        startActivityForResult(i, 0);
                    }
                }
            });
        }

        private void initializeCheckBoxViewBasedOnCurrentState(CheckBox currentCheckBox) {
            if(inDeleteMode == true) {
                currentCheckBox.setEnabled(true);
                currentCheckBox.setVisibility(View.VISIBLE);
            } else {
                currentCheckBox.setEnabled(false);
                currentCheckBox.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Runs the deletion through onPostExecute, so every change to the files, the list and the UI
     * happens on the main thread.
     */
    private class DeleteImagesTask extends AsyncTask<Void,Void,Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Nothing here: galleryItems is only changed on the main thread, in onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            // Deletes first, then leaves delete mode, so the cleanup's empty-list check sees the
            // reduced list.
            deleteSelectedGalleryItems();
            inDeleteMode = false;
            cleanupUiAfterCancelOrDelete();
            galleryItemAdapter.notifyDataSetChanged();
        }
    }
}

/*
 * Robolectric tests of the image features. These cover the starter images copied into the files
 * folder on first run, the grid opened from drawer row 1, and adding an image through an
 * ACTION_PICK result resolved by a stub content provider. They also cover selecting and deleting
 * images from a toolbar, leaving the grid while its loads are pending, and the pager opened by
 * tapping a cell. AsyncTasks run at once unless a test swaps the executor, and main-looper work
 * completes only when AppState.idle runs it.
 */
package com.melnotix.justbe;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

    private static final int IMAGES = 1;

    /** Stands in for the gallery: one row whose DATA column names a picked file. */
    public static class GalleryProvider extends ContentProvider {
        /**
         * Static so that a test can set the path before Robolectric creates the provider; every
         * query returns this one row, whatever the uri or projection.
         */
        static String pickedPath;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{pickedPath});
            return cursor;
        }
        /**
         * The remaining operations do nothing; the picking flow needs only query.
         */
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        activity = Robolectric.setupActivity(MainActivity.class);
        AppState.idle();
    }

    /**
     * Idling after the click lets the grid's load results reach the adapter before the grid is
     * returned.
     */
    private GridView openGrid() {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getChildAt(IMAGES), IMAGES, IMAGES);
        AppState.idle();
        return (GridView) activity.findViewById(R.id.imagesGridView);
    }

    /**
     * Counts only .jpg and .png names, so other files in the folder are not counted.
     */
    private int storedImages() {
        return activity.getFilesDir().list((dir, name) -> name.endsWith(".jpg") || name.endsWith(".png")).length;
    }

    @Test
    public void starterImagesAreCopiedOnTheFirstRunOnly() {
        // The first start copies 10 images. After one is deleted, a second start leaves 9, so the
        // copy is not repeated.
        assertEquals(10, storedImages());
        new File(activity.getFilesDir(), "1428883510001.jpg").delete();
        activity = Robolectric.setupActivity(MainActivity.class);
        AppState.idle();
        assertEquals(9, storedImages());
    }

    @Test
    public void gridShowsAddsAndDeletesImages() throws Exception {
        GridView grid = openGrid();
        assertEquals(10, grid.getAdapter().getCount());
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_item_select_images).isVisible());

        // Writes an 8 × 8 PNG for the stub provider to report as the picked file.
        File picked = new File(activity.getCacheDir(), "cat.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GalleryProvider.pickedPath = picked.getPath();
        Robolectric.setupContentProvider(GalleryProvider.class, "gallery");
        shadowOf(activity).clickMenuItem(R.id.menu_item_new_image);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A RESULT_OK carrying that URI makes the activity read the file path from the DATA
        // column. The activity then copies the file into the files folder and appends it to the
        // grid, so both counts become 11. The image is 8 pixels wide and is stored as 8 / 4 = 2.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/1")));
        AppState.idle();
        assertEquals(11, grid.getAdapter().getCount());
        assertEquals(11, storedImages());
        // The grid holds the picked image at a quarter of its size, as it holds the stored ones.
        assertEquals(2, ((GalleryItem) grid.getAdapter().getItem(10)).getBitmap().getWidth());

        // Select mode shows the toolbar and a checkbox in each cell. Delete stays disabled until a
        // box is checked.
        shadowOf(activity).clickMenuItem(R.id.menu_item_select_images);
        AppState.idle();
        View toolbar = activity.findViewById(R.id.imagesGridToolbar);
        Button delete = (Button) activity.findViewById(R.id.deleteImagesButton);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertFalse(delete.isEnabled());
        CheckBox first = (CheckBox) grid.getChildAt(0).findViewById(R.id.gallery_item_checkbox);
        assertEquals(View.VISIBLE, first.getVisibility());
        first.performClick();
        assertTrue(delete.isEnabled());
        // Cancel hides the toolbar, which becomes INVISIBLE rather than GONE, and deletes nothing.
        activity.findViewById(R.id.cancelDeleteProcessButton).performClick();
        AppState.idle();
        assertEquals(View.INVISIBLE, toolbar.getVisibility());
        assertEquals(11, storedImages());

        shadowOf(activity).clickMenuItem(R.id.menu_item_select_images);
        AppState.idle();
        ((CheckBox) grid.getChildAt(0).findViewById(R.id.gallery_item_checkbox)).performClick();
        ((CheckBox) grid.getChildAt(1).findViewById(R.id.gallery_item_checkbox)).performClick();
        // The delete task's worker runs on its own thread, which must leave the grid's list alone.
        ShadowPausedAsyncTask.overrideExecutor(work -> {
            Thread worker = new Thread(work);
            worker.start();
            try {
                worker.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // Just after the click the grid still has 11 items, because the removal reaches the
        // adapter only through main-looper work. After idling, the two checked images are gone
        // from both the grid and the folder.
        delete.performClick();
        assertEquals(11, grid.getAdapter().getCount());
        AppState.idle();
        assertEquals(9, grid.getAdapter().getCount());
        assertEquals(9, storedImages());
        assertEquals(View.INVISIBLE, toolbar.getVisibility());
    }

    @Test
    public void leavingTheGridBeforeItsImagesLoadKeepsTheAppRunning() {
        List<Runnable> loads = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        openGrid();
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getChildAt(0), 0, 0);
        AppState.idle();
        loads.forEach(Runnable::run);
        AppState.idle();

        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        assertEquals(10, openGrid().getAdapter().getCount());
    }

    @Test
    public void selectIsHiddenWithoutImages() {
        for (File image : activity.getFilesDir().listFiles()) {
            image.delete();
        }
        openGrid();
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_item_select_images).isVisible());
    }

    @Test
    public void tappingAnImageOpensThePagerThereAndUpGoesBack() {
        GridView grid = openGrid();
        // Tapping cell 3 starts the pager at page 3 of 10.
        grid.getChildAt(3).findViewById(R.id.gallery_item_imageView).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        AppState.idle();
        ViewPager pages = (ViewPager) pager.findViewById(R.id.viewPager);
        assertEquals(10, pages.getAdapter().getCount());
        assertEquals(3, pages.getCurrentItem());
        pages.setCurrentItem(4, false);
        AppState.idle();
        assertEquals(4, pages.getCurrentItem());
        // Each page the pager has laid out must show a bitmap.
        for (int i = 0; i < pages.getChildCount(); i++) {
            assertNotNull(((ImageView) pages.getChildAt(i).findViewById(R.id.currentImage)).getDrawable());
        }

        // The up button finishes the pager.
        shadowOf(pager).clickMenuItem(android.R.id.home);
        assertTrue(pager.isFinishing());
    }
}

package com.melnotix.justbe;

import android.graphics.Bitmap;
import android.widget.CheckBox;

/**
 * One image of the grid: its file name in the app's files folder, its decoded bitmap, and whether
 * it is checked for deletion.
 */
public class GalleryItem {
    private String filename;
    private Bitmap bitmap;
    /**
     * Kept on the item and not the view, because grid cells are recycled and one checkbox may show
     * different items over time.
     */
    private boolean selectedForDeletion = false;
    private CheckBox checkBox;

    public GalleryItem(String filename, Bitmap bitmap) {
        this.filename = filename;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public boolean isSelectedForDeletion() {
        return selectedForDeletion;
    }

    public void setSelectedForDeletion(boolean selectedForDeletion) {
        this.selectedForDeletion = selectedForDeletion;
    }

    public void setCheckBox(CheckBox checkBox) {
        this.checkBox = checkBox;
    }
}

package com.velvebex.indiandressphoto;

import android.graphics.Bitmap;

/**
 * Holds the photo that the erase screen opens on. Main_Activity sets it before it starts
 * Erase_Activity, which reads it first thing.
 */
public class SourceBitmapHolder {
    /**
     * Static, so it lasts across activities until the next decoded pick replaces it.
     */
    public static Bitmap bitmap;
}

/*
 * One handle of the range bar. initThumbs builds the two handles from the left and right drawables
 * and records each bitmap's size. As the user drags, the bar updates the value, pixel position and
 * last touch x through the setters. The static size getters read only the first handle, so both
 * drawables are treated as one size.
 */
package com.cyvelia.videosubtitle.customVideoViews;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvelia.videosubtitle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One thumb of CustomRangeSeekBar: its index, value (percent), pixel position and bitmap.
 */
public class Thumb {

    private int index;
    private float val;
    private float pos;
    private float lastTouchX;
    private Bitmap bitmap;
    private int widthBitmap;
    private int heightBitmap;

    /**
     * Private, so handles come only from initThumbs, which always sets index and bitmap.
     */
    private Thumb() {
    }

    /**
     * The start thumb (index 0) and the end thumb (index 1) with their bitmaps.
     */
    public static List<Thumb> initThumbs(Resources resources) {
        List<Thumb> thumbs = new ArrayList<>();
        int[] drawables = {R.drawable.ic_thumb_left, R.drawable.ic_thumb_right};
        // index equals the position in drawables, so a handle's place in the list and getIndex
        // agree.
        for (int i = 0; i < drawables.length; i++) {
            Thumb thumb = new Thumb();
            thumb.index = i;
            thumb.bitmap = BitmapFactory.decodeResource(resources, drawables[i]);
            // Sizes are read once, from the decoded bitmap, which BitmapFactory has already scaled
            // for the screen density.
            thumb.widthBitmap = thumb.bitmap.getWidth();
            thumb.heightBitmap = thumb.bitmap.getHeight();
            thumbs.add(thumb);
        }
        return thumbs;
    }

    /**
     * Reads element 0, so an empty list throws IndexOutOfBoundsException.
     */
    public static int getThumbWidth(List<Thumb> thumbs) {
        return thumbs.get(0).widthBitmap;
    }

    public static int getThumbHeight(List<Thumb> thumbs) {
        return thumbs.get(0).heightBitmap;
    }

    public int getIndex() {
        return index;
    }

    public float getVal() {
        return val;
    }

    public void setVal(float val) {
        this.val = val;
    }

    public float getPos() {
        return pos;
    }

    public void setPos(float pos) {
        this.pos = pos;
    }

    public float getLastTouchX() {
        return lastTouchX;
    }

    public void setLastTouchX(float lastTouchX) {
        this.lastTouchX = lastTouchX;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidthBitmap() {
        return widthBitmap;
    }
}

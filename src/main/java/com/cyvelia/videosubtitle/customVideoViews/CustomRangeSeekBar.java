/*
 * Draws a two-thumb range selector over a frame strip. Thumb 0 marks the start and thumb 1 the
 * end; each has a pixel position from leftBound to rightBound and a value in percent from 0 to
 * 100, and positionToValue and valueToPosition convert between the two. onMeasure sets the bounds
 * and, on its first pass only, puts the thumbs at 0 and 100. onTouchEvent picks a thumb on down
 * and drags it on move so that the thumbs neither overlap nor stand further apart than gap,
 * reporting to listeners through onInitialValue, onSeekStart, onSeek and onSeekStop.
 */
package com.cyvelia.videosubtitle.customVideoViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cyvelia.videosubtitle.R;

import shared.base.app.utils.logging.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class CustomRangeSeekBar extends View {

    private final Paint shadowPaint = new Paint();
    private final Paint linePaint = new Paint();
    private int frameHeight;
    private float thumbWidth;
    /**
     * The pixel distance kept between the thumbs while dragging. It stays 0 until refresh() or
     * updateThumbs() has been called.
     */
    private float gap;

    /**
     * Pixel range for a thumb's left edge: leftBound is 0 and rightBound is viewWidth minus
     * thumbWidth, so the end thumb at rightBound still fits inside the view.
     */
    private float leftBound;
    private float rightBound;
    private float maxPercent;

    /**
     * True until the first onMeasure places the thumbs at their default values.
     */
    private boolean needsInit;

    /**
     * The code below reads indexes 0 and 1 directly, so this list needs both the start and the end
     * thumb.
     */
    private List<Thumb> thumbs;

    private float contentHeight;
    private int viewWidth;

    /**
     * Thumb id from the last ACTION_DOWN, or -1 when that touch hit no thumb; it starts at 0,
     * which is the id reported by notifyInitialValue.
     */
    private int activeThumb = 0;
    private List<CustomRangeSeekBarListener> listeners;

    /*
     * Constructors.
     */

    public CustomRangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRangeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /*
     * Private methods.
     */

    private void updateThumbPosition(int id) {
        if (id >= thumbs.size() || thumbs.isEmpty()) {
            return;
        }
        Thumb thumb = thumbs.get(id);
        float newPos = valueToPosition(id, thumb.getVal());
        thumb.setPos(newPos);
    }

    private void updateThumbValue(int id) {
        if (id >= thumbs.size() || thumbs.isEmpty()) {
            return;
        }
        Thumb thumb = thumbs.get(id);
        float newValue = positionToValue(id, thumb.getPos());
        thumb.setVal(newValue);

        notifyChanged(this, id, thumb.getVal());
    }

    /**
     * Keeps the two thumbs at most gap apart for a move of xlast pixels. With lastleft and a
     * leftward move, the other thumb is pulled to current position + xlast + gap; otherwise, on a
     * rightward move, currentThumb is pulled to other position + xlast - gap. The call in
     * onTouchEvent passes the start thumb as currentThumb, so that second case moves thumb 0.
     */
    private void pushOtherThumb(Thumb currentThumb, Thumb otherThumb, float xlast, boolean lastleft, float currentX) {
        if (lastleft && xlast < 0) {
            if (otherThumb.getPos() - (currentThumb.getPos() + xlast) > gap) {
                otherThumb.setPos(currentThumb.getPos() + xlast + gap);
                moveThumb(1, otherThumb.getPos());
            }
        } else if (!lastleft && xlast > 0) {
            if (otherThumb.getPos() + xlast - currentThumb.getPos() > gap) {
                currentThumb.setPos(otherThumb.getPos() + xlast - gap);
                moveThumb(0, currentThumb.getPos());
            }
        }

    }

    /**
     * Darkens the strip from the view's left edge to the start thumb's centre, and from the end
     * thumb's centre to the right edge, so only the chosen range stays clear; no shade is drawn on
     * a side while its thumb sits on its bound.
     */
    private void drawShadows(Canvas canvas) {
        if (thumbs.isEmpty()) {
            return;
        }
        for (Thumb thumb : thumbs) {
            if (thumb.getIndex() == 0) {
                float left = thumb.getPos();
                if (left > leftBound) {
                    canvas.drawRect(
                            new Rect(
                                    0,
                                    (int) (contentHeight - frameHeight) / 2,
                                    (int) (left + thumbWidth / 2),
                                    (int) (contentHeight - frameHeight) / 2 + frameHeight),
                            shadowPaint);
                }
            } else {
                float right = thumb.getPos();
                if (right < rightBound) {
                    canvas.drawRect(
                            new Rect(
                                    (int) (right + thumbWidth / 2),
                                    (int) (contentHeight - frameHeight) / 2,
                                    viewWidth,
                                    (int) (contentHeight - frameHeight) / 2 + frameHeight),
                            shadowPaint);
                }
            }
        }
    }

    /**
     * Draws the start bitmap shifted right by the left padding and the end bitmap shifted left by
     * the right padding, both at the top padding.
     */
    private void drawThumbs(Canvas canvas) {
        if (thumbs.isEmpty()) {
            return;
        }
        for (Thumb thumb : thumbs) {
            if (thumb.getIndex() == 0) {
                canvas.drawBitmap(
                        thumb.getBitmap(),
                        thumb.getPos() + getPaddingLeft(),
                        getPaddingTop(),
                        null);
            } else {
                canvas.drawBitmap(
                        thumb.getBitmap(),
                        thumb.getPos() - getPaddingRight(),
                        getPaddingTop(),
                        null);
            }
        }
    }

    /**
     * Hit-tests [pos, pos + thumbWidth] for each thumb; when the thumbs overlap both match, and
     * the later one, the end thumb, wins. Returns -1 on a miss.
     */
    private int getThumbIdAt(float x) {
        if (thumbs.isEmpty()) {
            return -1;
        }
        int res = -1;
        for (int i = 0; i < thumbs.size(); i++) {
            final float upperValue = thumbs.get(i).getPos() + thumbWidth;
            if (x >= thumbs.get(i).getPos() && x <= upperValue) {
                res = thumbs.get(i).getIndex();
            }
        }
        return res;
    }

    private float getThumbValue(int id) {
        return thumbs.get(id).getVal();
    }

    private void init() {
        thumbs = Thumb.initThumbs(getResources());
        thumbWidth = Thumb.getThumbWidth(thumbs);
        contentHeight = Thumb.getThumbHeight(thumbs);
        maxPercent = 100;

        frameHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.frames_video_height);

        setFocusable(true);
        setFocusableInTouchMode(true);

        needsInit = true;

        // Set defaults.
        int colorShadow = ContextCompat.getColor(getContext(), R.color.shadow_color);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(colorShadow);
        // setColor also sets alpha, so setAlpha must come after it; 177 out of 255 makes the shade
        // partly see-through.
        shadowPaint.setAlpha(177);
        int lineColor = ContextCompat.getColor(getContext(), R.color.line_color);
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setAlpha(200);

    }

    private void notifyInitialValue(CustomRangeSeekBar sender, int id, float value) {
        if (listeners == null) {
            return;
        }
        for (CustomRangeSeekBarListener listener : listeners) {
            listener.onInitialValue(sender, id, value);
        }
    }

    private void notifyChanged(CustomRangeSeekBar sender, int id, float value) {
        if (listeners == null) {
            return;
        }
        for (CustomRangeSeekBarListener listener : listeners) {
            listener.onSeek(sender, id, value);
        }
    }

    private void notifyStart(CustomRangeSeekBar sender, int id, float value) {
        if (listeners == null) {
            return;
        }
        for (CustomRangeSeekBarListener listener : listeners) {
            listener.onSeekStart(sender, id, value);
        }
    }

    private void notifyStop(CustomRangeSeekBar sender, int id, float value) {
        if (listeners == null) {
            return;
        }
        for (CustomRangeSeekBarListener listener : listeners) {
            listener.onSeekStop(sender, id, value);
        }
    }


    /*
     * Private methods.
     */

    private float positionToValue(int id, float pos) {
        // Scales the position to a percent of rightBound, then stretches it so both thumbs cover 0
        // to 100. With rightBound 950 and thumbWidth 50, start position 451.25 gives 47.5 and then
        // 47.5 + 2.5 = 50, while end position 498.75 gives 52.5 and then 52.5 - 2.5 = 50.
        float posValue = pos * 100 / rightBound;
        if (id == 0) {
            float percentToLower = thumbWidth * posValue / 100;
            return posValue + percentToLower * 100 / rightBound;
        }
        float percentToLower = (100 - posValue) * thumbWidth / 100;
        return posValue - percentToLower * 100 / rightBound;
    }

    private float valueToPosition(int id, float value) {
        // The inverse of positionToValue. Example with rightBound 950 and thumbWidth 50: value 50
        // gives 451.25 for the start thumb and 498.75 for the end thumb, and value 100 puts the
        // end thumb at rightBound.
        float pos = rightBound * value / 100;
        if (id == 0) {
            return pos * rightBound / (rightBound + thumbWidth);
        }
        return (pos + thumbWidth) * rightBound / (rightBound + thumbWidth);

    }

    /**
     * Sets the position, recomputes the value from it (which fires onSeek) and schedules a redraw;
     * onTouchEvent uses it for both the dragged thumb and the thumb it pulls along.
     */
    private void moveThumb(int thumb, float newX) {
        Thumb t = thumbs.get(thumb);

        t.setPos(newX);
        updateThumbValue(thumb);

        invalidate();
    }

    /*
     * Public methods.
     */

    public void addListener(CustomRangeSeekBarListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    public List<Thumb> getThumbs() {
        return thumbs;
    }

    /**
     * Takes the current distance between the thumbs as the new gap and reports both values as
     * onSeekStop, without moving either thumb.
     */
    public void refresh() {
        gap = thumbs.get(1).getPos() - thumbs.get(0).getPos();
        notifyStop(this, 0, thumbs.get(0).getVal());
        notifyStop(this, 1, thumbs.get(1).getVal());
    }

    /**
     * Places both thumbs at their values and records their distance as the drag gap, like
     * refresh() but without notifying listeners.
     */
    public void updateThumbs() {
        updateThumbPosition(0);
        updateThumbPosition(1);
        gap = thumbs.get(1).getPos() - thumbs.get(0).getPos();
        invalidate();
    }

    /**
     * Moves a thumb to a value without notifying listeners and without changing gap;
     * updateThumbs() afterwards sets gap to the new span.
     */
    public void setThumbValue(int id, float value) {
        Thumb thumb = thumbs.get(id);
        thumb.setVal(value);
        updateThumbPosition(id);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawShadows(canvas);
        drawThumbs(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = resolveSizeAndState(getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth(), widthMeasureSpec, 1);

        // Try for a height based on our minimum
        int minh = getPaddingBottom() + getPaddingTop() + (int) contentHeight;

        int h = resolveSizeAndState(minh, heightMeasureSpec, 1);
        setMeasuredDimension(viewWidth, h);
        leftBound = 0;
        // The bounds are recomputed on every measure, but thumb positions are not, so after a
        // width change the thumbs keep their old pixel positions until updateThumbs() or
        // setThumbValue() runs.
        rightBound = viewWidth - thumbWidth;

        if (needsInit) {
            for (int i = 0; i < thumbs.size(); i++) {
                Thumb thumb = thumbs.get(i);
                // i * maxPercent and i * rightBound give thumb 0 value 0 at the left bound and
                // thumb 1 value 100 at rightBound.
                thumb.setVal(i * maxPercent);
                thumb.setPos(i * rightBound);
            }

            // activeThumb is still 0 here, so listeners get onInitialValue for the start thumb
            // with value 0.
            notifyInitialValue(this, activeThumb, getThumbValue(activeThumb));
            needsInit = false;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float coordinate = event.getX();
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activeThumb = getThumbIdAt(coordinate);
                // Returning false on a miss means the view receives no MOVE or UP for this
                // gesture, so activeThumb is a real id in those cases.
                if (activeThumb == -1) {
                    return false;
                }
                Thumb thumb = thumbs.get(activeThumb);
                thumb.setLastTouchX(coordinate);

                notifyStart(this, activeThumb, thumb.getVal());
                return true;

            case MotionEvent.ACTION_MOVE:
                DebugLog.log("xlast", ":" + coordinate + " , " + getWidth());
                Thumb currentThumb = thumbs.get(activeThumb);
                Thumb otherThumb = thumbs.get((activeThumb == 0) ? 1 : 0);

                // xlast is the finger movement since the last stored touch point, and next is the
                // position it would give. lastTouchX is updated only on an unclamped move, so
                // after a clamp the next delta is still measured from the older point.
                float xlast = coordinate - currentThumb.getLastTouchX();
                float next = currentThumb.getPos() + xlast;
                if (activeThumb == 0) {
                    // When the start thumb reaches the end thumb it stops one bitmap width before
                    // it, so the two never overlap.
                    if (currentThumb.getWidthBitmap() + next >= otherThumb.getPos()) {
                        currentThumb.setPos(otherThumb.getPos() - currentThumb.getWidthBitmap());
                    } else if (next <= leftBound) {
                        // Clamped at the edge: the end thumb is kept within gap of where the start
                        // thumb stands, not of where the finger is.
                        currentThumb.setPos(leftBound);
                        if (otherThumb.getPos() - currentThumb.getPos() > gap) {
                            otherThumb.setPos(currentThumb.getPos() + gap);
                            moveThumb(1, otherThumb.getPos());
                        }
                    } else {
                        // Example with gap 200, start at 100 and end at 300: a 20 px move left
                        // puts start at 80, and since 300 - 80 = 220 > 200 the end thumb follows
                        // to 280; a move right only narrows the range. While gap is 0, before
                        // refresh() or updateThumbs(), the end thumb is pulled onto the start
                        // thumb's new position.
                        if (otherThumb.getPos() - (currentThumb.getPos() + xlast) > gap) {
                            otherThumb.setPos(currentThumb.getPos() + xlast + gap);
                            moveThumb(1, otherThumb.getPos());
                        }
                        currentThumb.setPos(currentThumb.getPos() + xlast);
                        currentThumb.setLastTouchX(coordinate);
                    }
                } else {
                    // When the end thumb reaches the start thumb it stops one bitmap width after
                    // it.
                    if (next <= otherThumb.getPos() + otherThumb.getWidthBitmap()) {
                        currentThumb.setPos(otherThumb.getPos() + currentThumb.getWidthBitmap());
                    } else if (next >= rightBound) {
                        currentThumb.setPos(rightBound);
                        if (currentThumb.getPos() - otherThumb.getPos() > gap) {
                            otherThumb.setPos(currentThumb.getPos() - gap);
                            moveThumb(0, otherThumb.getPos());
                        }
                    } else {
                        // The start thumb goes in as pushOtherThumb's currentThumb, so a rightward
                        // move pulls it to end position + xlast - gap.
                        pushOtherThumb(otherThumb, currentThumb, xlast, false, coordinate);
                        if (currentThumb.getPos() + xlast - otherThumb.getPos() > gap) {
                            otherThumb.setPos(currentThumb.getPos() + xlast - gap);
                            moveThumb(0, otherThumb.getPos());
                        }
                        currentThumb.setPos(currentThumb.getPos() + xlast);
                        currentThumb.setLastTouchX(coordinate);
                    }
                }

                // Commits the dragged thumb's position once more, so its value is recomputed and
                // onSeek fires for it, even after a clamp.
                moveThumb(activeThumb, currentThumb.getPos());
                invalidate();

                return true;

            case MotionEvent.ACTION_UP:
                if (activeThumb == -1) {
                    return false;
                }
                thumb = thumbs.get(activeThumb);

                // Reports the dragged thumb's final value; ACTION_CANCEL and other actions fall
                // through to false.
                notifyStop(this, activeThumb, thumb.getVal());
                return true;
        }
        return false;
    }


}

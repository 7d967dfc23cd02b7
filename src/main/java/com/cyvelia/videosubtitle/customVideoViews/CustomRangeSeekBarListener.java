package com.cyvelia.videosubtitle.customVideoViews;

/**
 * Receives CustomRangeSeekBar's thumb events. index is the thumb (0 start, 1 end), value a percentage.
 */
public interface CustomRangeSeekBarListener {
    void onInitialValue(CustomRangeSeekBar rangeSeekBar, int index, float value);

    void onSeek(CustomRangeSeekBar rangeSeekBar, int index, float value);

    void onSeekStart(CustomRangeSeekBar rangeSeekBar, int index, float value);

    void onSeekStop(CustomRangeSeekBar rangeSeekBar, int index, float value);
}

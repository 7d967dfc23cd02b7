/*
 * Holds one row's time-line range seek bar, tile strip and title view; ButterKnife fills the
 * @BindView fields by id through AddSubtitleAdapter$ViewHolder_ViewBinding, and unbind() clears
 * them.
 */
package com.cyvelia.videosubtitle.adapter;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cyvelia.videosubtitle.R;
import com.cyvelia.videosubtitle.customVideoViews.CustomRangeSeekBar;
import com.cyvelia.videosubtitle.customVideoViews.TileView;

class AddSubtitleAdapter$ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.timeLineBar)
    CustomRangeSeekBar timeLineBar;
    @BindView(R.id.timeLineView)
    TileView timeLineView;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    protected AddSubtitleAdapter$ViewHolder() {
        super(null);
    }
}

/*
 * Shows saved videos as rows with a thumbnail that Glide loads from the file path, the name and a
 * formatted duration, and runs one selection mode that all rows share through selectionMode.
 * Outside that mode, a row tap or the share icon goes to the subclass's onVideoClick or
 * onShareClick; a long press turns the mode on, and while it is on, taps go to selectItem, which
 * the subclass implements. Each VideoSavedModel's checked flag decides whether its row shows a
 * ticked check box.
 */
package com.cyvelia.videosubtitle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cyvelia.videosubtitle.R;
import com.cyvelia.videosubtitle.datalayers.model.VideoSavedModel;

import shared.base.app.utils.AdUtils;

import java.util.ArrayList;

public abstract class VideoSavedListAdapter extends RecyclerView.Adapter<VideoSavedListAdapter.ViewHolder> {


    private ArrayList<VideoSavedModel> videos;
    private Context context;
    /**
     * Shared by every row: when true it hides the share icons and turns row taps into selectItem
     * calls.
     */
    private boolean selectionMode = false;

    protected VideoSavedListAdapter(Context context, ArrayList<VideoSavedModel> videos) {
        this.videos = videos;
        this.context = context;
    }

    public void deselectAll() {
        // Unlike exitSelectionMode, this also clears every video's checked flag.
        selectionMode = false;
        for (VideoSavedModel video : videos) {
            video.setChecked(false);
        }
        notifyDataSetChanged();
    }

    public ArrayList<VideoSavedModel> selectAll() {
        // Checks every video and returns a new list holding all of them; it does not call
        // notifyDataSetChanged, so rows show the ticks only when they are next bound.
        selectionMode = true;
        ArrayList<VideoSavedModel> selectAllList = new ArrayList<>();
        for (VideoSavedModel video : videos) {
            video.setChecked(true);
            selectAllList.add(video);
        }
        return selectAllList;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (selectionMode) {
            holder.icShare.setVisibility(View.GONE);
        } else {
            holder.icShare.setVisibility(View.VISIBLE);
        }

        Glide.with(context).load(videos.get(position).videoPath)
                .into(holder.ivVideoThumb);
        holder.tvVideoName.setText(videos.get(position).videoName);
        holder.tvDuration.setText(AdUtils.formatDuration(videos.get(position).duration));

        // The check box appears only on checked rows, so in selection mode unchecked rows show
        // none.
        if (videos.get(position).isChecked()) {
            holder.cbVideo.setVisibility(View.VISIBLE);
            holder.cbVideo.setChecked(true);
        } else {
            holder.cbVideo.setVisibility(View.GONE);
            holder.cbVideo.setChecked(false);
        }

        holder.icShare.setOnClickListener(view -> onShareClick(position, videos.get(position).getVideoPath()));
        //click listeners

        holder.cbVideo.setOnClickListener(v -> holder.itemView.callOnClick());
        // A tap on the check box is passed on to the row through callOnClick above, so both kinds
        // of tap take this path.
        holder.itemView.setOnClickListener(v -> {
            if (selectionMode) {
                selectItem(position);

            } else {
                onVideoClick(position, videos.get(position).getVideoPath());
            }
        });
        // A long press enters selection mode without redrawing the other rows; returning true
        // consumes the press, so no plain click follows it.
        holder.itemView.setOnLongClickListener(v -> {
            selectionMode = true;
            selectItem(position);
            return true;
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        return new ViewHolder(view);
    }

    // abstract method
    public abstract void onVideoClick(int adapterPos, String videoPath);

    public abstract void onShareClick(int adapterPos, String videoPath);

    public abstract void selectItem(int adapterPos);

    public void exitSelectionMode() {
        selectionMode = false;
        notifyDataSetChanged();
    }

    public void setVideos(ArrayList<VideoSavedModel> videos) {
        // Keeps the caller's list itself, not a copy, so later changes to that list show after the
        // next notify.
        this.videos = videos;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_share)
        ImageView icShare;
        @BindView(R.id.ivVideoThumb)
        ImageView ivVideoThumb;
        @BindView(R.id.tvVideoName)
        TextView tvVideoName;
        @BindView(R.id.tvDuration)
        TextView tvDuration;
        @BindView(R.id.cbVideo)
        CheckBox cbVideo;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);


        }
    }
}

/*
 * Lists font files from the app's assets, drawing each row's label in its own typeface, and keeps
 * one row selected: selected holds one flag per font, in the same order as fonts. A tap clears
 * every flag, sets the tapped one, reports its position to OnFontSelectedListener and redraws all
 * rows so that only that row shows the selected background.
 */
package com.cyvelia.videosubtitle.adapter;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvelia.videosubtitle.R;

import java.util.ArrayList;

public class FontypeListRecyclerViewAdapter extends RecyclerView.Adapter<FontypeListRecyclerViewAdapter.ViewHolder> {

    private String[] fonts;
    ArrayList<Boolean> selected = new ArrayList<>();

    OnFontSelectedListener listener;
    Activity activity;
    AssetManager assetManager;
    Drawable selectedBackground, normalBackground;

    public FontypeListRecyclerViewAdapter(String[] fonts, Activity activity, AssetManager am,OnFontSelectedListener listener) {
        this.listener=listener;
        this.fonts=fonts;
        this.activity = activity;
        this.assetManager=am;

        // One flag per font, all false, so no row starts selected; the list size must match
        // fonts.length for selected.get(position) in onBindViewHolder.
        for(int x=0;x<fonts.length;x++)
            selected.add(false);

        normalBackground = activity.getResources().getDrawable(R.drawable.drawable_setting_backgeound);
        selectedBackground = activity.getResources().getDrawable(R.drawable.drawable_setting_backgeound_selected);

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_font_type_recylerview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Loads the typeface from assets/fonts/<name> on every bind; Typeface.createFromAsset
        // throws if that file does not exist.
        Typeface typeface = Typeface.createFromAsset(assetManager,"fonts/"+fonts[position]);
        holder.tvFontType.setTypeface(typeface);

        if (selected.get(position)) {
            holder.tvFontType.setBackground(selectedBackground);
        } else {
            holder.tvFontType.setBackground(normalBackground);
        }

        holder.tvFontType.setOnClickListener(v -> {
            // Clearing every flag first keeps at most one flag true; tapping the row that is
            // already selected still calls the listener again.
            for(int y=0;y<selected.size();y++)
                selected.set(y, false);
            selected.set(position,true);
            listener.onFontSelected(position);
            // A full rebind is needed because the previously selected row, wherever it is, must
            // switch back to the normal background.
            notifyDataSetChanged();
        });

    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }

    public interface OnFontSelectedListener{
        void onFontSelected(int position);
    }

    static
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvFontType)
        TextView tvFontType;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}

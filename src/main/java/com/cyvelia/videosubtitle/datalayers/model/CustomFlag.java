/*
 * Flag view for the colour picker. It finds its swatch and text views once, in the inflated
 * layout. On each refresh it paints the swatch with the picked colour and shows the colour's hex
 * code with a leading #.
 */
package com.cyvelia.videosubtitle.datalayers.model;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyvelia.videosubtitle.R;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.flag.FlagView;

/**
 * The colour picker's flag: a swatch of the picked colour and its hex code.
 */
public class CustomFlag extends FlagView {

    private final View vFlagColor;
    private final TextView tvFlagColorCode;

    public CustomFlag(Context context, int layout) {
        super(context, layout);
        // Both ids must exist in the layout passed in; otherwise findViewById returns null here.
        vFlagColor = findViewById(R.id.vFlagColor);
        tvFlagColorCode = findViewById(R.id.tvFlagColorCode);
    }

    @Override
    public void onRefresh(ColorEnvelope colorEnvelope) {
        vFlagColor.setBackgroundColor(colorEnvelope.getColor());
        tvFlagColorCode.setText("#" + colorEnvelope.getHexCode());
    }
}

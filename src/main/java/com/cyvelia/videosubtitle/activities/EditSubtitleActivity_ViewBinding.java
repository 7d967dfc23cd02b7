/*
 * Looks up every view the subtitle editing screen needs under a given root view and stores each in
 * the activity's fields. It also attaches a click listener to nineteen of them, and each listener
 * forwards the tap to the activity's single onViewClicked handler. The constructor does all
 * lookups and wiring at once. unbind undoes it: it nulls the activity's fields, detaches each
 * listener and drops this object's own references. Views that carry a listener are also kept here,
 * because that is the only way unbind can reach the three views the activity stores nowhere.
 */
package com.cyvelia.videosubtitle.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyvelia.videosubtitle.R;
import com.cyvelia.videosubtitle.utils.view.CustomRecyclerView;
import com.cyvelia.videosubtitle.utils.view.VideoPlayView;

public class EditSubtitleActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; unbind sets this to null, and that null is what marks the bindings as
     * cleared.
     */
    private EditSubtitleActivity target;

    /**
     * One field per view that received a click listener, kept so unbind can remove the listener
     * later; icBack, ivDone and ivAddSubtitle are reachable only through these fields because the
     * activity keeps no reference to them.
     */
    private View viewRlvideoview;
    private View viewTvFontSizeButton;
    private View viewTvColor;
    private View viewTvFontType;
    private View viewIvWhite;
    private View viewIvRed;
    private View viewIvOrange;
    private View viewIvYellow;
    private View viewIvChartreuseGreen;
    private View viewIvCyan;
    private View viewIvAzure;
    private View viewIvBlue;
    private View viewIvViolet;
    private View viewIvMagenta;
    private View viewIvRose;
    private View viewIvColorPicker;
    private View viewIcBack;
    private View viewIvDone;
    private View viewIvAddSubtitle;

    public EditSubtitleActivity_ViewBinding(EditSubtitleActivity target, View source) {
        this.target = target;

        // Reused holder for each view that needs both a field assignment and a listener, so each
        // id is looked up only once.
        View view;
        // Required lookup: if no view with this id exists under source, or it is not of the given
        // class, the library fails with an error built from the quoted description, so the layout
        // and these ids must stay in step.
        target.videoplayer = Utils.findRequiredViewAsType(source, R.id.videoplayer, "field 'videoplayer'", VideoPlayView.class);
        target.ivPlay = Utils.findRequiredViewAsType(source, R.id.ivPlay, "field 'ivPlay'", ImageView.class);
        target.tvStart = Utils.findRequiredViewAsType(source, R.id.tvStart, "field 'tvStart'", AppCompatTextView.class);
        target.seekVideo = Utils.findRequiredViewAsType(source, R.id.seekVideo, "field 'seekVideo'", SeekBar.class);
        target.tvEnd = Utils.findRequiredViewAsType(source, R.id.tvEnd, "field 'tvEnd'", AppCompatTextView.class);
        // Found as a plain View first because the same instance is cast into the activity field,
        // stored here for unbind and given a listener; the description names both uses for the
        // error message.
        view = Utils.findRequiredView(source, R.id.rlvideoview, "field 'rlvideoview' and method 'onViewClicked'");
        target.rlvideoview = Utils.castView(view, R.id.rlvideoview, "field 'rlvideoview'", RelativeLayout.class);
        viewRlvideoview = view;
        // The debouncing listener ignores a tap that arrives while an earlier tap on any debounced
        // view is still pending, so fast double taps reach the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Every listener calls the same method, so onViewClicked must branch on
                // clickedView's id; the anonymous class captures target, which keeps the activity
                // reachable from the view until unbind removes the listener.
                target.onViewClicked(clickedView);
            }
        });
        // Bound as a field only; no click wiring is done for this list here.
        target.rvFontType = Utils.findRequiredViewAsType(source, R.id.rvFontType, "field 'rvFontType'", CustomRecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tvFontSizeButton, "field 'tvFontSizeButton' and method 'onViewClicked'");
        target.tvFontSizeButton = Utils.castView(view, R.id.tvFontSizeButton, "field 'tvFontSizeButton'", AppCompatTextView.class);
        viewTvFontSizeButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvColor, "field 'tvColor' and method 'onViewClicked'");
        target.tvColor = Utils.castView(view, R.id.tvColor, "field 'tvColor'", AppCompatTextView.class);
        viewTvColor = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvFontType, "field 'tvFontType' and method 'onViewClicked'");
        target.tvFontType = Utils.castView(view, R.id.tvFontType, "field 'tvFontType'", AppCompatTextView.class);
        viewTvFontType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Field-only bindings; taps on these two containers are not forwarded to the handler.
        target.llColor = Utils.findRequiredViewAsType(source, R.id.llColor, "field 'llColor'", LinearLayout.class);
        target.rlSize = Utils.findRequiredViewAsType(source, R.id.rlSize, "field 'rlSize'", RelativeLayout.class);
        // The eleven color swatches from ivWhite to ivRose follow the same pattern, so adding a
        // swatch needs a field above, a block here and a matching pair of lines in unbind.
        view = Utils.findRequiredView(source, R.id.ivWhite, "field 'ivWhite' and method 'onViewClicked'");
        target.ivWhite = Utils.castView(view, R.id.ivWhite, "field 'ivWhite'", ImageView.class);
        viewIvWhite = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivRed, "field 'ivRed' and method 'onViewClicked'");
        target.ivRed = Utils.castView(view, R.id.ivRed, "field 'ivRed'", ImageView.class);
        viewIvRed = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivOrange, "field 'ivOrange' and method 'onViewClicked'");
        target.ivOrange = Utils.castView(view, R.id.ivOrange, "field 'ivOrange'", ImageView.class);
        viewIvOrange = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivYellow, "field 'ivYellow' and method 'onViewClicked'");
        target.ivYellow = Utils.castView(view, R.id.ivYellow, "field 'ivYellow'", ImageView.class);
        viewIvYellow = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivChartreuseGreen, "field 'ivChartreuseGreen' and method 'onViewClicked'");
        target.ivChartreuseGreen = Utils.castView(view, R.id.ivChartreuseGreen, "field 'ivChartreuseGreen'", ImageView.class);
        viewIvChartreuseGreen = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivCyan, "field 'ivCyan' and method 'onViewClicked'");
        target.ivCyan = Utils.castView(view, R.id.ivCyan, "field 'ivCyan'", ImageView.class);
        viewIvCyan = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivAzure, "field 'ivAzure' and method 'onViewClicked'");
        target.ivAzure = Utils.castView(view, R.id.ivAzure, "field 'ivAzure'", ImageView.class);
        viewIvAzure = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivBlue, "field 'ivBlue' and method 'onViewClicked'");
        target.ivBlue = Utils.castView(view, R.id.ivBlue, "field 'ivBlue'", ImageView.class);
        viewIvBlue = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivViolet, "field 'ivViolet' and method 'onViewClicked'");
        target.ivViolet = Utils.castView(view, R.id.ivViolet, "field 'ivViolet'", ImageView.class);
        viewIvViolet = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivMagenta, "field 'ivMagenta' and method 'onViewClicked'");
        target.ivMagenta = Utils.castView(view, R.id.ivMagenta, "field 'ivMagenta'", ImageView.class);
        viewIvMagenta = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivRose, "field 'ivRose' and method 'onViewClicked'");
        target.ivRose = Utils.castView(view, R.id.ivRose, "field 'ivRose'", ImageView.class);
        viewIvRose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // tvFontSize, and later tvTitle1, sbSize, tvBmpTitle and rlBitmapView, are field-only;
        // progress changes on sbSize are not observed here.
        target.tvFontSize = Utils.findRequiredViewAsType(source, R.id.tvFontSize, "field 'tvFontSize'", AppCompatTextView.class);
        // The color picker is wired like the swatches, so its clicks reach the same handler and
        // must be told apart from them by id.
        view = Utils.findRequiredView(source, R.id.ivColorPicker, "field 'ivColorPicker' and method 'onViewClicked'");
        target.ivColorPicker = Utils.castView(view, R.id.ivColorPicker, "field 'ivColorPicker'", ImageView.class);
        viewIvColorPicker = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.tvTitle1 = Utils.findRequiredViewAsType(source, R.id.tvTitle1, "field 'tvTitle1'", AppCompatTextView.class);
        target.sbSize = Utils.findRequiredViewAsType(source, R.id.sbSize, "field 'sbSize'", SeekBar.class);
        target.tvBmpTitle = Utils.findRequiredViewAsType(source, R.id.tvBmpTitle, "field 'tvBmpTitle'", AppCompatTextView.class);
        target.rlBitmapView = Utils.findRequiredViewAsType(source, R.id.rlBitmapView, "field 'rlBitmapView'", RelativeLayout.class);
        // These three ids are bound for their click only: the description names just the method,
        // nothing is written to the activity, and the view survives only in this object's field.
        view = Utils.findRequiredView(source, R.id.icBack, "method 'onViewClicked'");
        viewIcBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivDone, "method 'onViewClicked'");
        viewIvDone = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivAddSubtitle, "method 'onViewClicked'");
        viewIvAddSubtitle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // Read into a local first so the check and the clearing below use the same reference after
        // this.target is set to null.
        EditSubtitleActivity target = this.target;
        // A second call finds null here and fails rather than touching the views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so this object no longer holds the activity once the method
        // returns.
        this.target = null;

        // Nulls every view field the constructor set on the activity; activity code running after
        // this sees null in them.
        target.videoplayer = null;
        target.ivPlay = null;
        target.tvStart = null;
        target.seekVideo = null;
        target.tvEnd = null;
        target.rlvideoview = null;
        target.rvFontType = null;
        target.tvFontSizeButton = null;
        target.tvColor = null;
        target.tvFontType = null;
        target.llColor = null;
        target.rlSize = null;
        target.ivWhite = null;
        target.ivRed = null;
        target.ivOrange = null;
        target.ivYellow = null;
        target.ivChartreuseGreen = null;
        target.ivCyan = null;
        target.ivAzure = null;
        target.ivBlue = null;
        target.ivViolet = null;
        target.ivMagenta = null;
        target.ivRose = null;
        target.tvFontSize = null;
        target.ivColorPicker = null;
        target.tvTitle1 = null;
        target.sbSize = null;
        target.tvBmpTitle = null;
        target.rlBitmapView = null;

        // Removing each listener breaks the view-to-activity link held by the anonymous class,
        // then the reference here is dropped; every view given a listener in the constructor has a
        // matching pair below.
        viewRlvideoview.setOnClickListener(null);
        viewRlvideoview = null;
        viewTvFontSizeButton.setOnClickListener(null);
        viewTvFontSizeButton = null;
        viewTvColor.setOnClickListener(null);
        viewTvColor = null;
        viewTvFontType.setOnClickListener(null);
        viewTvFontType = null;
        viewIvWhite.setOnClickListener(null);
        viewIvWhite = null;
        viewIvRed.setOnClickListener(null);
        viewIvRed = null;
        viewIvOrange.setOnClickListener(null);
        viewIvOrange = null;
        viewIvYellow.setOnClickListener(null);
        viewIvYellow = null;
        viewIvChartreuseGreen.setOnClickListener(null);
        viewIvChartreuseGreen = null;
        viewIvCyan.setOnClickListener(null);
        viewIvCyan = null;
        viewIvAzure.setOnClickListener(null);
        viewIvAzure = null;
        viewIvBlue.setOnClickListener(null);
        viewIvBlue = null;
        viewIvViolet.setOnClickListener(null);
        viewIvViolet = null;
        viewIvMagenta.setOnClickListener(null);
        viewIvMagenta = null;
        viewIvRose.setOnClickListener(null);
        viewIvRose = null;
        viewIvColorPicker.setOnClickListener(null);
        viewIvColorPicker = null;
        // The three views without activity fields are released here too, since this object is the
        // only holder.
        viewIcBack.setOnClickListener(null);
        viewIcBack = null;
        viewIvDone.setOnClickListener(null);
        viewIvDone = null;
        viewIvAddSubtitle.setOnClickListener(null);
        viewIvAddSubtitle = null;
    }
}

package shared.base.app.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Window and ad-container helpers shared by the screens.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /** Keeps the screen on while the screen is shown. */
    public static void setUpWindow(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Hides the soft keyboard before a screen is left. */
    public static void onLeaveScreen(Activity activity) {
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** The ads stand-in serves no native ad, so its container is hidden. */
    public static void loadNativeAd(FrameLayout container, boolean isLarge, Activity activity) {
        container.setVisibility(View.GONE);
    }

    /** The ads stand-in serves no banner, so its container is hidden. */
    public static void loadBannerAd(RelativeLayout container, Activity activity) {
        container.setVisibility(View.GONE);
    }
}

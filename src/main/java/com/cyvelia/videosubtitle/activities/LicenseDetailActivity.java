/*
 * Shows a license file from the app's "license" asset folder in a WebView under a toolbar whose
 * back arrow returns to the previous screen. onCreate calls setupContent after super.onCreate, and
 * setupContent uses the bound view fields. It sets up the toolbar, gives the web view side
 * margins, colours the status bar on Lollipop and above, and then loads the file. The activity
 * supplies no presenter.
 */
package com.cyvelia.videosubtitle.activities;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.cyvelia.videosubtitle.R;

import shared.base.app.interfaces.ActivityContract;

import java.io.IOException;

public class LicenseDetailActivity extends BaseActivity {
    @BindView(R.id.wvAll)
    WebView wvAll;
    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;

    /*for load assets directory*/
    String assetFolder = "license";
    String pathSeparator = "/";

    /**
     * init the content of the activity
     */
    private void setupContent() {

        setupToolbar();
        // The margins are set in pixels, 20 on the left and the right, and the params are set back
        // on the view so they take effect.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) wvAll.getLayoutParams();
        marginLayoutParams.setMargins(20, 0, 20, 0);
        wvAll.setLayoutParams(marginLayoutParams);
        // Setting the status bar colour needs API 21, so older devices keep the default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        loadLicenseFile();
    }

    /**
     * Loads the first file of the license assets folder into the web view.
     */
    private void loadLicenseFile() {

        wvAll.clearCache(true);
        // Built-in zoom lets the user enlarge the text, while overview mode with a wide viewport
        // fits the page width to the screen.
        wvAll.getSettings().setBuiltInZoomControls(true);
        // setInitialScale takes a percentage.
        wvAll.setInitialScale(2);
        wvAll.getSettings().setLoadWithOverviewMode(true);
        wvAll.getSettings().setUseWideViewPort(true);
        try {
            String[] assetFiles = getAssets().list(assetFolder);
            if (!TextUtils.isEmpty(assetFiles[0]))
                wvAll.loadUrl("file:///android_asset" + pathSeparator + assetFolder + pathSeparator + assetFiles[0]);
        } catch (IOException e) {
            // If the asset listing throws, the error is printed and the web view stays empty.
            e.printStackTrace();
        }
    }

    private void setupToolbar() {
        tbMain.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(tbMain);
        tvToolbarTitle.setText(getString(R.string.license_credits));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_webview_all;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContent();
    }

    @Override
    protected ActivityContract getPresenter() {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow acts as a back press, and the call still falls through to the
        // base handler.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}

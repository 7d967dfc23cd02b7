/*
 * Shows a two-button dialog layout. Cancel returns to the previous screen through normal back
 * handling. Okay opens VideoSavedListActivity and finishes this one, so pressing back from the
 * list does not return to the dialog.
 */
package com.cyvelia.videosubtitle.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvelia.videosubtitle.R;

public class AlertDialogActivity extends Activity {


    @BindView(R.id.tvCancel)
    AppCompatTextView tvCancel;
    @BindView(R.id.tvOkay)
    AppCompatTextView tvOkay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dialog_alert);
        // Binding must follow setContentView, since the views are looked up in the content just
        // set.
        ButterKnife.bind(this);

    }

    @OnClick({R.id.tvCancel, R.id.tvOkay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:

                super.onBackPressed();
                break;
            case R.id.tvOkay:
                Intent intent = new Intent(AlertDialogActivity.this, VideoSavedListActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}

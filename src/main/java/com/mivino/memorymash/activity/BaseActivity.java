/*
 * Base for screens that need one custom progress dialog and a way back to the main screen.
 * showProgressDialog cancels any current dialog, then builds and shows a new indeterminate one
 * with an inflated layout carrying the given text, and keeps it in a single field.
 * hideProgressDialog cancels that dialog. moveBackToMainScreen brings MainActivity to the front
 * and finishes the caller.
 */
package com.mivino.memorymash.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivino.memorymash.R;

public abstract class BaseActivity extends AppCompatActivity {

    private ProgressDialog mBaseProgressDialog;

    public BaseActivity() {}

    /**
     * Cancels the current dialog before returning it, so the returned dialog is no longer showing;
     * returns null if no dialog has been shown yet.
     */
    public ProgressDialog getBaseProgressDialog() {
        hideProgressDialog();
        return mBaseProgressDialog;
    }

    protected ProgressDialog showProgressDialog(String progressDialogText) {
        // Cancelling first ensures at most one dialog is visible, because the field is overwritten
        // below.
        hideProgressDialog();

        LinearLayout progressDialogView = (LinearLayout) getLayoutInflater().inflate(R.layout.progress_bar_background, null);
        TextView text_progressBar = (TextView) progressDialogView.findViewById(R.id.text_progressBar);
        text_progressBar.setText(progressDialogText);

        mBaseProgressDialog = new ProgressDialog(this);
        mBaseProgressDialog.setIndeterminate(true);
        mBaseProgressDialog.setCanceledOnTouchOutside(false);

        mBaseProgressDialog.show();
        // The custom layout is set after show() so that it replaces the dialog's default progress
        // content.
        mBaseProgressDialog.setContentView(progressDialogView);

        return mBaseProgressDialog;
    }

    protected void hideProgressDialog() {
        if (mBaseProgressDialog != null) {
            mBaseProgressDialog.cancel();
        }
    }


    /**
     * Move back to main screen
     */
    protected void moveBackToMainScreen() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class );
        // CLEAR_TOP removes any activities stacked above an existing MainActivity, and finish()
        // closes this screen as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


}

/*
 * General-purpose dialog whose title, body and button text all come from intent extras. Tapping
 * the button closes it. When the title equals the daily_reward string resource, the tap first
 * awards the number of coins held in the daily_reward_coins resource through GameUtil. A screen
 * view is recorded on every resume.
 */
package com.mivino.memorymash.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivino.memorymash.R;
import com.mivino.memorymash.application.MMApplication;
import com.mivino.memorymash.utility.GameUtil;
import com.mivino.memorymash.utility.Keys;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class InstructionDialog extends AppCompatActivity {

    private static final String mScreenName = InstructionDialog.class.getSimpleName();
    private static final String TAG = mScreenName;

    private String mTitle;
    private String mText;
    private String mButtonText;

    /**
     * Keeps a reference to the activity so the anonymous click listener can pass it to
     * GameUtil.awardCoins.
     */
    private Activity mActivity = this;

    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instruction_dialog);

        // Set up the default tracker to monitor analytics
        MMApplication application = (MMApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // Callers must supply TITLE_INS: a missing extra leaves mTitle null, and the equals call
        // in the click handler would then throw. Missing body or button extras only leave those
        // views empty.
        mTitle = getIntent().getStringExtra(Keys.TITLE_INS.toString());
        mText = getIntent().getStringExtra(Keys.TEXT_INS.toString());
        mButtonText = getIntent().getStringExtra(Keys.BTN_TEXT_INS.toString());

        TextView title_ins_dialog = (TextView) findViewById(R.id.title_ins_dialog);
        title_ins_dialog.setText(mTitle);

        TextView text_ins_dialog = (TextView) findViewById(R.id.text_ins_dialog);
        text_ins_dialog.setText(mText);

        Button ins_btn = (Button) findViewById(R.id.btn_ins_dialog);
        ins_btn.setText(mButtonText);
        ins_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reward depends only on the displayed title text. Because the tap also
                // finishes the dialog, each dialog instance awards coins at most once.
                if(mTitle.equals(getResources().getString(R.string.daily_reward))){
                    // The resource must hold a plain integer string: a value of "50" would award
                    // 50 coins, while a non-numeric value throws NumberFormatException before
                    // finish() runs.
                    GameUtil.awardCoins(mActivity, Integer.parseInt(getResources().getString(R.string.daily_reward_coins)));
                }
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.i(TAG, "Setting screen name: " + mScreenName);
        mTracker.setScreenName("Dialog~" + mScreenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}

/*
 * Lets the player choose a single-player level from a grid and opens its explanation dialog. On
 * creation it may first show an instruction dialog, then binds SelectGameTypeAdapter to the grid.
 * A tap maps the grid position to a game type string through GameUtil and hands it to
 * ExplainGameDialog. Each time the screen becomes visible the adapter is told to redraw, and each
 * resume reports a screen view to the analytics tracker.
 */
package com.mivino.memorymash.singlePlayer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mivino.memorymash.R;
import com.mivino.memorymash.activity.InstructionDialog;
import com.mivino.memorymash.adapter.SelectGameTypeAdapter;
import com.mivino.memorymash.application.MMApplication;
import com.mivino.memorymash.singlePlayer.dialog.ExplainGameDialog;
import com.mivino.memorymash.utility.GameUtil;
import com.mivino.memorymash.utility.Keys;
import com.mivino.memorymash.utility.PrefKeys;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class SelectGameType extends AppCompatActivity {

    private final static String mScreenName=SelectGameType.class.getSimpleName();
    private final static String TAG=mScreenName;
    private SelectGameTypeAdapter mGameTypeAdapter;
    /**
     * Request code passed with the instruction dialog so that its result can be told apart from
     * other activities started for a result.
     */
    private final static  int INS_ACT_CODE=702;
    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_game_type);

        MMApplication application = (MMApplication) getApplication();
        mTracker=application.getDefaultTracker();

        startInstructionActivity();
        mGameTypeAdapter = new SelectGameTypeAdapter(this);
        GridView selectGameType_gv = (GridView) findViewById(R.id.gameType_st);
        selectGameType_gv.setAdapter(mGameTypeAdapter);
        selectGameType_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String mGameType= GameUtil.getTypeOfGameFromLevel(position);
                Intent gameInsDialog_intent=new Intent(getApplicationContext(),ExplainGameDialog.class);
                gameInsDialog_intent.putExtra(Keys.TYPE_OF_GAME.toString(),mGameType);
                startActivity(gameInsDialog_intent);
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Forces the grid to rebind its cells whenever the activity returns to view, so it
        // reflects whatever the adapter reads at that moment.
        mGameTypeAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.i(TAG, "Setting screen name: " + mScreenName);
        mTracker.setScreenName("Screen~" + mScreenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void startInstructionActivity(){
        if(getIntent()!=null) {
            String source = getIntent().getStringExtra(Keys.SOURCE.toString());
            // The dialog appears only when the launching intent names MainActivity as its source;
            // any other or missing source skips it.
            if (source != null && source.equals("MainActivity")) {
                String unlockedLevel = (String)
                        PrefKeys.UNLOCKED_GAME_TYPE.getVaule(this);
                // The unlocked level is stored as a string and must parse as an integer. For
                // example, a stored "3" passes the check below and shows the dialog, while "6" or
                // higher does not.
                int game_type=Integer.parseInt(unlockedLevel);
                if(game_type<6) {
                    Intent intent = new Intent(this,
                            InstructionDialog.class);
                    intent.putExtra(Keys.TITLE_INS.toString(),
                            getResources().getString(R.string.unlock_level));
                    intent.putExtra(Keys.TEXT_INS.toString(),
                            getResources().getString(R.string.game_score_ins));
                    intent.putExtra(Keys.BTN_TEXT_INS.toString(),
                            "GOT IT!");
                    startActivityForResult(intent, INS_ACT_CODE);
                }
            }
        }
    }



}

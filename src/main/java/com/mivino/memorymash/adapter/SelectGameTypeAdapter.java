/*
 * Shows ten square tiles, one per game level, with the levels unlocked so far labelled and drawn
 * as open and later ones left blank and drawn as locked. getCount reads the unlocked game type
 * from preferences and turns it into a level index in mLastUnlockedLevel, which getView then
 * compares each position against. getView therefore depends on getCount having run first to
 * refresh that index. Tapping a locked tile shows a long toast saying the level is locked.
 */
package com.mivino.memorymash.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.mivino.memorymash.R;
import com.mivino.memorymash.utility.GameUtil;
import com.mivino.memorymash.utility.PrefKeys;

public class SelectGameTypeAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Stays 0 until getCount runs, so before then only position 0 would be drawn as open.
     */
    protected int mLastUnlockedLevel;

    public SelectGameTypeAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        String mGameType = (String)PrefKeys.UNLOCKED_GAME_TYPE.getVaule(mContext);
        mLastUnlockedLevel = GameUtil.getLevelFromTypeOfGame(mGameType);
        // Always ten tiles, as many as TypeOfGame has constants, whatever is unlocked.
        return 10;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView button;
        // Size, font and colour are set only when a new view is made; a recycled view keeps them,
        // but its background, text and listener are reset below because it may have shown the
        // other state.
        if (view == null) {
            button = new TextView(mContext);
            // set layout attributes
            button.setLayoutParams(new AbsListView.LayoutParams((int)mContext.getResources().getDimension(R.dimen.chart_width), (int)mContext.getResources().getDimension(R.dimen.chart_width)));
            button.setTextSize(30f);
            button.setGravity(Gravity.CENTER);
            button.setTypeface(ResourcesCompat.getFont(mContext,R.font.bungeefontfamily));
            button.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            button = (TextView) view;
        }

        // Positions up to and including the unlocked index are open; for example an index of 2
        // opens positions 0, 1 and 2.
        if(i<=mLastUnlockedLevel) {
            button.setBackgroundResource(R.drawable.game_type_btn_open);
            button.setText(GameUtil.getTypeOfGameFromLevel(i));
            // A recycled tile may still carry the locked tile's toast listener, so it is cleared;
            // setClickable(false) comes after because Android's setOnClickListener makes the view
            // clickable even when given null.
            button.setOnClickListener(null);
            button.setClickable(false);
        }
        else {
            button.setBackgroundResource(R.drawable.game_type_button_locked);
            button.setText("");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.level_locked_string),Toast.LENGTH_LONG).show();
                }
            });
        }


        return button;
    }
}

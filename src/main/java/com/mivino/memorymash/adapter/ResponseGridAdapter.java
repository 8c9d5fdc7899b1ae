/*
 * Builds the answer grid's cells as square ImageViews whose width and height both come from the
 * chart_width dimension. A view the grid hands back is reused and only its image is swapped, so a
 * grid of mNumberOfCards cells shows thumbnails 1 through mNumberOfCards.
 */
package com.mivino.memorymash.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivino.memorymash.R;
import com.mivino.memorymash.utility.GameUtil;

/**
 * Answer grid: item i shows the thumbnail of card i + 1, since a tap at i answers i + 1.
 */
public class ResponseGridAdapter extends BaseAdapter {

    private Context mContext;
    private int mNumberOfCards;

    public ResponseGridAdapter(Context context, int numberOfCards) {
        mContext = context;
        mNumberOfCards = numberOfCards;
    }

    @Override
    public int getCount() {
        return mNumberOfCards;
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
        ImageView thumbnail;
        // A null view means the grid has nothing to recycle, so a new cell is made and sized once;
        // a recycled cell keeps its size and scale type.
        if (view == null) {
            thumbnail = new ImageView(mContext);
            int side = (int) mContext.getResources().getDimension(R.dimen.chart_width);
            thumbnail.setLayoutParams(new AbsListView.LayoutParams(side, side));
            thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            thumbnail = (ImageView) view;
        }
        // Position 0 shows thumbnail 1, and position 2 shows thumbnail 3.
        thumbnail.setImageResource(GameUtil.getThumbnailResourceId(i + 1));
        return thumbnail;
    }
}

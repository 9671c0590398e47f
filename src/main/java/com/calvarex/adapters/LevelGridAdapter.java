/*
 * Renders one 100x100 icon per level for a grid and serves those icons as ImageViews. The
 * constructor draws every icon up front with one shared white Paint. Levels up to and including
 * the stored unlocked level get the unlock drawable, and the rest get the lock drawable. Each icon
 * carries its level number, which is the index plus one. getView only creates or reuses an
 * ImageView and sets the cached bitmap, so no drawing happens while the grid scrolls.
 */
package com.calvarex.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import bla.score.board.R;

import com.calvarex.utils.SettingsService;
import com.calvarex.utils.Utils;

import java.util.HashMap;

public class LevelGridAdapter extends BaseAdapter {

	private Context context;
	private HashMap<Integer, Bitmap> positionToBitMap;
	private Paint paint;

	public LevelGridAdapter(Context c) {
		context = c;
		int unlockedLevel = SettingsService.getInstance(c).getUnlockedLevel();
		positionToBitMap = new HashMap<Integer, Bitmap>();

		// The paint must be fully configured before the loop below, because createIcon reads it
		// for every icon's number.
		this.paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(5f);
		paint.setStrokeCap(Paint.Cap.ROUND);

		paint.setTextSize(32);

		paint.setColor(c.getResources().getColor(R.color.color_white));

		for (int i = 0; i < Utils.LEVELS; i++) {

			Drawable dr;
			// The test is inclusive: with the default unlocked level of 0, only index 0 gets the
			// unlock drawable.
			if (i <= unlockedLevel) {

				dr = c.getResources().getDrawable(com.dorvotia.rubicon.R.drawable.unlock);

				positionToBitMap.put(i,
						this.createIcon(i, dr, true));
			} else {
				dr = c.getResources().getDrawable(com.dorvotia.rubicon.R.drawable.lock);

				positionToBitMap.put(i,
						this.createIcon(i, dr, true));
			}
		}
	}

	public int getCount() {
		return Utils.LEVELS;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	// ---returns an ImageView view---
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// A recycled view already has its scale type and 100x100 layout params, so only its bitmap
		// needs replacing.
		if (convertView == null) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setLayoutParams(new AbsListView.LayoutParams(100, 100));
		} else {
			imageView = (ImageView) convertView;
		 
		}
 

		imageView.setImageBitmap(positionToBitMap.get(position));
		return imageView;
	}

	/**
	 * The tile is drawn at a fixed 100x100 size, and then the one-based number is written over it
	 * with the constructor's paint.
	 */
	public Bitmap createIcon(int key, Drawable tile, boolean drawNumber) {

		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		tile.setBounds(0, 0, 100, 100);
		tile.draw(canvas);

		if(drawNumber) {
			// Two-digit numbers start 10px further left so they stay roughly centred: key 8 draws
			// "9" at x=40, and key 9 draws "10" at x=30, both on baseline y=74.
			if(key+1<10)
				canvas.drawText(String.valueOf(key+1), 40, 74, paint);
			else
				canvas.drawText(String.valueOf(key+1), 30, 74, paint);
		}
		
		return bitmap;
	}
}

/*
 * Draws a rows-by-columns board of square tiles on top of the LinearLayout's children. buildView
 * must run once the view has a size: it picks the largest square tile that fits, centres the grid
 * and creates the Cells, numbering their values row by row. installTile caches one bitmap per key
 * at the current tile size. dispatchDraw then draws each cell's cached bitmap, chosen by its num,
 * at the cell's slot plus its moveX and moveY. onSizeChanged recomputes the geometry and moves the
 * existing cells but leaves cached bitmaps at their old size.
 */
package com.calvarex.tileview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import java.util.HashMap;

public class TileView extends LinearLayout {

	protected int columnsCount;
	protected int rowsCount;
	protected Cell[][] cells;
	protected Bitmap mBackGround;
	protected int mXOffset;
	protected int mYOffset;
	protected int tileWidth;
	protected int tileHeight;

	public Object locker = new Object();
	public boolean isValidated = false;
	public MotionEvent motionEvent;

	protected Paint paint;
	public static final int FACE_TILE = 200;
	
	/**
	 * These are tile bitmaps keyed by cell num; every num present on the board needs an entry
	 * before the first draw.
	 */
	protected HashMap<Integer, Bitmap> keyToBitmap ;

	/**
	 * These are animated drawables keyed by caller-chosen ints; installing under an existing key
	 * replaces the old entry.
	 */
	protected HashMap<Integer, AnimateDrawable> keyToAnimation;
	
	public float moveX = 0;
	public float moveY = 0;

	public static final int ANIMATION_ROTATE = 0;
	public static final int ANIMATION_RESIZE = 1;
	public static final int ANIMATION_MOVE = 2;

	


	public TileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setAntiAlias(true);
		keyToBitmap = new HashMap<Integer, Bitmap>();
		keyToAnimation = new HashMap<Integer, AnimateDrawable>();
	}
	private void init() {

	}

	@Override
	protected void dispatchDraw(Canvas c) {
		super.dispatchDraw(c);
		
		
		if (cells != null) {

			for (int i = 0; i < rowsCount; i++) {
				for (int j = 0; j < columnsCount; j++) {
					paint.setMaskFilter(null);
 
						Cell cell = cells[i][j];
  					
						// Positions come from the current offsets and tile size rather than the
						// cell's stored l and t, with the cell's move offsets added.
						c.drawBitmap(keyToBitmap.get(cell.num), 
								cell.moveX + mXOffset + (tileWidth * j),
								cell.moveY + mYOffset + (tileHeight * i), 
								paint) ;
				}
			}
		}

	}

	/**
	 * Both counts must be non-zero, since the integer divisions below throw on zero, and the view
	 * must already have its size.
	 */
	public void buildView(int aColumns, int aRows) {
		this.columnsCount = aColumns;
		this.rowsCount = aRows;

		// For a 480x700 view with 4 columns and 5 rows, this gives 120 and 140, and the next step
		// takes the smaller value, 120.
		tileWidth = (int) Math.floor(getWidth() / columnsCount);
		tileHeight = (int) Math
				.floor(getHeight() / rowsCount);

		
		tileWidth = tileHeight = tileWidth < tileHeight ? tileWidth : tileHeight;
		
		 
		// Figure in the padding
		mXOffset = (getWidth() - (tileWidth * columnsCount)) / 2;
		// Continuing the example, mXOffset = (480 - 480) / 2 = 0 and mYOffset = (700 - 600) / 2 =
		// 50, which centres the leftover space.
		mYOffset = (getHeight() - (tileHeight * rowsCount)) / 2;

		cells = new Cell[rowsCount][columnsCount];

		for (int i = 0; i < rowsCount; i++) {
			for (int j = 0; j < columnsCount; j++) {
				// Cell's four-int constructor takes (left, top, height, width), in that order.
				cells[i][j] = new Cell(mXOffset + (tileWidth * j), mYOffset
						+ (tileHeight * i), tileHeight, tileWidth);
				// Values are row-major: with 4 columns, row 1 and column 2 get 1*4 + 2 = 6.
				cells[i][j].setValue(i * columnsCount + j);
			}

		}

		init();
	}
	
	public int getColumnsCount() {
		return columnsCount;
	}
	
	public int getRowsCount() {
		return rowsCount;
	}


	public Cell[][] getCells() {
		return cells;
	}
	
	public void installTile(int key , Drawable tile)
	{
		// Only the first install for a key takes effect, so a later call with a new drawable or
		// after a resize keeps the old bitmap.
		if(keyToBitmap.get(key)==null){
	 		Bitmap bitmap = Bitmap.createBitmap(tileWidth , tileHeight ,Bitmap.Config.ARGB_8888);
	 		Canvas canvas = new Canvas(bitmap);
	 		tile.setBounds(0, 0, tileWidth, tileHeight);
	 		tile.draw(canvas);
	   		keyToBitmap.put(key,bitmap); 
		} 
	}
	
	public void loadBackGround(Drawable bkg)
	{
		// Bitmap.createBitmap throws for a zero width or height, so this must run after the view
		// has been laid out.
		Bitmap bitmap = Bitmap.createBitmap(getWidth() , getHeight() ,Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap); 
		bkg.setBounds(0, 0, getWidth(), getHeight());
		bkg.draw(canvas);
		this.mBackGround = bitmap;
	}

	public void installAnimation(int key ,Drawable dr , long duration , float x , float y  , int animationType , int repeatCount)
	{
		
		 
		// The drawable is placed as one tile-sized box with its top-left corner at (x, y).
		dr.setBounds((int)x , (int)y, (int)(x + tileWidth) , (int)(y + tileHeight)) ; 
		
		Animation animation ;
		
		switch (animationType) {
		
		case ANIMATION_ROTATE:
			// The rotation turns a full 360 degrees about the centre of the tile at (x, y).
			animation = new RotateAnimation(0, 360
					,tileWidth / 2 + x ,
					tileHeight / 2 + y ) ;
			break;
		case ANIMATION_RESIZE:
			// The resize shrinks from full size to nothing toward the point (x, y); an unknown
			// animationType also falls back to this.
			animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
					Animation.ABSOLUTE, x,Animation.ABSOLUTE, y);
			break;
		case ANIMATION_MOVE:
			// The move translates from no offset to an offset of (x, y), so x and y act as a
			// distance here rather than a position.
			animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, x,
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, y);
			break;
		default:
			animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
					Animation.ABSOLUTE, x,Animation.ABSOLUTE, y);
			break;
		}
		

		animation.setInterpolator(new LinearInterpolator());

		
		animation.setDuration(duration);
		animation.setRepeatCount(repeatCount);
		int w = getWidth();
		int h = getHeight();
		// The tile size is passed as the object size and the view size as the parent size, before
		// the animation is wrapped and stored.
		animation.initialize(tileWidth, tileHeight, w, h);

		
		AnimateDrawable anDrawable = new AnimateDrawable(dr, animation);
		keyToAnimation.put(key, anDrawable);
	}
	
	public int getTileHeight() {
		return tileHeight;
	}
	public int getTileWidth() {
		return tileWidth;
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// This returns early until buildView has set the counts, which avoids division by zero and
		// touching a null cells array.
		if (columnsCount == 0 || rowsCount == 0)
			return;

		tileWidth = (int) Math.floor(getWidth() / columnsCount);
		tileHeight = (int) Math
				.floor(getHeight() / rowsCount);

		
		tileWidth = tileHeight = tileWidth < tileHeight ? tileWidth : tileHeight;
		
		
		
		// Figure in the padding
		mXOffset = (getWidth() - (tileWidth * columnsCount)) / 2;
		mYOffset = (getHeight() - (tileHeight * rowsCount)) / 2;

		for (int i = 0; i < rowsCount; i++) {
			for (int j = 0; j < columnsCount; j++) {

				// Existing cells are moved in place, so references returned earlier by getCells
				// stay valid.
				cells[i][j].set(mXOffset + (tileWidth * j), mYOffset
						+ (tileHeight * i), tileHeight, tileWidth);
			}

		}
	}
}

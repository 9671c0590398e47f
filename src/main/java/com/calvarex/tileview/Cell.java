/*
 * Holds the geometry and display state of one board tile. Its bounding box l, t, r, b and centre
 * x, y are filled either from a centre and radius or from left, top, height and width. contains
 * hit-tests against that box with inclusive edges. The other fields are plain holders for the
 * tile's value, drawing key, render type, text and animation flags, which other code reads and
 * writes.
 */
package com.calvarex.tileview;

public class Cell {
	
	/**
	 * These are the allowed values for renderType, which starts as RENDER_TYPE_TEXT.
	 */
	public static final int RENDER_TYPE_TEXT = 0;
	public static final int RENDER_TYPE_BITMAP = 1;
	public static final int RENDER_TYPE_PAINT = 2;

	private int loc;
	private int value;
	private boolean failed;
	/**
	 * TileView.dispatchDraw uses this as the key that picks the cell's bitmap.
	 */
	public int num;
	public float l;
	public float r;
	public float t;
	public float b;
	public int x;
	public int y;
	private int radius;
	private boolean visible = true;

	/**
	 * TileView.dispatchDraw adds these offsets to the cell's grid position, so non-zero values
	 * shift the tile off its slot.
	 */
	public float moveX = 0;
	public float moveY = 0;
	
	public int order;
	public int animationKey;
	
	private int renderType = RENDER_TYPE_TEXT;
	private String visibleTextValue;
	private String hiddenTextValue;
	private float textSize;
	private int textColor;
	
	
	public boolean playAnimation = false;
	public boolean isPlayingAnimation = false;

	/**
	 * The first argument is the centre x, and the box is a square of side 2r around the centre:
	 * (50, 50, 10) gives l=40, t=40, r=60, b=60; only this constructor sets radius.
	 */
	public Cell(int loc, int y, int r) {
		x = loc;
		this.y = y;
		l = loc - r;
		t = y - r;
		
		this.r = loc + r;
		this.b = y + r;
		
		radius = r;
	}

	/*
	 * positions left top right buttom but the center of the circle is located
	 * at left + width /2 , top + height /2
	 */

	public Cell(int left, int top, int height, int width) {
		set(left, top, height, width);
	}

	/**
	 * The centre uses integer division: left 10 with width 25 gives x = 10 + 12 = 22.
	 */
	public void set(int left, int top, int height, int width) {

		x = left + width / 2;
		y = top + height / 2;
		l = left;
		t = top;
		r = left + width;
		b = top + height;
	}

	public int getNum() {
		return num;
	}

	public int getLoc() {
		return loc;
	}

	public void setVisible(boolean b) {
		this.visible = b;
	}

	public boolean isVisible() {
		return visible;
	}

	public String toString() {
		return "loc : " + loc + "  num : " + num;

	}

	public boolean contains(float x, float y) {

		// All four edges are inclusive, so a point on the shared edge of two adjacent cells lies
		// inside both.
		if ((x >= l && x <= r) && (y >= t && y <= b))
			return true;
		else
			return false;

	}

	public void setFailed(boolean b) {
		failed = b;
	}

	public boolean isFailed() {
		return failed;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getRenderType() {
		return renderType;
	}

	public void setRenderType(int renderType) {
		this.renderType = renderType;
	}
	
	/**
	 * This and getVisibleTextValue, like the two matching setters, read and write the same
	 * visibleTextValue field.
	 */
	public String getTextValue() {
		return visibleTextValue;
	}

	public void setTextValue(String textValue) {
		this.visibleTextValue = textValue;
	}

	public String getHiddenTextValue() {
		return hiddenTextValue;
	}

	public void setHiddenTextValue(String hiddenTextValue) {
		this.hiddenTextValue = hiddenTextValue;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize; 
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public String getVisibleTextValue() {
		return visibleTextValue;
	}

	public void setVisibleTextValue(String visibleTextValue) {
		this.visibleTextValue = visibleTextValue;
	}
}

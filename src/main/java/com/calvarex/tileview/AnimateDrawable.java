package com.calvarex.tileview;

import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

/**
 * A tile drawable paired with the animation that moves it.
 */
public class AnimateDrawable {
	protected Drawable drawable;
	protected Animation animation;

	/**
	 * Both references are kept exactly as given, and neither is checked for null.
	 */
	public AnimateDrawable(Drawable drawable, Animation animation) {
		this.drawable = drawable;
		this.animation = animation;
	}
}

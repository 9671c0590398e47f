/*
 * Stand-in for the old AdMob SDK's AdView (an ad service, on no registry): a plain view of the
 * banner's size that loads nothing.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
    private final AdSize adSize;

    public AdView(Activity activity, AdSize adSize, String publisherId) {
        super(activity);
        this.adSize = adSize;
    }

    /**
     * Loads nothing, unlike the SDK's AdView.
     */
    public void loadAd(AdRequest request) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (adSize.getWidth() * density), (int) (adSize.getHeight() * density));
    }
}

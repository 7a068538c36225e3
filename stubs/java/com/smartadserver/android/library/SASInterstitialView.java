/*
 * Stand-in for the Smart AdServer SDK's interstitial (see SASAdView): its creative shows itself
 * over the activity's content, and leaves when it is reset or closed.
 */
package com.smartadserver.android.library;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.smartadserver.android.library.ui.SASAdView;

public class SASInterstitialView extends SASAdView {

    public SASInterstitialView(Context context) {
        super(context);
    }

    @Override
    protected void showCreative() {
        super.showCreative();
        if (getParent() == null && getContext() instanceof Activity) {
            ViewGroup content = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
            content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void hideCreative() {
        super.hideCreative();
        if (getParent() != null && getContext() instanceof Activity)
            ((ViewGroup) getParent()).removeView(this);
    }
}

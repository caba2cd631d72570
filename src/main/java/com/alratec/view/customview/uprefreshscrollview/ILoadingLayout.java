/*
 * Setters for a refresh indicator's pull, release, refreshing and last-updated labels, its loading
 * drawable and its text typeface.
 */
package com.alratec.view.customview.uprefreshscrollview;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);

    void setLoadingDrawable(Drawable drawable);

    void setReleaseLabel(CharSequence releaseLabel);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setTextTypeface(Typeface tf);
}

/*
 * Contract for a view that zooms its header when pulled. It exposes the header, zoom and root
 * views, reports the zoom, parallax and header-hiding flags, and reads styled attributes.
 */
package com.alratec.view.customview.scrollzoom;

import android.content.res.TypedArray;
import android.view.View;

public interface IPullToZoom<T extends View> {
    /**
     * 获取HeaderView
     */
    View getHeaderView();

    /**
     * 获取ZoomView
     */
    View getZoomView();

    /**
     * 获取RootView
     */
    T getRootView();

    /**
     * 是否可以Pull-To-Zoom
     */
    boolean isPullToZoomEnabled();

    /**
     * 是否隐藏Header
     */
    boolean isHideHeader();

    boolean isZooming();

    boolean isParallax();

    void handleStyledAttributes(TypedArray preArray);
}

/*
 * Callback that fills a given SwipeMenu with its items.
 */
package com.alratec.view.customview.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}

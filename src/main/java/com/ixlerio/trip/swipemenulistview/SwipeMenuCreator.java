/*
 * Callback that is handed a SwipeMenu to fill with items; ChangLvActivity adds one delete item
 * through it.
 */
package com.ixlerio.trip.swipemenulistview;

public interface SwipeMenuCreator {

	public void create(SwipeMenu menu);
}

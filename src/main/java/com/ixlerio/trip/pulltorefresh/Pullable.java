/*
 * Declares two boolean checks, one for each pull direction, that an implementing view answers.
 */
package com.ixlerio.trip.pulltorefresh;

public interface Pullable {
	 boolean canPullDown();
	    /**
	     * 判断是否滚动到最底部
	     */
	 boolean canPullUp();
}

package com.dorrevex.dc.parent.views.swipe.menu;

/**
 * The older name of MenuCreator.
 */
public interface SwipeMenuCreator extends MenuCreator {
}

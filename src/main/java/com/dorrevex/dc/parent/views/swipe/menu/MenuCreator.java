package com.dorrevex.dc.parent.views.swipe.menu;

/**
 * Fills the swipe menu of a row; called once for each row view the list creates.
 */
public interface MenuCreator {
    void create(SwipeMenu menu);
}

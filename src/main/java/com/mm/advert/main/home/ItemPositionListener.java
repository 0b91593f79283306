/*
 * Callback receiving a selected item's position together with an integer type.
 */
package com.mm.advert.main.home;

public interface ItemPositionListener {

    public void onItemSelected(int position, int type);
}

/*
 * Callback for a click on an item, given by its position.
 */
package com.Ixbevia.Wallpaper.pink;

public interface ItemClickListener {
    void onItemClick(int position);
}

/*
 * Callback for a click on a view, passing that item's list position.
 */
package com.quavorix.mxplayer.utils;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view, int position);
}

/*
 * Adds nothing to Gallery and has only the layout-inflation constructor, so it can't be built in
 * code from a Context alone.
 */
package com.pribevia.fillartphotoeditor2018;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** A horizontal strip of adapter items with item clicks. */
public class MRKBTSNKVDS_HorizontalListView extends Gallery {

    public MRKBTSNKVDS_HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Adapts an array of drawable resource ids to thumbnails. The item is the boxed id, the item id is
 * the position, and each view is an ImageView showing that drawable; for example, position 2 shows
 * imageIds[2].
 */
package com.pribevia.fillartphotoeditor2018;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/** Shows each drawable id as a thumbnail. */
public class MRKBTSNKVDS_ImageAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The array is kept as passed, not copied. Every element must be non-null, because getView
     * unboxes it.
     */
    private final Integer[] imageIds;

    public MRKBTSNKVDS_ImageAdapter(Context context, Integer[] imageIds) {
        this.context = context;
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }

    @Override
    public Object getItem(int position) {
        return imageIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView only when it is already an ImageView; any other recycled view is
        // ignored and a new ImageView is made.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        imageView.setImageResource(imageIds[position]);
        return imageView;
    }
}

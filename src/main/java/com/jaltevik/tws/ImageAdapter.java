/*
 * Feeds the contact list: each row inflates contact_row only when no recycled view is handed in,
 * then fills its label and icon from the two arrays at the same position.
 */
package com.jaltevik.tws;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows row i of the contact list as icon imageId[i] beside label web[i].
 */
public class ImageAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] web;
    private final int[] imageId;

    /**
     * web becomes the item list, so getCount follows its length; imageId is read by the same index
     * and must be at least as long as web, or getView throws.
     */
    public ImageAdapter(Activity context, String[] web, int[] imageId) {
        super(context, R.layout.contact_row, web);
        this.context = context;
        this.web = web;
        this.imageId = imageId;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = context.getLayoutInflater().inflate(R.layout.contact_row, parent, false);
        }
        ((TextView) view.findViewById(R.id.txt)).setText(web[position]);
        ((ImageView) view.findViewById(R.id.img)).setImageResource(imageId[position]);
        return view;
    }
}

/*
 * Supplies list rows from three parallel arrays: a cell's title, description and icon are all
 * filled from the same index. The row count comes from names alone, so descriptions and imageIds
 * must hold at least as many entries.
 */
package com.brirevia.ui.training.choices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrivo.avantas.R;

public class ChoiceActivitiesAdapter extends BaseAdapter {

    private Context context;

    private String[] names;
    private String[] descriptions;
    private int[] imageIds;

    /**
     * textViewResourceId is not kept; getView always inflates activities_list_view_cell. The
     * arrays are held as given.
     */
    public ChoiceActivitiesAdapter(Context context, int textViewResourceId, String[] names, String[] descriptions, int[] imageIds) {
        this.context = context;
        this.names = names;
        this.descriptions = descriptions;
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a data object; getItemId likewise returns the
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row from the list is reused, and a new cell is inflated only when none is
        // offered. Every field is set on each call, so a reused row shows no stale data.
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.activities_list_view_cell, null);
        }

        TextView nameTextView = (TextView)v.findViewById(R.id.activities_text);
        nameTextView.setText(names[position]);

        TextView descriptionTextView = (TextView)v.findViewById(R.id.description_text);
        descriptionTextView.setText(descriptions[position]);

        ImageView imageView = (ImageView)v.findViewById(R.id.activities_image);
        // The icon is set as the view's background, not as its image source.
        imageView.setBackgroundResource(imageIds[position]);

        return v;
    }
}

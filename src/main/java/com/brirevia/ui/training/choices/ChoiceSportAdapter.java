/*
 * Adapts an array of sport names to list rows, each row showing a name with the icon from
 * SPORT_IMAGE_ID at the same position. The names must therefore be in SportType order and number
 * no more than the table's eleven entries.
 */
package com.brirevia.ui.training.choices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevia.app.AppConstants;
import com.ralrivo.avantas.R;

public class ChoiceSportAdapter extends BaseAdapter {

    private Context context;

    private String[] names;

    public ChoiceSportAdapter(Context context, int textViewResourceId, String[] names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        // Both the item and its id are the position itself, which equals the SportType value of
        // that row.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        // A recycled row is reused as it is; only a missing one is inflated.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.sport_list_view_cell, null);
        }

        TextView nameTextView = (TextView)v.findViewById(R.id.sport_text);
        nameTextView.setText(names[position]);

        ImageView imageView = (ImageView)v.findViewById(R.id.sport_image);
        // The icon is set as the background resource, not the image.
        imageView.setBackgroundResource(AppConstants.SPORT_IMAGE_ID[position]);

        return v;
    }
}

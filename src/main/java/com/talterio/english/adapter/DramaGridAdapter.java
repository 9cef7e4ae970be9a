/*
 * Shows series items as drama cards, using the same item_drama layout and view ids as the drama
 * list but with RecordSextet data. addSeries writes each item to both the ArrayAdapter storage and
 * a local list. getCount and getItem read the local list, and getView inflates or reuses a row,
 * then binds its name and image from the item at that position.
 */
package com.talterio.english.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talterio.english.Class.RecordSextet;
import com.talterio.english.R;

import java.util.ArrayList;
import java.util.List;

public class DramaGridAdapter extends ArrayAdapter
{
    /**
     * Defines which cards the grid shows; getItem(index) throws IndexOutOfBoundsException if the
     * index is outside this list.
     */
    List<RecordSextet> series = new ArrayList<RecordSextet>();

    public DramaGridAdapter(Context context, int textViewResourceId)
    {
        super(context, textViewResourceId);
    }

    public void addSeries(RecordSextet object)
    {
        // Goes through ArrayAdapter.add so the attached grid is told the data changed.
        super.add(object);

        series.add(object);
    }

    public int getCount()
    {
        return this.series.size();
    }

    public Object getItem(int index)
    {
        return this.series.get(index);
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;

        ViewHolder viewHolder;

        if (row == null)
        {

            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Uses the drama card layout, so any change to item_drama or its dramaName and
            // dramaImage ids affects this grid too.
            row = inflater.inflate(R.layout.item_drama, parent, false);

            // Elevation exists only from API 21 on; below that the card has no shadow.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            {
                row.setElevation(5.0f);
            }

            viewHolder = new ViewHolder();

            viewHolder.titleView = row.findViewById(R.id.dramaName);

            viewHolder.imageView = row.findViewById(R.id.dramaImage);

            row.setTag(viewHolder);
        }
        else
        {
            // A recycled row already holds its ViewHolder in the tag set when it was inflated, so
            // only the data is rebound.
            viewHolder = (ViewHolder)row.getTag();
        }

        RecordSextet drama = (RecordSextet)getItem(position);

        // Binds the second value of the RecordSextet as the name and the third as the image
        // source; the other values are not used here.
        viewHolder.titleView.setText(drama.getSecond());

        Glide.with(this.getContext())
                .load(drama.getThird())
                .placeholder(R.drawable.placeholder_drama)
                .into(viewHolder.imageView);

        return row;
    }

    private class ViewHolder
    {
        TextView titleView;
        ImageView imageView;
    }
}

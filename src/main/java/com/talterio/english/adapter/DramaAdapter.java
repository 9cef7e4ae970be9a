/*
 * Shows drama rows in a ListView-style widget with a name and a cover image. addDrama adds each
 * RecordQuint to the ArrayAdapter storage and to a local list, and getCount, getItem and getView
 * all work from the local list. Rows are inflated from item_drama and reused through a ViewHolder
 * kept in the row tag.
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
import com.talterio.english.Class.RecordQuint;
import com.talterio.english.R;

import java.util.ArrayList;
import java.util.List;

public class DramaAdapter extends ArrayAdapter
{
    /**
     * Source of truth for count and items; anything added to the superclass storage some other way
     * is not shown.
     */
    List<RecordQuint> dramas = new ArrayList<RecordQuint>();

    public DramaAdapter(Context context, int textViewResourceId)
    {
        super(context, textViewResourceId);
    }

    public void addDrama(RecordQuint object)
    {
        // Called first so ArrayAdapter sends its change notification; the local list is then what
        // the redraw reads.
        super.add(object);

        dramas.add(object);
    }

    public int getCount()
    {
        return this.dramas.size();
    }

    public Object getItem(int index)
    {
        return this.dramas.get(index);
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;

        ViewHolder viewHolder;

        if (row == null)
        {

            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            row = inflater.inflate(R.layout.item_drama, parent, false);

            // View.setElevation was added in API 21 (Lollipop), so older devices skip it and show
            // the row flat.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            {
                // The elevation is set only when a row is inflated, so it stays on recycled rows.
                row.setElevation(5.0f);
            }

            viewHolder = new ViewHolder();

            viewHolder.titleView = row.findViewById(R.id.dramaName);

            viewHolder.imageView = row.findViewById(R.id.dramaImage);

            row.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)row.getTag();
        }

        RecordQuint drama = (RecordQuint)getItem(position);

        // The second value of the RecordQuint is the name and the third is the image source; the
        // first is not used here.
        viewHolder.titleView.setText(drama.getSecond());

        // With no override size, Glide sizes the image to the ImageView and shows the drama
        // placeholder until it loads.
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

/*
 * Shows category rows in a ListView-style widget, each with a title and an image loaded by Glide.
 * Items are added through addCategory, which puts them both in the ArrayAdapter's own storage and
 * in a separate list. getCount and getItem read only that separate list, so it decides what is
 * shown, and getView binds each row from it.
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
import com.talterio.english.Class.RecordTriple;
import com.talterio.english.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends ArrayAdapter
{
    /**
     * The list that defines the rows; it has to stay in step with the superclass storage for
     * counts and items to match.
     */
    List<RecordTriple> categories = new ArrayList<RecordTriple>();

    public CategoryAdapter(Context context, int textViewResourceId)
    {
        super(context, textViewResourceId);
    }

    public void addCategory(RecordTriple object)
    {
        // ArrayAdapter.add notifies attached views of the change; adding only to the local list
        // would not trigger a redraw.
        super.add(object);

        categories.add(object);
    }

    public int getCount()
    {
        return this.categories.size();
    }

    public Object getItem(int index)
    {
        return this.categories.get(index);
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;

        ViewHolder viewHolder;

        // A row is inflated and its child views looked up only when there is no recycled row;
        // recycled rows bring their ViewHolder in the tag, which saves repeated findViewById calls
        // while scrolling.
        if (row == null)
        {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            row = inflater.inflate(R.layout.item_category, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.titleView = row.findViewById(R.id.categoryTitle);

            viewHolder.imageView = row.findViewById(R.id.categoryImage);

            row.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)row.getTag();
        }

        RecordTriple category = (RecordTriple)getItem(position);

        // For a RecordTriple, the first value is the title and the second is the image source
        // given to Glide.
        viewHolder.titleView.setText(category.getFirst());

        Glide.with(this.getContext())
                .load(category.getSecond())
                .placeholder(R.drawable.placeholder_category)
                .override(150, 100)
                .into(viewHolder.imageView);

        return row;
    }

    private class ViewHolder
    {
        TextView titleView;
        ImageView imageView;
    }
}

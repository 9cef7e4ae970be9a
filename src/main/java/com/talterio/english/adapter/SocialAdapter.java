/*
 * Shows social entries in a ListView-style widget, each with a name and an icon loaded by Glide.
 * addSocial stores every RecordTriple both in the ArrayAdapter storage and in a local list.
 * getCount, getItem and getView read only the local list, and rows from item_social are recycled
 * through a ViewHolder kept in the row tag.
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

public class SocialAdapter extends ArrayAdapter
{
    /**
     * Local copy of the entries that sets the row count; it must stay in step with what addSocial
     * passes to the superclass.
     */
    List<RecordTriple> socials = new ArrayList<RecordTriple>();

    public SocialAdapter(Context context, int textViewResourceId)
    {
        super(context, textViewResourceId);
    }

    public void addSocial(RecordTriple object)
    {
        // Going through ArrayAdapter.add makes the list view refresh; the local list is updated
        // right after.
        super.add(object);

        socials.add(object);
    }

    public int getCount()
    {
        return this.socials.size();
    }

    public Object getItem(int index)
    {
        return this.socials.get(index);
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;

        ViewHolder viewHolder;

        // Inflates and looks up the child views only for new rows; a recycled row reuses its
        // stored ViewHolder.
        if (row == null)
        {
            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            row = inflater.inflate(R.layout.item_social, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.nameView = row.findViewById(R.id.social_name);

            viewHolder.imageView = row.findViewById(R.id.social_image);

            row.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)row.getTag();
        }

        RecordTriple social = (RecordTriple)getItem(position);

        // The first value of the RecordTriple is the name and the second is the icon source.
        viewHolder.nameView.setText(social.getFirst());

        // With no placeholder or size set, Glide fits the icon to the ImageView; a reused row may
        // show its old icon until the new load finishes.
        Glide.with(this.getContext())
             .load(social.getSecond())
             .into(viewHolder.imageView);

        return row;
    }

    private class ViewHolder
    {
        TextView nameView;
        ImageView imageView;
    }
}

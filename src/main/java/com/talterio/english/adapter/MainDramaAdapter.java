/*
 * Feeds a RecyclerView with drama cards built from a List of RecordQuint, showing each cover and
 * title. The framework callbacks delegate to two public methods, createDramaHolder and bindDrama,
 * so other code can build and fill these holders the same way. The adapter keeps the caller's list
 * by reference and reads its size and items on each callback.
 */
package com.talterio.english.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talterio.english.Class.RecordQuint;
import com.talterio.english.R;

import java.util.List;

public class MainDramaAdapter extends RecyclerView.Adapter
{
    /**
     * The caller's list, not a copy; changes show only after the adapter is notified.
     */
    private List<RecordQuint> dramas;

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView imageView;
        public TextView titleView;
        public TextView statusView;

        public ViewHolder(View view)
        {
            super(view);

            this.imageView = view.findViewById(R.id.dramaImage);
            this.titleView = view.findViewById(R.id.dramaTitle);
            this.statusView = view.findViewById(R.id.dramaStatus);
        }
    }

    public MainDramaAdapter(List<RecordQuint> object)
    {
        dramas = object;
    }

    @Override
    public int getItemCount()
    {
        return this.dramas.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // viewType is passed through but ignored, so every item uses the item_main layout.
        return createDramaHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The raw cast is safe only while createDramaHolder is the only source of holders for this
        // adapter.
        bindDrama((ViewHolder)holder, position);
    }

    public void bindDrama(ViewHolder holder, int position)
    {
        // Uses the second value of the RecordQuint as the title and the third as the cover image
        // source.
        RecordQuint drama = dramas.get(position);

        holder.titleView.setText(drama.getSecond());

        Glide.with(holder.imageView.getContext())
             .load(drama.getThird())
             .override(210, 300)
             .into(holder.imageView);
    }

    public ViewHolder createDramaHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main, parent, false);

        return new ViewHolder(view);
    }
}

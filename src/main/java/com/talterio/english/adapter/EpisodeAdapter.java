/*
 * Binds a caller-owned list of RecordQuad episodes to a RecyclerView, one item_episode row per
 * entry with a title, a description and an image. Views are created once per holder in
 * EpisodeViewHolder and refilled in onBindViewHolder as rows scroll into view. The list is held by
 * reference, so later changes to it only show up after the caller notifies the adapter.
 */
package com.talterio.english.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talterio.english.Class.RecordQuad;
import com.talterio.english.R;

import java.util.List;

public class EpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * The same List object the constructor received, not a copy; a null list makes getItemCount
     * throw NullPointerException.
     */
    private List<RecordQuad> episodes;

    /**
     * Looks up the three child views once when the holder is created, so binding does no view
     * searches.
     */
    public class EpisodeViewHolder extends RecyclerView.ViewHolder
    {
        public TextView titleView;
        public TextView descriptionView;
        public ImageView imageView;

        public EpisodeViewHolder(View view)
        {
            super(view);

            this.titleView = view.findViewById(R.id.episode_name);
            this.descriptionView = view.findViewById(R.id.episode_description);
            this.imageView = view.findViewById(R.id.episode_image);
        }
    }

    public EpisodeAdapter(List<RecordQuad> episodes)
    {
        this.episodes = episodes;
    }

    @Override
    public int getItemCount()
    {
        return this.episodes.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Every position has view type 0, so only the first branch of onCreateViewHolder is taken.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Both branches inflate the same item_episode layout, so adding a new row type needs a
        // different layout or holder here.
        if(viewType == 0)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episode, parent, false);

            return new EpisodeViewHolder(view);
        }
        else
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episode, parent, false);

            return new EpisodeViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds because onCreateViewHolder only ever returns EpisodeViewHolder.
        EpisodeViewHolder viewHolder = (EpisodeViewHolder)holder;

        RecordQuad quad = episodes.get(position);

        // A RecordQuad gives its second value as the title, its third as the description and its
        // first as the image source.
        viewHolder.titleView.setText(quad.getSecond());
        viewHolder.descriptionView.setText(quad.getThird());

        // The request is built from the image view's context, and loading into a reused view
        // replaces whatever image that holder showed before.
        Glide.with(viewHolder.imageView.getContext())
             .load(quad.getFirst())
             .into(viewHolder.imageView);
    }
}

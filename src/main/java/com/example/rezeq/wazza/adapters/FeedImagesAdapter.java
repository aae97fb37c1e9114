/*
 * Loads each image URL of the list into its own row with Glide, tied to the activity's lifecycle,
 * with a placeholder shown while loading and on failure. Rows have no click handling, and the list
 * size is the row count.
 */
package com.example.rezeq.wazza.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.activities.BaseActivity;

import java.util.List;

/**
 * The pictures of one feed entry, one under the other.
 */
public class FeedImagesAdapter extends RecyclerView.Adapter<FeedImagesAdapter.MyViewHolder> {

    private BaseActivity activity;
    private List<String> images;

    public FeedImagesAdapter(BaseActivity activity, List<String> images) {
        this.activity = activity;
        this.images = images;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_feed_image, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);
        // Binding to the activity lets Glide stop requests when it is destroyed; loading into a
        // recycled view replaces any earlier request on that view, so an old picture never lands
        // in the wrong row.
        Glide.with(activity).load(images.get(position)).apply(requestOptions).into(holder.ivImage);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;

        MyViewHolder(View view) {
            super(view);
            ivImage = view.findViewById(R.id.iv_image);
        }
    }
}

/*
 * Shows an album's images as tiles that start in view mode, where a tap opens the image full
 * screen in a dialog. The first long press switches the adapter to select mode for good, and from
 * then on taps toggle selection. Selected URLs live in selectedUrls, which outlives recycled
 * holders. Each toggle is mirrored to ImageFolderActivity through addSelectedImage or
 * removeSelectedImage, then setProceedVisibility. Each bind reloads the image with Glide and
 * redraws the tick and cover from the set.
 */
package com.example.rezeq.wazza.adapters;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.activities.ImageFolderActivity;
import com.example.rezeq.wazza.models.Image;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FolderImageAdapter extends RecyclerView.Adapter<FolderImageAdapter.MyViewHolder> {
    private List<Image> imagePaths;
    /**
     * Starts as MODE_VIEW; only the long-press listener changes it, one way, to MODE_SELECT.
     */
    private int clickMode;
    /**
     * Keyed by URL, so entries sharing a URL select and deselect together, and a selection
     * survives rebinding to any holder.
     */
    private final Set<String> selectedUrls = new HashSet<>();
    private static final int MODE_VIEW = 1;
    private static final int MODE_SELECT = 2;
    ImageFolderActivity activity;

    public FolderImageAdapter(ImageFolderActivity activity, List<Image> imagePaths) {
        this.activity = activity;
        this.imagePaths = imagePaths;
        clickMode = MODE_VIEW;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_gallery_image, parent, false);
        itemView.setMinimumHeight(itemView.getWidth());
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        final Image image = imagePaths.get(position);

        // The placeholder shows while loading and replaces a failed load, so a broken URL still
        // shows the placeholder.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);

        Glide
                .with(holder.ivImage.getContext())
                .load(image.getUrl())
                .apply(options)
                .into(holder.ivImage);

        // Recomputed from the set on every bind because holders are reused; the holder flag is
        // only a cache for the toggle below.
        holder.isSelected = selectedUrls.contains(image.getUrl());

        if (holder.isSelected) {
            holder.ivSelect.setImageResource(R.color.colorAccent);
            holder.ivCover.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelect.setImageResource(R.color.colorWhiteDisable);
            holder.ivCover.setVisibility(View.GONE);
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickMode == MODE_VIEW) {

                    showImage(image.getUrl());
                } else {
                    // Flips the cached flag, then moves the set, the activity and the tick and
                    // cover the same way, so all four stay in step.
                    holder.isSelected = !holder.isSelected;

                    if (holder.isSelected) {
                        selectedUrls.add(image.getUrl());
                        activity.addSelectedImage(image.getUrl());
                        holder.ivSelect.setImageResource(R.color.colorAccent);
                        holder.ivCover.setVisibility(View.VISIBLE);
                    } else {
                        selectedUrls.remove(image.getUrl());
                        activity.removeSelectedImage(image.getUrl());
                        holder.ivSelect.setImageResource(R.color.colorWhiteDisable);
                        holder.ivCover.setVisibility(View.GONE);
                    }


                    activity.setProceedVisibility();
                }
            }
        });

        holder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so on release the click
                // listener also runs. With the mode now MODE_SELECT, that click selects the
                // pressed image.
                if (clickMode == MODE_VIEW) {
                    clickMode = MODE_SELECT;
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView ivSelect;
        ImageView ivImage, ivCover;
        boolean isSelected;

        private View view;

        MyViewHolder(View itemView) {
            super(itemView);
            ivSelect = itemView.findViewById(R.id.iv_select);
            ivImage = itemView.findViewById(R.id.iv_image);
            ivCover = itemView.findViewById(R.id.iv_cover);
            view = itemView;
        }
    }

    /**
     * Opens a title-less dialog with a transparent window and one full-size ImageView that Glide
     * fills; setCancelable(true) lets the back button dismiss it.
     */
    private void showImage(String imageUrl) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        ImageView imageView = new ImageView(activity);
        dialog.addContentView(imageView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);

        Glide
                .with(activity)
                .load(imageUrl)
                .apply(options)
                .into(imageView);

        dialog.setCancelable(true);
        dialog.show();
    }
}

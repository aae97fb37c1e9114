/*
 * Shows a grid of image paths loaded with Glide. A tap either opens the image in a full-size
 * dialog or, after a long press, adds the image to a selection or takes it out. The selection is
 * kept in two places. The adapter's own list decides the highlight drawn at bind time. The
 * activity is updated through addGalleryImage and removeGalleryImage, and its
 * hasGalleryImageSelected result decides whether the fragment shows its proceed control. The click
 * mode is a single field shared by every row, so one long press changes how taps behave across the
 * whole grid.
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
import com.example.rezeq.wazza.activities.AddImageActivity;
import com.example.rezeq.wazza.fragments.ImageGalleryFragment;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class GalleryImageAdapter extends RecyclerView.Adapter<GalleryImageAdapter.MyViewHolder> {

    /**
     * Click modes. In MODE_VIEW a tap opens the image in a dialog. In MODE_SELECT a tap adds the
     * image to the selection or takes it out.
     */
    private static final int MODE_VIEW = 1;
    private static final int MODE_SELECT = 2;
    /**
     * The caller supplies this list. Adapter positions are indexes into it, and getItemCount reads
     * its size directly.
     */
    private List<String> imagePaths;
    /**
     * Paths picked in this adapter, matched by string equality through contains and remove. Two
     * rows with the same path therefore share one selected state.
     */
    private List<String> selectedImagesPath;
    /**
     * Set to MODE_VIEW in the constructor. The long-press handler moves it to MODE_SELECT, which
     * changes behavior for every row at once.
     */
    private int clickMode;
    AddImageActivity activity;
    ImageGalleryFragment fragment;

    public GalleryImageAdapter(AddImageActivity activity,ImageGalleryFragment fragment,List<String> imagePaths) {
        this.activity=activity;
        this.fragment=fragment;
        this.imagePaths = imagePaths;
        selectedImagesPath = new ArrayList<>();
        clickMode = MODE_VIEW;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_gallery_image, parent, false);
        view.setMinimumHeight(view.getWidth());
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        // The path is captured as final, so the listeners below act on the image this holder
        // showed when it was bound.
        final String imagePath = imagePaths.get(position);
        RequestOptions requestOptions = new RequestOptions().
                placeholder(R.drawable.placeholder).
                error(R.drawable.placeholder);
        Glide.with(holder.ivImage.getContext()).
                load(imagePath).
                apply(requestOptions).
                into(holder.ivImage);

        // The highlight is worked out again from selectedImagesPath on every bind, because a
        // recycled holder still shows the previous row's cover and select color.
        if (selectedImagesPath.contains(imagePath)){
            holder.ivSelect.setImageResource(R.color.colorAccent);
            holder.ivCover.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelect.setImageResource(R.color.colorWhiteDisable);
            holder.ivCover.setVisibility(View.GONE);
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickMode == MODE_VIEW)
                    showImage(imagePath);
                else {
                    // The activity's list, the local list and this row's highlight are updated
                    // together. If the local list fell out of step, a later rebind would draw the
                    // wrong highlight.
                    if(selectedImagesPath.contains(imagePath)){
                        activity.removeGalleryImage(imagePath);
                        selectedImagesPath.remove(imagePath);
                        holder.ivSelect.setImageResource(R.color.colorWhiteDisable);
                        holder.ivCover.setVisibility(View.GONE);
                    } else {
                        activity.addGalleryImage(imagePath);
                        selectedImagesPath.add(imagePath);
                        holder.ivSelect.setImageResource(R.color.colorAccent);
                        holder.ivCover.setVisibility(View.VISIBLE);
                    }

                    // The fragment's proceed control is driven by the activity's answer rather
                    // than the local list, so it reflects the activity's whole selection.
                    fragment.setProceedVisibility(activity.hasGalleryImageSelected());
                }
            }
        });
        holder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press switches from viewing to selecting images
                if (clickMode == MODE_VIEW)
                    clickMode = MODE_SELECT;
                // Returning false leaves the long press unconsumed. Android can then still deliver
                // the click when the finger lifts, and by then the mode is MODE_SELECT, so the
                // pressed image gets selected.
                return false;
            }
        });



    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }


    /**
     * Looks up the row's views once, so each bind can reuse them without calling findViewById
     * again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        private View view;

        RoundedImageView ivSelect;
        ImageView ivImage;
        ImageView ivCover;
        boolean isSelected;

        MyViewHolder(View view) {
            super(view);
            ivSelect = view.findViewById(R.id.iv_select);
            ivImage = view.findViewById(R.id.iv_image);
            ivCover = view.findViewById(R.id.iv_cover);
            this.view = view;
        }
    }


    // Private Methods
    private void showImage(String imagePath){
        // Builds a dialog with no title and a transparent window background, so only the image
        // shows. A full-size ImageView is added as its content and loaded by Glide.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getWindow can return null, hence the check before the background is set.
        if (dialog.getWindow()!=null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final ImageView imageView = new ImageView(activity);
        dialog.addContentView(imageView,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        RequestOptions requestOptions = new RequestOptions().
                placeholder(R.drawable.placeholder).
                error(R.drawable.placeholder);
        // The activity, not a row view, is passed to Glide, so the load follows the activity's
        // lifecycle.
        Glide.with(activity).
                load(imagePath).
                apply(requestOptions).
                into(imageView);

        // Because the dialog is cancelable, the back action dismisses it.
        dialog.setCancelable(true);
        dialog.show();
    }


}

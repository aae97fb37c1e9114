/*
 * Binds a list of picture URLs to image rows. Each bind loads the URL with Glide, showing the same
 * placeholder while loading and on error. It also sets a click listener that opens ImageDialog
 * full screen for that URL through the activity's platform fragment manager. The activity is kept
 * to reach that manager and to create the dialog.
 */
package com.example.rezeq.wazza.adapters;

import android.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.activities.CalendarActivity;
import com.example.rezeq.wazza.dialogs.ImageDialog;

import java.util.List;

/**
 * Horizontal strip of a curriculum's pictures. Tapping one shows it full screen.
 */
public class CurriculumImageAdapter extends RecyclerView.Adapter<CurriculumImageAdapter.MyViewHolder> {

    private CalendarActivity activity;
    private List<String> photos;

    public CurriculumImageAdapter(CalendarActivity activity, List<String> photos) {
        this.activity = activity;
        this.photos = photos;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_curriculum_image, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Kept final so the click listener below captures this row's URL; since the listener is
        // set again on every bind, a recycled row opens its current picture.
        final String photo = photos.get(position);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);
        // With equal placeholder and error drawables, a failed load looks the same as one still in
        // progress.
        Glide.with(holder.ivImage.getContext()).load(photo).apply(requestOptions).into(holder.ivImage);

        holder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the platform android.app fragment manager, matching the android.app
                // FragmentTransaction imported here, not the support manager.
                FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
                ImageDialog dialog = ImageDialog.newInstance(activity, photo);
                // The style is set before show so the black, title-less full-screen theme applies
                // when the dialog is created.
                dialog.setStyle(ImageDialog.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialog.show(ft, "dialog");
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;

        MyViewHolder(View view) {
            super(view);
            ivImage = view.findViewById(R.id.iv_image);
        }
    }
}

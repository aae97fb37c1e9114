/*
 * Shows curriculum entries with a name, an optional description and a horizontal strip of images,
 * and each strip gets its own nested CurriculumImageAdapter. Images come from the entry's photo
 * list. When that list is null or empty they fall back to the single photo field, and when neither
 * has a value the strip gets an empty list. The host CalendarActivity is handed to every nested
 * adapter.
 */
package com.example.rezeq.wazza.adapters;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.activities.CalendarActivity;
import com.example.rezeq.wazza.dialogs.ImageDialog;
import com.example.rezeq.wazza.models.Curriculum;

import java.util.ArrayList;
import java.util.List;

public class CurriculaAdapter extends RecyclerView.Adapter<CurriculaAdapter.MyViewHolder> {

    private List<Curriculum> curricula;
    /**
     * Host screen, passed to each CurriculumImageAdapter created in onBindViewHolder.
     */
    private CalendarActivity activity;
    public CurriculaAdapter(List<Curriculum> curricula, CalendarActivity activity){
        this.curricula = curricula;
        this.activity = activity;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_curriculum, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        Curriculum curriculum = curricula.get(position);
        holder.tvName.setText(curriculum.getName());
        // The description view is hidden when the description is null or empty; both branches set
        // visibility because holders are reused.
        if (curriculum.getDescription() != null && !curriculum.getDescription().isEmpty()) {
            holder.tvInfo.setVisibility(View.VISIBLE);
            holder.tvInfo.setText(curriculum.getDescription());
        }else{
            holder.tvInfo.setVisibility(View.GONE);
        }
        // Every bind sets a new layout manager and a new nested adapter, so a reused row's strip
        // is fully replaced by this entry's images.
        holder.rvImages.setLayoutManager(new LinearLayoutManager(holder.rvImages.getContext(), LinearLayoutManager.HORIZONTAL, false));
        ArrayList<String> photos = curriculum.getPhotosList();
        // Example: photosList null and photo holding one URL gives a one-image strip; photosList
        // empty and photo null gives an empty list.
        if (photos == null || photos.isEmpty()){
            // A fresh list is built instead of adding to the entry's own, so the model's photo
            // list is never changed here.
            photos = new ArrayList<>();
            if (curriculum.getPhoto() != null && !curriculum.getPhoto().isEmpty()){
                photos.add(curriculum.getPhoto());
            }
        }
        CurriculumImageAdapter adapter = new CurriculumImageAdapter(activity, photos);
        holder.rvImages.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return curricula.size();
    }

    private void showImage(ImageView imageView, String imageUrl){
        // custom dialog
        final Dialog dialog = new Dialog(imageView.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        ImageView image = new ImageView(imageView.getContext());
        dialog.addContentView(image, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);
        Glide.with(imageView.getContext()).load(imageUrl).apply(requestOptions).into(image);


        dialog.setCancelable(true);
        dialog.show();
    }

    private void showImage2(ImageView imageView, String imageUrl){

        FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
        Fragment prev = activity.getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        ImageDialog newFragment = ImageDialog.newInstance(activity, imageUrl);
        newFragment.setStyle(ImageDialog.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        newFragment.show(ft, "dialog");

    }

    /**
     * Caches the row's views once per inflated layout; rvImages gets its own layout manager and
     * adapter on every bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tvName, tvInfo;
        ImageView ivLine;
        RecyclerView rvImages;
        MyViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_name);
            tvInfo = view.findViewById(R.id.tv_info);
            rvImages = view.findViewById(R.id.rv_images);
            ivLine = view.findViewById(R.id.iv_line);
        }
    }
}

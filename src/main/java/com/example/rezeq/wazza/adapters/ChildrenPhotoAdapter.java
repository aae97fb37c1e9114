/*
 * Binds attendance records to rows that show only the child's photo, loaded through Glide with a
 * placeholder for loading and for failure. It reads the caller's list by reference and has no
 * click handling, so it only displays.
 */
package com.example.rezeq.wazza.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.models.ChildAttendance;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ChildrenPhotoAdapter extends RecyclerView.Adapter<ChildrenPhotoAdapter.MyViewHolder> {

    /**
     * Not copied; getItemCount reports the size of the caller's current list.
     */
    private List<ChildAttendance> childAttendances;

    public ChildrenPhotoAdapter(List<ChildAttendance> childAttendances) {
        this.childAttendances = childAttendances;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_child_photo_only, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final ChildAttendance childAttendance = childAttendances.get(position);
        // The same drawable is the placeholder and the error fallback, so a null or failing photo
        // URL still shows the default image.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);
        Glide.with(holder.ivAvatar.getContext()).load(childAttendance.getChildPhoto())
                .apply(requestOptions)
                .into(holder.ivAvatar);
    }

    @Override
    public int getItemCount() {
        return childAttendances.size();
    }

    /**
     * Holds only the avatar view, looked up once when the row layout is inflated.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        RoundedImageView ivAvatar;
        MyViewHolder(View view) {
            super(view);
            ivAvatar = view.findViewById(R.id.iv_avatar);

        }
    }
}

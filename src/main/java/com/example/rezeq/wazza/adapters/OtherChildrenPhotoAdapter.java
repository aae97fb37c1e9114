/*
 * Shows a list of child photos and tells ParentDrawerFragment which child was tapped by calling
 * setSelectedChild. Each row only loads the child's picture with Glide and sets the click, and no
 * selection state is kept in the adapter.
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
import com.example.rezeq.wazza.fragments.ParentDrawerFragment;
import com.example.rezeq.wazza.models.Child;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class OtherChildrenPhotoAdapter extends RecyclerView.Adapter<OtherChildrenPhotoAdapter.MyViewHolder> {
    private ParentDrawerFragment drawerFragment;
    /**
     * The caller's own list object; each position indexes straight into it, so it must not shrink
     * without a notify call.
     */
    private List<Child> Children;

    public OtherChildrenPhotoAdapter(ParentDrawerFragment drawerFragment, List<Child> childrenPhotoList) {
        this.drawerFragment = drawerFragment;
        this.Children = childrenPhotoList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_child_photo_only_larg, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Captured as final so that the click listener set on this bind reports this child; a
        // later bind replaces the listener.
        final Child child = Children.get(position);
        // The placeholder covers both the loading time and a failed load.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.placeholder).error(R.drawable.placeholder);
        Glide.with(holder.ivAvatar.getContext()).load(child.getPicture()).apply(options).into(holder.ivAvatar);

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection is handled by the drawer fragment; the adapter does not redraw rows
                // after a tap.
                drawerFragment.setSelectedChild(child);
            }
        });
    }

    @Override
    public int getItemCount() {
        return Children.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView ivAvatar;
        View view;

        MyViewHolder(View view) {
            super(view);
            ivAvatar = view.findViewById(R.id.iv_avatar);
            this.view = view;
        }
    }
}

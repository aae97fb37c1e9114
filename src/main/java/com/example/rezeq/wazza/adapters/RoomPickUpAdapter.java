/*
 * Lists the people recorded for picking up children in a room, showing the child's name, the
 * person's name and relation, a phone number and a photo. Rows are read-only; the adapter only
 * binds data and draws a line above every row but the first.
 */
package com.example.rezeq.wazza.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.models.RoomPickUpPerson;

import java.util.List;

public class RoomPickUpAdapter extends RecyclerView.Adapter<RoomPickUpAdapter.MyViewHolder> {
    /**
     * The caller's list, read by position; the adapter never changes it.
     */
    private List<RoomPickUpPerson> roomPickUpPeople;

    public RoomPickUpAdapter(List<RoomPickUpPerson> roomPickUpPeople) {
        this.roomPickUpPeople = roomPickUpPeople;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_room_pick_up, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        RoomPickUpPerson roomPickUpPerson = roomPickUpPeople.get(position);

        // The line separates a row from the one above, so the first row has none. The else branch
        // is needed because a recycled row may still have the line hidden.
        if (position == 0)
            holder.ivLine.setVisibility(View.GONE);
        else
            holder.ivLine.setVisibility(View.VISIBLE);

        holder.tvName.setText(roomPickUpPerson.getChildName());
        // Name A with relation B shows as "A (B) ", with a trailing space.
        holder.tvRelation.setText(String.format("%s (%s) ", roomPickUpPerson.getName(), roomPickUpPerson.getRelationTypeName()));
        holder.tvMobile.setText(roomPickUpPerson.getPhoneNumber());

        // The placeholder shows while the photo loads and when the load fails.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.placeholder).error(R.drawable.placeholder);
        Glide.with(holder.ivAvatar).load(roomPickUpPerson.getPhoto()).apply(options).into(holder.ivAvatar);
    }

    @Override
    public int getItemCount() {
        return roomPickUpPeople.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar, ivLine;
        TextView tvName;
        TextView tvRelation;
        TextView tvMobile;

        MyViewHolder(View view) {
            super(view);
            ivAvatar = view.findViewById(R.id.iv_avatar);
            ivLine = view.findViewById(R.id.iv_line);
            tvName = view.findViewById(R.id.tv_name);
            tvRelation = view.findViewById(R.id.tv_relation);
            tvMobile = view.findViewById(R.id.tv_mobile);
        }
    }
}

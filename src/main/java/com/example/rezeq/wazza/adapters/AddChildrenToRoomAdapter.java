/*
 * Binds a list of children to rows, each with a name, an avatar and a checkbox, so the user can
 * pick children. Each row's check state is read from and written back to the Child object itself.
 * Every change is reported to the ChildrenSelectListener, so the selection survives row recycling
 * and the caller hears of each toggle.
 */
package com.example.rezeq.wazza.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.interfaces.ChildrenSelectListener;
import com.example.rezeq.wazza.models.Child;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class AddChildrenToRoomAdapter extends RecyclerView.Adapter<AddChildrenToRoomAdapter.MyViewHolder> {
    /**
     * Held by reference; the adapter changes only each child's selected flag.
     */
    private List<Child> children;
    private ChildrenSelectListener listener;

    public AddChildrenToRoomAdapter(List<Child> students, ChildrenSelectListener listener) {
        this.children = students;
        this.listener = listener;
    }

    @NonNull
    @Override
    public AddChildrenToRoomAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_teacher_select, parent, false);
        return new AddChildrenToRoomAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AddChildrenToRoomAdapter.MyViewHolder holder, final int position) {

        // Final so that the listeners below capture this row's child rather than the position.
        final Child child = children.get(position);

        holder.tvName.setText(child.getName());

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);

        Glide.with(holder.ivAvatar.getContext()).load(child.getPicture()).apply(options).into(holder.ivAvatar);

        // detach the recycled holder's old listener so setChecked doesn't update the previous child
        holder.cbSelected.setOnCheckedChangeListener(null);
        // Restores the check mark from the model, because a recycled holder may still show another
        // child's state.
        holder.cbSelected.setChecked(child.isSelected());
        holder.cbSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The model is updated before the listener runs, so childSelected sees the new
                // flag.
                child.setSelected(isChecked);
                listener.childSelected(child);
            }
        });

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling fires the checked-change listener, so a tap on the row and a tap on the
                // box go through the same path.
                holder.cbSelected.toggle();
            }
        });
    }

    @Override
    public int getItemCount() {
        return children.size();
    }

    /**
     * Finds the row's views once, so binding does not search the layout again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView ivAvatar;
        TextView tvName;
        CheckBox cbSelected;
        private View view;

        MyViewHolder(View view) {
            super(view);
            ivAvatar = view.findViewById(R.id.iv_avatar);
            tvName = view.findViewById(R.id.tv_name);
            cbSelected = view.findViewById(R.id.cb_selected);
            this.view = view;
        }
    }
}

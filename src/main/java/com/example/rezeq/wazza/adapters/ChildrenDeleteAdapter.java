/*
 * Lists children with their names and photos. Staff can delete a child after a confirmation
 * dialog, and a row tap either makes the child the app-wide selection (parent mode) or opens the
 * child's profile screen. The constructor used decides the mode: the one taking a full list leaves
 * isParent false, while the one taking a flag points both list fields at the same list. Deletion
 * goes through the shared Api. On success the child is removed from the shown list and the full
 * list and the adapter is refreshed; in parent mode the account's child list is then set to the
 * shown list.
 */
package com.example.rezeq.wazza.adapters;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.activities.StudentProfileActivity;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.Child;
import com.google.android.material.snackbar.Snackbar;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class ChildrenDeleteAdapter extends RecyclerView.Adapter<ChildrenDeleteAdapter.MyViewHolder> {

    /**
     * Shown list, held by reference; positions index into it, and a successful delete removes from
     * it.
     */
    private ArrayList<Child> children;
    /**
     * The full list the shown one was filtered from; a deleted child leaves both.
     */
    private ArrayList<Child> allChildren;
    private Api api;
    /**
     * Set only by the second constructor and false otherwise, so the first constructor always
     * gives staff mode with delete icons.
     */
    private boolean isParent;
    /**
     * Both lists are kept by reference, so removals made here are also seen by the code that built
     * them.
     */
    public ChildrenDeleteAdapter(ArrayList<Child> children, ArrayList<Child> allChildren){
        this.children = children;
        this.allChildren = allChildren;
        this.api = Api.getInstance();
    }
    /**
     * Both fields refer to one list, so after a delete the first remove takes the child out and
     * the second finds nothing and returns false.
     */
    public ChildrenDeleteAdapter(ArrayList<Child> children, boolean isParent){
        this.children = children;
        this.allChildren = children;
        this.api = Api.getInstance();
        this.isParent = isParent;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_child_delete, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final Child child = children.get(position);
        holder.tvName.setText(child.getName());
        // isParent is fixed at construction, so holders never switch between the two modes.
        if (isParent){
            holder.icDelete.setVisibility(View.GONE);
        }
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);
        Glide.with(holder.ivAvatar.getContext()).load(child.getPicture())
                .apply(requestOptions)
                .into(holder.ivAvatar);
        holder.icDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built from the icon's context; only the positive button goes on to
                // deletion, and both buttons dismiss the dialog first.
                AlertDialog dialog = new AlertDialog.Builder(holder.icDelete.getContext())
                        .setMessage(R.string.are_you_sure_you_want_to_delete_this_child)
                        .setTitle(R.string.delete_child)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                deleteStudent(holder, child);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                dialog.show();
            }
        });

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parent mode stores the child as the app's current selection instead of opening a
                // screen.
                if (isParent){
                    MainApplication.setSelectedChild(child);
                }else {
                    Intent intent = new Intent(holder.view.getContext(), StudentProfileActivity.class);
                    intent.putExtra("child", child);
                    holder.view.getContext().startActivity(intent);
                }
            }
        });

        // The divider is hidden only on the last row. Both branches are set because holders are
        // reused, and after a delete the full refresh rebinds the new last row so its line is
        // hidden.
        if (position == children.size()-1){
            holder.ivLine.setVisibility(View.GONE);
        }else{
            holder.ivLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the delete icon for a spinner while the request runs; INVISIBLE keeps the icon's space
     * so the row layout does not shift. Both callbacks put the icon back and hide the spinner.
     */
    private void deleteStudent(final MyViewHolder holder, final Child child){
        holder.icDelete.setVisibility(View.INVISIBLE);
        holder.pbDelete.setVisibility(View.VISIBLE);
        api.deleteChild(child.getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                // ArrayList.remove(Object) uses equals and removes the first matching element.
                children.remove(child);
                allChildren.remove(child);
                // A full refresh instead of a single-item removal, so every row is rebound,
                // dividers included.
                notifyDataSetChanged();
                if (isParent){
                    // In parent mode the account is given this adapter's own list object, not a
                    // copy.
                    MainApplication.getAccount().setChildList(children);
                }
                holder.icDelete.setVisibility(View.VISIBLE);
                holder.pbDelete.setVisibility(View.GONE);
                // The confirmation Snackbar is anchored on the row of the deleted child.
                Snackbar.make(holder.view, R.string.child_deleted, Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(String errorMsg) {
                holder.icDelete.setVisibility(View.VISIBLE);
                holder.pbDelete.setVisibility(View.GONE);
                Snackbar.make(holder.view, errorMsg, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return children.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{

        RoundedImageView ivAvatar;
        TextView tvName;
        ImageView icDelete;
        private View view;
        /**
         * Spinner shown in place of the delete icon while a delete is in flight.
         */
        ProgressBar pbDelete;
        /**
         * Divider under the row; onBindViewHolder hides it on the last position.
         */
        ImageView ivLine;

        MyViewHolder(View view) {
            super(view);
            ivAvatar = view.findViewById(R.id.iv_avatar);
            tvName = view.findViewById(R.id.tv_child_name);
            icDelete = view.findViewById(R.id.ic_delete);
            pbDelete = view.findViewById(R.id.pb_delete);
            ivLine = view.findViewById(R.id.iv_line);
            this.view = view;
        }
    }
}

/*
 * Binds a list of attendance records to rows that show each child's name, photo, an optional note,
 * a birthday marker and a present or absent style, and opens a profile screen when a row is
 * tapped. The adapter reads the caller's list directly, so what it shows follows that list. A tap
 * first fetches the full child record through the shared Api instance and hides the row's loading
 * overlay on either outcome. Only on success does it start the profile activity, passing both the
 * attendance record and the fetched child as extras.
 */
package com.example.rezeq.wazza.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.rezeq.wazza.Constants;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.activities.StudentProfileActivity;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.Child;
import com.example.rezeq.wazza.models.ChildAttendance;
import com.google.android.material.snackbar.Snackbar;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ChildrenAdapter extends RecyclerView.Adapter<ChildrenAdapter.MyViewHolder> {

    /**
     * Shared client taken once from the Api singleton in the constructor; it is used only for the
     * child lookup when a row is tapped.
     */
    private Api api;
    /**
     * Held by reference, not copied; the position in onBindViewHolder indexes straight into it.
     */
    private List<ChildAttendance> childAttendances;
    public ChildrenAdapter(List<ChildAttendance> childAttendances){
        this.childAttendances = childAttendances;
        this.api = Api.getInstance();
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_child, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final ChildAttendance childAttendance = childAttendances.get(position);
        holder.tvName.setText(childAttendance.getChildName());
        // type 4 carries a custom note in the type name
        if (childAttendance.getTypeId() == 4){
            holder.tvNote.setVisibility(View.VISIBLE);
            holder.tvNote.setText(childAttendance.getTypeName());
        }else{
            holder.tvNote.setVisibility(View.GONE);
        }
        // The same drawable serves as the loading placeholder and as the fallback when the load
        // fails, so a missing or unreachable photo URL still shows an image.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);
        Glide.with(holder.ivAvatar.getContext()).load(childAttendance.getChildPhoto())
                .apply(requestOptions)
                .into(holder.ivAvatar);
        // The null and blank checks run first, so Utils.checkIfTodayIsBirthday only gets a
        // non-blank string; a birthday made only of spaces hides the marker without being parsed.
        if (childAttendance.getBirthday()!= null && !childAttendance.getBirthday().trim().equalsIgnoreCase("") &&
                Utils.checkIfTodayIsBirthday(childAttendance.getBirthday())){
            holder.ivBirthday.setVisibility(View.VISIBLE);
        }else{
            holder.ivBirthday.setVisibility(View.GONE);
        }
        // Every type other than present, including the note type above, gets the absent border and
        // no check mark.
        if (childAttendance.getTypeId() == Constants.ATTENDANCE_PRESENT){
            holder.ivCheck.setVisibility(View.VISIBLE);
            holder.ivAvatar.setBorderColor(holder.ivAvatar.getContext().getResources().getColor(R.color.colorAttendance));
        }else{
            holder.ivCheck.setVisibility(View.GONE);
            holder.ivAvatar.setBorderColor(holder.ivAvatar.getContext().getResources().getColor(R.color.colorAbsent));
        }

        // The listener captures this item's record and holder; a later bind replaces it, so a
        // reused row opens the child it currently shows.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.pbLoading.setVisibility(View.VISIBLE);
                // The lookup needs both the child id and the kindergarten id, and both come from
                // the attendance record.
                api.getChildById(childAttendance.getChildId(),
                        childAttendance.getKinderGardenId(),
                        new ApiCallback() {
                            @Override
                            public void onSuccess(Object response) {
                                holder.pbLoading.setVisibility(View.GONE);
                                // The response is cast to Child, so onSuccess relies on the Api
                                // delivering that type for this call.
                                Child child = (Child) response;
                                Intent intent = new Intent(holder.pbLoading.getContext(), StudentProfileActivity.class);
                                // putExtra accepts these objects only as Parcelable or
                                // Serializable, so both model types must be one of those to travel
                                // to the profile screen.
                                intent.putExtra("childAttendance", childAttendance);
                                intent.putExtra("child", child);
                                holder.pbLoading.getContext().startActivity(intent);
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                holder.pbLoading.setVisibility(View.GONE);
                                // Shows the error text the Api passed to onFailure, anchored on
                                // the overlay view.
                                Snackbar.make(holder.pbLoading, errorMsg, Snackbar.LENGTH_LONG).show();
                            }
                        });
            }
        });
    }

    @Override
    public int getItemCount() {
        return childAttendances.size();
    }

    /**
     * Caches the row's child views once per inflated layout so that binding avoids repeated
     * findViewById lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        RoundedImageView ivAvatar;
        ImageView ivCheck;
        ImageView ivBirthday;
        TextView tvName;
        TextView tvNote;
        /**
         * The whole row; it receives the tap listener.
         */
        private View view;
        /**
         * Overlay shown while the child lookup is running, and hidden again in both callbacks.
         */
        FrameLayout pbLoading;

        MyViewHolder(View view) {
            super(view);
            ivAvatar = view.findViewById(R.id.iv_avatar);
            ivCheck = view.findViewById(R.id.iv_check_mark);
            ivBirthday = view.findViewById(R.id.iv_birthday_mark);
            tvName = view.findViewById(R.id.tv_name);
            tvNote = view.findViewById(R.id.tv_note);
            pbLoading = view.findViewById(R.id.pb_loading);
            this.view = view;
        }
    }
}

/*
 * Lists rooms with their teacher and student counts and lets the user delete a room after
 * confirming in a dialog. deleteRoom calls the API and swaps the delete icon for a progress bar
 * while the request runs. On success the room is removed from the shared list and every row is
 * redrawn. Because the callback can arrive after a row has been recycled for another room, each
 * holder records its boundRoom, and the icon and progress bar are reset only if the holder still
 * shows the room being deleted.
 */
package com.example.rezeq.wazza.adapters;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.models.Room;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;
import java.util.Locale;

public class RoomsAdapter extends RecyclerView.Adapter<RoomsAdapter.MyViewHolder> {
    /**
     * The caller's list; a successful delete removes the room from it directly.
     */
    private List<Room> rooms;
    private Api api;

    public RoomsAdapter(List<Room> rooms) {
        this.rooms = rooms;
        api = Api.getInstance();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_room, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final Room room = rooms.get(position);
        // Recorded so that delete callbacks can tell whether this holder still shows this room.
        holder.boundRoom = room;
        // Reset on every bind, because a recycled holder may still show the progress bar of an
        // earlier delete.
        holder.icDelete.setVisibility(View.VISIBLE);
        holder.pbDelete.setVisibility(View.GONE);

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        holder.tvRoomName.setText(room.getName());
        // Teacher count first, then student count, formatted with Locale.US.
        holder.tvRoomInfo.setText(String.format(Locale.US, holder.tvRoomInfo.getContext().getString(R.string.d_teachers_d_students), room.getNoOfTeachers(), room.getNoOfStudents()));

        holder.icDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                new AlertDialog.Builder(holder.icDelete.getContext())
                        .setMessage(R.string.are_you_sure_you_want_to_delete_this_room)
                        .setTitle(R.string.delete_room)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The dialog closes before the request starts, and the request's
                                // result is shown by Snackbar, not by the dialog.
                                dialogInterface.dismiss();
                                deleteRoom(holder, room);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        });
    }

    private void deleteRoom(final MyViewHolder holder, final Room room) {
        // Hiding the icon blocks another delete tap on this row while the request runs.
        holder.icDelete.setVisibility(View.GONE);
        holder.pbDelete.setVisibility(View.VISIBLE);
        api.deleteRoom(room.getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                // The room is removed by matching the object, then notifyDataSetChanged rebinds
                // every row, and that rebind also resets the icons.
                rooms.remove(room);
                notifyDataSetChanged();
                // The views are touched only if the holder still shows this room; otherwise they
                // now belong to another room's row.
                if (holder.boundRoom == room) {
                    holder.icDelete.setVisibility(View.VISIBLE);
                    holder.pbDelete.setVisibility(View.GONE);
                }
                // The Snackbar is anchored on this holder's view even if that view now shows
                // another room.
                Snackbar.make(holder.view, R.string.room_deleted, Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(String error) {
                // On failure the room stays in the list; restoring the icon lets the user try the
                // delete again.
                if (holder.boundRoom == room) {
                    holder.icDelete.setVisibility(View.VISIBLE);
                    holder.pbDelete.setVisibility(View.GONE);
                }
                Snackbar.make(holder.view, error, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvRoomName, tvRoomInfo;
        ImageView icDelete, ivDivider;
        ProgressBar pbDelete;
        /**
         * The room this holder was last bound to, compared by reference in the delete callbacks.
         */
        Room boundRoom;
        private View view;

        MyViewHolder(View view) {
            super(view);
            tvRoomName = view.findViewById(R.id.tv_room_name);
            tvRoomInfo = view.findViewById(R.id.tv_room_info);
            icDelete = view.findViewById(R.id.ic_delete);
            ivDivider = view.findViewById(R.id.iv_line);
            pbDelete = view.findViewById(R.id.pd_delete);

            this.view = view;
        }
    }
}

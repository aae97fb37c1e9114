/*
 * Shows the children for one nap tab and lets the teacher mark each one for a nap start or a nap
 * end. The type passed in sets the mode: with NAP_START a tapped row shows the current clock time,
 * and with any other type it shows the minutes since the nap's recorded start. A tap toggles the
 * row and records its selection and time text in selectedTimes, so recycled rows redraw correctly.
 * The tap is then reported to the owning NapFragment through childNapClicked.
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
import com.example.rezeq.wazza.Constants;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.fragments.NapFragment;
import com.example.rezeq.wazza.models.ChildAttendance;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NapAdapter extends RecyclerView.Adapter<NapAdapter.MyViewHolder> {
    private NapFragment fragment;
    private List<ChildAttendance> childAttendances;
    /**
     * Display format for the nap start time, 12-hour with AM/PM: 13:47 shows as 01:47 PM.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
    /**
     * Matches the HH:mm:ss form of the stored nap start time; it parses that time and reduces the
     * current time to a time of day.
     */
    private SimpleDateFormat formatOriginal = new SimpleDateFormat("HH:mm:ss", Locale.US);
    private int type;
    /** Selected rows, mapped to the time text shown on them (null when none is shown). */
    private Map<ChildAttendance, String> selectedTimes = new HashMap<>();

    public NapAdapter(NapFragment fragment, List<ChildAttendance> childAttendances, int type) {
        this.fragment = fragment;
        this.childAttendances = childAttendances;
        this.type = type;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_child_nap, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final ChildAttendance childAttendance = childAttendances.get(position);
        // Selection is restored from the map, not from view state, because a recycled holder may
        // still show another child's overlay and markers.
        boolean selected = selectedTimes.containsKey(childAttendance);
        String selectedTime = selectedTimes.get(childAttendance);
        holder.ivAvatarCover.setVisibility(selected ? View.VISIBLE : View.GONE);
        // At most one of the start and end icons is visible, and the adapter's type picks which.
        holder.ivNapStart.setVisibility(selected && type == Constants.NAP_START ? View.VISIBLE : View.GONE);
        holder.ivNapEnd.setVisibility(selected && type != Constants.NAP_START ? View.VISIBLE : View.GONE);
        holder.tvTime.setVisibility(selectedTime != null ? View.VISIBLE : View.GONE);
        holder.tvTime.setText(selectedTime);

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Date date = new Date();
                // The overlay's visibility serves as the row's selection flag: GONE means
                // unselected, so this tap selects the row.
                if (holder.ivAvatarCover.getVisibility() == View.GONE) {
                    holder.ivAvatarCover.setVisibility(View.VISIBLE);
                    if (type == Constants.NAP_START) {
                        holder.ivNapStart.setVisibility(View.VISIBLE);
                        String time = timeFormat.format(date);
                        holder.tvTime.setVisibility(View.VISIBLE);
                        holder.tvTime.setText(time);
                    } else {
                        holder.ivNapEnd.setVisibility(View.VISIBLE);
                        try {
                            Date startTime = formatOriginal.parse(childAttendance.getChildNap().getStartTime());
                            // Formatting and reparsing the current time drops its date, so both
                            // values are times of day on the same base day and can be subtracted.
                            Date nowTime = formatOriginal.parse(formatOriginal.format(date));
                            long difference = nowTime.getTime() - startTime.getTime();

                            // Integer division truncates: start 13:05:00 and now 13:47:30 differ
                            // by 2,550,000 ms, which gives 42 minutes.
                            int min = (int) (difference / 1000 / 60);

                            holder.tvTime.setVisibility(View.VISIBLE);
                            // Formats the minute count into the _10_min string resource, using
                            // Locale.US digits.
                            holder.tvTime.setText(String.format(Locale.US, holder.tvTime.getContext().getString(R.string._10_min), min));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A second tap clears every marker and deselects the row.
                    holder.ivAvatarCover.setVisibility(View.GONE);
                    holder.ivNapStart.setVisibility(View.GONE);
                    holder.tvTime.setVisibility(View.GONE);
                    holder.ivNapEnd.setVisibility(View.GONE);
                }
                // The map is filled from the views, so it holds exactly what the row now shows,
                // including null when no time text is visible.
                if (holder.ivAvatarCover.getVisibility() == View.VISIBLE) {
                    selectedTimes.put(childAttendance, holder.tvTime.getVisibility() == View.VISIBLE
                            ? holder.tvTime.getText().toString() : null);
                } else {
                    selectedTimes.remove(childAttendance);
                }
                // The fragment is called on both select and deselect and receives only the child,
                // not its new state.
                fragment.childNapClicked(childAttendance);
            }
        });


        holder.tvName.setText(childAttendance.getChildName());
        // Type ids 4 and 1 show the attendance type name as a note. Any other id hides the note
        // but keeps its space, because the view is INVISIBLE rather than GONE.
        if (childAttendance.getTypeId() == 4 || childAttendance.getTypeId() == 1) {
            holder.tvNote.setText(childAttendance.getTypeName());
        } else
            holder.tvNote.setVisibility(View.INVISIBLE);

        // The placeholder shows while the photo loads and again if loading fails.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.placeholder).error(R.drawable.placeholder);
        Glide.with(holder.ivAvatar.getContext()).load(childAttendance.getChildPhoto()).apply(options).into(holder.ivAvatar);

    }

    @Override
    public int getItemCount() {
        return childAttendances.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView ivAvatar;
        RoundedImageView ivAvatarCover;
        ImageView ivNapStart, ivNapEnd;
        TextView tvName;
        TextView tvNote;
        TextView tvTime;
        /**
         * The whole row, which receives the tap that toggles selection.
         */
        private View view;

        MyViewHolder(View view) {
            super(view);
            ivAvatar = view.findViewById(R.id.iv_avatar);
            ivAvatarCover = view.findViewById(R.id.iv_avatar_cover);
            ivNapStart = view.findViewById(R.id.iv_nap_start);
            ivNapEnd = view.findViewById(R.id.iv_nap_end);
            tvName = view.findViewById(R.id.tv_name);
            tvNote = view.findViewById(R.id.tv_note);
            tvTime = view.findViewById(R.id.tv_time);
            this.view = view;
        }
    }
}

/*
 * Shows a list of people who can pick up or drop off. One row is chosen through its radio button,
 * and a chosen non-default person also gets a row of date chips. The chosen position lives in
 * lastCheckedPosition: the holder's radio listener writes it, and onBindViewHolder reads it to
 * decide which row is checked and which date panel shows. Tapping Today, Tomorrow or a picked date
 * builds a new CheckInOutPerson from the row's person, marks it non-default, stamps it with that
 * date and hands it to the fragment's addCheckInOutPerson. Tapping the name calls the fragment's
 * viewPerson.
 */
package com.example.rezeq.wazza.adapters;

import android.app.DatePickerDialog;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.fragments.PickUpDropOffFragment;
import com.example.rezeq.wazza.models.CheckInOutPerson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CheckInOutPersonsAdapter extends RecyclerView.Adapter<CheckInOutPersonsAdapter.MyViewHolder> {

    private PickUpDropOffFragment fragment;
    private List<CheckInOutPerson> persons;
    /**
     * Adapter position of the row the user last picked. -1 means no pick yet, which the bind code
     * treats as the default person being selected.
     */
    private int lastCheckedPosition = -1;

    public CheckInOutPersonsAdapter(PickUpDropOffFragment fragment, List<CheckInOutPerson> persons) {
        this.fragment = fragment;
        this.persons = persons;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_check_in_out_person, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        final CheckInOutPerson person = persons.get(position);

        // Reads the holder's adapter position when the click happens, not the position it was
        // bound with, so the value matches the row's place at that moment.
        holder.tvName.setOnClickListener(v -> fragment.viewPerson(person, holder.getAdapterPosition()));

        holder.tvName.setText(person.getName());
        holder.tvInfo.setText(String.format(Locale.US, "%s . %s", person.getRelationTypeName(), person.getPhoneNumber()));

        // A non-default row is checked and shows its date panel only when it is the picked row.
        // Every other row is reset to unchecked with the panel gone, which also clears state left
        // on a recycled holder.
        if (position == lastCheckedPosition && !person.isDefault()) {
            holder.radioButton.setChecked(true);
            holder.clDates.setVisibility(View.VISIBLE);
        } else {
            holder.radioButton.setChecked(false);
            holder.clDates.setVisibility(View.GONE);
        }
        // Default rows show a fixed label instead of a date, and the branch above never opens the
        // date panel for them.
        if (person.isDefault()) {
            holder.tvDate.setText(R.string._default);
            // Before the user picks anyone, the default person starts out checked so the list
            // always has a selection; once picked, it stays checked.
            if (lastCheckedPosition == -1 || position == lastCheckedPosition) {
                holder.radioButton.setChecked(true);
            }
        } else {
            // Keeps the text before the first "T", so an ISO-style timestamp of the form
            // yyyy-MM-ddTHH:mm:ss shows only its date part; a string with no "T" shows whole.
            holder.tvDate.setText(person.getCheckDate().split("T")[0]);
        }

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);

        Glide.with(holder.ivAvatar).load(person.getPhoto()).apply(options).into(holder.ivAvatar);

        // A recycled holder may still show a chip's selected look from an earlier click, so each
        // chip gets its inflated background, colors and label back before new listeners are set.
        resetChip(holder.tvToday, holder.todayBackground, holder.todayTextColors);
        resetChip(holder.tvTomorrow, holder.tomorrowBackground, holder.tomorrowTextColors);
        resetChip(holder.tvSelectDate, holder.selectDateBackground, holder.selectDateTextColors);
        holder.tvSelectDate.setText(holder.selectDateText);

        holder.tvToday.setOnClickListener(v -> {

            holder.tvToday.setTextColor(holder.tvToday.getContext().getResources().getColor(R.color.colorWhite));
            holder.tvToday.setBackgroundResource(R.drawable.background_text_chip_selected);

            // The date goes on a new object built from the row's person, and default is cleared on
            // it, so the fragment receives a dated non-default entry while the row's own person is
            // not set here.
            CheckInOutPerson person1 = new CheckInOutPerson(person);
            person1.setDefault(false);
            person1.setCheckDate(Utils.dateToTimeStamp(Calendar.getInstance().getTime()));
            fragment.addCheckInOutPerson(person1);
        });

        holder.tvTomorrow.setOnClickListener(v -> {
            holder.tvTomorrow.setTextColor(holder.tvTomorrow.getContext().getResources().getColor(R.color.colorWhite));
            holder.tvTomorrow.setBackgroundResource(R.drawable.background_text_chip_selected);

            CheckInOutPerson person1 = new CheckInOutPerson(person);
            person1.setDefault(false);
            Calendar calendar = Calendar.getInstance();
            // Calendar.add rolls over month and year ends, so tomorrow comes out right on the last
            // day of a month.
            calendar.add(Calendar.DATE, 1);
            person1.setCheckDate(Utils.dateToTimeStamp(calendar.getTime()));

            fragment.addCheckInOutPerson(person1);
        });

        holder.tvSelectDate.setOnClickListener(v -> {
            // Starts at the current moment and serves as the picker's initial date. onDateSet
            // replaces only year, month and day, so the stored time of day is the moment the chip
            // was tapped.
            final Calendar calendar = Calendar.getInstance();
            DatePickerDialog datePickerDialog = new DatePickerDialog(holder.tvSelectDate.getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    calendar.set(Calendar.YEAR, year);
                    // Calendar and DatePicker both count months from 0, so the picker's month goes
                    // in unchanged.
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // Produces the weekday abbreviation, a comma, the two-digit day and the short
                    // month name, in US English whatever the device locale.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE',' dd MMM", Locale.US);
                    String dayOfWeek = simpleDateFormat.format(calendar.getTime());
                    holder.tvSelectDate.setText(dayOfWeek);
                    holder.tvSelectDate.setTextColor(holder.tvSelectDate.getContext().getResources().getColor(R.color.colorWhite));
                    holder.tvSelectDate.setBackgroundResource(R.drawable.background_text_chip_selected);
                    CheckInOutPerson person1 = new CheckInOutPerson(person);
                    person1.setDefault(false);
                    person1.setCheckDate(Utils.dateToTimeStamp(calendar.getTime()));

                    fragment.addCheckInOutPerson(person1);
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        });
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    /**
     * Puts back the background drawable and color state list the chip had when its holder was
     * created.
     */
    private void resetChip(TextView chip, Drawable background, ColorStateList textColors) {
        ViewCompat.setBackground(chip, background);
        chip.setTextColor(textColors);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private View view;
        TextView tvName, tvInfo, tvDate, tvToday, tvTomorrow, tvSelectDate;
        RadioButton radioButton;
        ImageView ivAvatar;
        ConstraintLayout clDates;
        /**
         * Captured in the constructor, before any click restyles the chips, so that resetChip can
         * restore them on every bind.
         */
        Drawable todayBackground, tomorrowBackground, selectDateBackground;
        ColorStateList todayTextColors, tomorrowTextColors, selectDateTextColors;
        CharSequence selectDateText;

        MyViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvInfo = itemView.findViewById(R.id.tv_info);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvToday = itemView.findViewById(R.id.tv_today);
            tvTomorrow = itemView.findViewById(R.id.tv_tomorrow);
            tvSelectDate = itemView.findViewById(R.id.tv_select_date);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            radioButton = itemView.findViewById(R.id.radio_button);
            clDates = itemView.findViewById(R.id.cl_dates);
            todayBackground = tvToday.getBackground();
            tomorrowBackground = tvTomorrow.getBackground();
            selectDateBackground = tvSelectDate.getBackground();
            todayTextColors = tvToday.getTextColors();
            tomorrowTextColors = tvTomorrow.getTextColors();
            selectDateTextColors = tvSelectDate.getTextColors();
            selectDateText = tvSelectDate.getText();

            radioButton.setOnClickListener(v -> {
                // The old position is saved before it is overwritten so that row can be redrawn
                // unchecked. Before the first pick that is the default row, checked with no
                // position of its own, so every row is redrawn.
                int copyOfLastCheckedPosition = lastCheckedPosition;
                // The newly picked row is not notified on its own; its date panel is shown
                // directly below, while the calls that follow rebind the old row, or every row.
                lastCheckedPosition = getAdapterPosition();
                if (copyOfLastCheckedPosition == -1)
                    notifyDataSetChanged();
                else
                    notifyItemChanged(copyOfLastCheckedPosition);
                if(!persons.get(lastCheckedPosition).isDefault()){
                    clDates.setVisibility(View.VISIBLE);
                }
            });

            view = itemView;
        }
    }
}

/*
 * Lists event people with their name and photo and, when isSelectable is true, lets the user pick
 * any of them with a checkbox. Picks are kept in selectedPeople, which is passed to
 * EventPeopleFragment through setSelectedPeople after every change and on every bind. A tap on the
 * row toggles the checkbox, whose listener then updates the list, so both paths share one update
 * step.
 */
package com.example.rezeq.wazza.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.fragments.EventPeopleFragment;
import com.example.rezeq.wazza.models.EventPerson;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class PersonSelectAdapter extends RecyclerView.Adapter<PersonSelectAdapter.MyViewHolder> {
    /**
     * selectedPeople holds the chosen people, and a contains check on it sets each checkbox during
     * bind.
     */
    private ArrayList<EventPerson> people, selectedPeople;
    private EventPeopleFragment fragment;
    private boolean isSelectable;

    public PersonSelectAdapter(EventPeopleFragment fragment, ArrayList<EventPerson> people, boolean isSelectable) {
        this.fragment = fragment;
        this.people = people;
        this.isSelectable = isSelectable;
        this.selectedPeople = new ArrayList<>();
    }

    /**
     * Stores the caller's selection list itself, so earlier picks show as checked and later
     * changes land in that same list object.
     */
    public PersonSelectAdapter(EventPeopleFragment fragment, ArrayList<EventPerson> people, ArrayList<EventPerson> selectedPeople, boolean isSelectable) {
        this.fragment = fragment;
        this.people = people;
        this.isSelectable = isSelectable;
        this.selectedPeople = selectedPeople;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_child_select, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final EventPerson person = people.get(position);

        holder.tvName.setText(person.getName());
        // In this list the note is always hidden and the avatar always shown.
        holder.tvNote.setVisibility(View.GONE);

        holder.ivAvatar.setVisibility(View.VISIBLE);

        RequestOptions options = new RequestOptions().placeholder(R.drawable.placeholder).error(R.drawable.placeholder);
        Glide.with(holder.ivAvatar.getContext()).load(person.getPhoto()).apply(options).into(holder.ivAvatar);

        holder.ivAvatar.setBorderWidth(0.0F);

        if (isSelectable) {
            holder.cbSelected.setVisibility(View.VISIBLE);
            // Drop the listener of a recycled row so setChecked doesn't change another person's selection
            holder.cbSelected.setOnCheckedChangeListener(null);
            // The checked state comes from the selection list, not from the recycled view.
            holder.cbSelected.setChecked(selectedPeople.contains(person));

            holder.cbSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking adds the person, and unchecking removes them if present.
                    if (isChecked)
                        selectedPeople.add(person);
                    else if (selectedPeople.contains(person)) {
                        selectedPeople.remove(person);
                    }
                    fragment.setSelectedPeople(selectedPeople);
                }
            });

            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // toggle fires the checkbox listener above, so a row tap updates the selection
                    // the same way as tapping the box.
                    holder.cbSelected.toggle();
                }
            });
        } else {
            // In read-only mode the checkbox is hidden and no listeners are set; every row of one
            // adapter shares the same mode.
            holder.cbSelected.setVisibility(View.GONE);
        }
        // Reports the selection on every bind, even when nothing changed, so the fragment has the
        // list object as soon as any row is drawn.
        fragment.setSelectedPeople(selectedPeople);
    }

    @Override
    public int getItemCount() {
        return people.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView ivAvatar;
        ImageView ivCheck;
        ImageView ivBirthday;
        TextView tvName;
        TextView tvNote;
        CheckBox cbSelected;

        private View view;

        MyViewHolder(View view) {
            super(view);
            ivAvatar = view.findViewById(R.id.iv_avatar);
            ivCheck = view.findViewById(R.id.iv_check_mark);
            ivBirthday = view.findViewById(R.id.iv_birthday_mark);
            tvName = view.findViewById(R.id.tv_name);
            tvNote = view.findViewById(R.id.tv_note);
            cbSelected = view.findViewById(R.id.cb_selected);
            this.view = view;
        }
    }
}

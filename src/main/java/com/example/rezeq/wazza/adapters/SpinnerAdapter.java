/*
 * Drop-down adapter for a spinner of rooms that shows each room's name. The room at selectedIndex
 * is drawn in black and every other room in gray. Callers keep that highlight in step with the
 * spinner by calling setSelection, which redraws the drop-down.
 */
package com.example.rezeq.wazza.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.models.Room;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<Room> {
    private int selectedIndex = 0;
    private List<Room> rooms;
    private Context mContext;

    public SpinnerAdapter(@NonNull Context context, int resource, int textViewResourceId, @NonNull List<Room> objects) {
        super(context, resource, textViewResourceId, objects);
        rooms = objects;
        mContext = context;
    }

    /**
     * Changes only the drop-down text colours and does not move the spinner's own selection.
     */
    public void setSelection(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        // mContext must be an Activity because the inflater is taken by casting it; any other
        // Context throws ClassCastException here.
        View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.spinner_item, parent, false);

        TextView tv = view.findViewById(R.id.textView);
        tv.setText(rooms.get(position).getName());

        if (selectedIndex == position) {
            tv.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.colorGray3));
        }

        return view;
    }
}

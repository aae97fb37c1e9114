/*
 * Lets the user pick rooms from a multi-select chip cloud and children and staff from tabbed
 * pages, then returns the picks as the activity result. Ids picked earlier arrive as intent
 * extras: room ids pre-select chips in loadRooms, while child and staff ids go to the pager
 * adapter. Children and staff reach the selection lists through the public childSelected and
 * staffSelected methods, and rooms through the chip listener. Every change to any of the three
 * lists calls setFabVisibility, so the save button shows only while something is picked. Saving
 * returns whole objects, not ids.
 */
package com.example.rezeq.wazza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.adroitandroid.chipcloud.ChipCloud;
import com.adroitandroid.chipcloud.ChipListener;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.adapters.AddPeopleTabPagerAdapter;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.models.ChildAttendance;
import com.example.rezeq.wazza.models.Room;
import com.example.rezeq.wazza.models.TeacherAttendance;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class CreateMessageAddPeopleActivity extends BaseActivity {

    private ImageView icBack;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    FloatingActionButton fabSaveSelectedPeople;
    ChipCloud roomsChipCloud;

    private CharSequence[] tabsTitle = null;
    Api api;
    /**
     * Starts as an empty list and is replaced by the account's room list in loadRooms when that
     * list is non-null. Chip index i always matches position i here, because chips are added in
     * this list's order.
     */
    ArrayList<Room> rooms;
    ArrayList<Room> selectedRooms;
    ArrayList<ChildAttendance> selectedChildren;
    ArrayList<TeacherAttendance> selectedStaff;

    /**
     * These id lists stay null when the intent carries no extras, so code that reads them must
     * allow for null.
     */
    ArrayList<Integer> selectedChildrenIds;
    ArrayList<Integer> selectedStaffIds;
    ArrayList<Integer> selectedRoomsIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_message_add_people);

        icBack = findViewById(R.id.ic_back);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        fabSaveSelectedPeople = findViewById(R.id.fab_save_selected_people);
        roomsChipCloud = findViewById(R.id.chip_cloud);

        if (getIntent().getExtras() != null) {
            selectedChildrenIds = getIntent().getIntegerArrayListExtra("selectedChildrenIds");
            selectedStaffIds = getIntent().getIntegerArrayListExtra("selectedStaffIds");
            selectedRoomsIds = getIntent().getIntegerArrayListExtra("selectedRoomsIds");
        }

        //setup the tab layout with its viewpager
        AddPeopleTabPagerAdapter adapter = new AddPeopleTabPagerAdapter(this, getSupportFragmentManager(),
                selectedStaffIds, selectedChildrenIds);
        // Keeps pages within three positions of the current tab alive, so the tab fragments are
        // not torn down when the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));

        // The selection lists must exist before loadRooms and setFabVisibility run below, since
        // both dereference them.
        api = Api.getInstance();
        rooms = new ArrayList<>();
        selectedRooms = new ArrayList<>();
        selectedChildren = new ArrayList<>();
        selectedStaff = new ArrayList<>();

        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        fabSaveSelectedPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The caller reads the result under these three keys as parcelable lists of model
                // objects.
                intent.putParcelableArrayListExtra("selectedChildren", selectedChildren);
                intent.putParcelableArrayListExtra("selectedStaff", selectedStaff);
                intent.putParcelableArrayListExtra("selectedRooms", selectedRooms);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The chip cloud starts with no labels; loadRooms adds one chip per room afterwards, so
        // chip indexes line up with the rooms list.
        new ChipCloud.Configure()
                .chipCloud(roomsChipCloud)
                .selectedColor(getResources().getColor(R.color.colorAccent))
                .selectedFontColor(getResources().getColor(R.color.colorWhite))
                .deselectedColor(getResources().getColor(R.color.colorRedSoft))
                .deselectedFontColor(getResources().getColor(R.color.colorGray))
                .selectTransitionMS(500)
                .deselectTransitionMS(250)
                .mode(ChipCloud.Mode.MULTI)
                .allCaps(false)
                .textSize(getResources().getDimensionPixelSize(R.dimen.default_textsize))
                .labels(new String[]{})
                .verticalSpacing(getResources().getDimensionPixelSize(R.dimen.vertical_spacing))
                .minHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.min_horizontal_spacing))
                .chipListener(new ChipListener() {
                    @Override
                    public void chipSelected(int index) {
                        // The index is the chip's position, which maps straight to the room at the
                        // same position in rooms.
                        selectedRooms.add(rooms.get(index));
                        setFabVisibility();
                    }

                    @Override
                    public void chipDeselected(int index) {
                        // Removes the first entry equal to the room, so a room that is deselected
                        // and then reselected ends up in the list only once.
                        selectedRooms.remove(rooms.get(index));
                        setFabVisibility();
                    }
                })
                .build();

        loadRooms();
        setFabVisibility();
    }

    private void setFabVisibility() {
        // For example, with no rooms or staff but one child selected, the condition is false and
        // the button shows.
        if (selectedRooms.isEmpty() && selectedStaff.isEmpty() && selectedChildren.isEmpty()) {
            fabSaveSelectedPeople.hide();
        } else {
            fabSaveSelectedPeople.show();
        }
    }

    /**
     * Each room gets a chip at index i; if its id appears in selectedRoomsIds, chip i is marked
     * selected and the room is added to selectedRooms. With ids [4, 9] and rooms whose ids are 2,
     * 4 and 9, chips 1 and 2 start selected.
     */
    private void loadRooms() {
        if (MainApplication.getAccount().getRoomList() != null) {
            rooms = MainApplication.getAccount().getRoomList();
        }
        for (int i = 0; i < rooms.size(); i++) {
            Room room = rooms.get(i);
            roomsChipCloud.addChip(room.toString());

            if (selectedRoomsIds != null && !selectedRoomsIds.isEmpty()) {
                for (Integer id : selectedRoomsIds) {
                    if (room.getId() == id) {
                        roomsChipCloud.setSelectedChip(i);
                        selectedRooms.add(room);
                    }
                }
            }
        }
        setFabVisibility();
    }

    public void childSelected(ChildAttendance child, boolean isSelected) {
        if (isSelected) {
            // The contains check keeps duplicates out when the same child is reported as selected
            // more than once; deselecting removes the first equal entry.
            if (!selectedChildren.contains(child)) selectedChildren.add(child);
        } else {
            selectedChildren.remove(child);
        }
        setFabVisibility();
    }

    public void staffSelected(TeacherAttendance teacher, boolean isSelected) {
        if (isSelected) {
            // Works the same way as childSelected, but for teachers: selecting adds only when
            // absent, and deselecting removes the first equal entry.
            if (!selectedStaff.contains(teacher)) selectedStaff.add(teacher);
        } else {
            selectedStaff.remove(teacher);
        }
        setFabVisibility();
    }

}

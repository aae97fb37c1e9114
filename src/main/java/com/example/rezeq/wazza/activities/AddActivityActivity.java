/*
 * Presents a menu of daily activity types and sends each tap to the screen that records it. When
 * started with any extras, it treats the children and room id in them as already chosen and opens
 * the activity screen directly. Otherwise it opens SelectChildrenActivity with a type constant and
 * the room id stored in shared preferences. Attendance and nap always open directly with the
 * kindergarten id and the stored room and leave this menu open; every other choice finishes it
 * after launching.
 */
package com.example.rezeq.wazza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.rezeq.wazza.Constants;
import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.models.ChildAttendance;

import java.util.ArrayList;

public class AddActivityActivity extends BaseActivity {

    TextView tvAttendance;
    TextView tvMissingItems;
    TextView tvFood;
    TextView tvNap;
    TextView tvImages;
    TextView tvLearning;
    TextView tvPotty;
    TextView tvNotes;
    ImageView icBack;
    /**
     * True whenever the launching Intent carried any extras, even if selectedChildren itself was
     * absent, so such a launch skips child selection.
     */
    boolean hasChildren = false;
    /**
     * Children chosen before this screen opened; stays null when launched without extras and is
     * then never read.
     */
    ArrayList<ChildAttendance> selectedChildren;
    /**
     * Room id passed in by the launcher (0 if absent); used only with selectedChildren on the
     * direct routes.
     */
    int roomId;
    /**
     * Room id read from shared preferences; used by attendance, nap and every route through
     * SelectChildrenActivity.
     */
    int selectedRoomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_activity);
        tvAttendance = findViewById(R.id.tv_attendance);
        tvMissingItems = findViewById(R.id.tv_missing_item);
        tvFood = findViewById(R.id.tv_food);
        tvNap = findViewById(R.id.tv_nap);
        tvImages = findViewById(R.id.tv_image);
        tvLearning = findViewById(R.id.tv_learning);
        tvPotty = findViewById(R.id.tv_potty);
        tvNotes = findViewById(R.id.tv_notes);
        icBack = findViewById(R.id.ic_back);

        if(getIntent().getExtras() != null) {
            selectedChildren = getIntent().getParcelableArrayListExtra("selectedChildren");
            roomId = getIntent().getIntExtra("roomId",0);
            hasChildren = true;
        }
        // Read once here, so a room stored after this screen opens is not picked up until it is
        // created again.
        selectedRoomId = MainApplication.getIntegerFromSharedPreference("selected_room_id");
        tvAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddActivityActivity.this,AttendanceActivity.class);
                // getKinderGarden must return a non-null value here, or getId fails when
                // attendance is tapped.
                intent.putExtra("kinderGardenId",MainApplication.getKinderGarden().getId());
                intent.putExtra("roomId",selectedRoomId);
                // Attendance does not finish this screen, so backing out returns to the menu.
                startActivity(intent);
            }
        });

        tvMissingItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(hasChildren) {
                    Intent intent = new Intent(AddActivityActivity.this,MissingItemActivity.class);
                    intent.putExtra("selectedChildren",selectedChildren);
                    intent.putExtra("roomId",roomId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(AddActivityActivity.this,SelectChildrenActivity.class);
                    // The type constant is the only value this route passes to say which activity
                    // was chosen, together with the stored room.
                    intent.putExtra("activityType", Constants.MISSING_ITEM_ACTIVITY);
                    intent.putExtra("roomId",selectedRoomId);
                    startActivity(intent);
                }
                // Finishing removes the menu from the back stack, so backing out of the next
                // screen skips it.
                finish();
            }
        });

        tvFood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(hasChildren) {
                    // Food follows the same split as missing items: it goes directly with the
                    // preselected children and passed room, or else to selection with the stored
                    // room.
                    Intent intent = new Intent(AddActivityActivity.this,FoodActivity.class);
                    intent.putExtra("selectedChildren",selectedChildren);
                    intent.putExtra("roomId",roomId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(AddActivityActivity.this,SelectChildrenActivity.class);
                    intent.putExtra("activityType", Constants.FOOD_ACTIVITY);
                    intent.putExtra("roomId",selectedRoomId);
                    startActivity(intent);
                }
                finish();
            }
        });

        tvNap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Like attendance, nap ignores hasChildren and any preselected children.
                Intent intent = new Intent(AddActivityActivity.this,NapActivity.class);
                intent.putExtra("kinderGardenId",MainApplication.getKinderGarden().getId());
                intent.putExtra("roomId",selectedRoomId);
                startActivity(intent);
            }
        });

        tvImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(hasChildren) {
                    Intent intent = new Intent(AddActivityActivity.this,AddImageActivity.class);
                    intent.putExtra("kinderGardenId",MainApplication.getKinderGarden().getId());
                    intent.putExtra("selectedChildren",selectedChildren);
                    // Only the direct image route also sends the kindergarten id; the selection
                    // route sends just the type and the stored room.
                    intent.putExtra("roomId",roomId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(AddActivityActivity.this,SelectChildrenActivity.class);
                    intent.putExtra("activityType", Constants.IMAGE_ACTIVITY);
                    intent.putExtra("roomId",selectedRoomId);
                    startActivity(intent);
                }
                finish();
            }
        });

        tvLearning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(hasChildren) {
                    Intent intent = new Intent(AddActivityActivity.this,LearningActivity.class);
                    intent.putExtra("selectedChildren",selectedChildren);
                    intent.putExtra("roomId",roomId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(AddActivityActivity.this,SelectChildrenActivity.class);
                    intent.putExtra("activityType", Constants.LEARNING_ACTIVITY);
                    intent.putExtra("roomId",selectedRoomId);
                    startActivity(intent);
                }
                finish();
            }
        });

        tvPotty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(hasChildren) {
                    Intent intent = new Intent(AddActivityActivity.this,PottyActivity.class);
                    intent.putExtra("selectedChildren",selectedChildren);
                    intent.putExtra("roomId",roomId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(AddActivityActivity.this,SelectChildrenActivity.class);
                    intent.putExtra("activityType", Constants.POTTY_ACTIVITY);
                    intent.putExtra("roomId",selectedRoomId);
                    startActivity(intent);
                }
                finish();
            }
        });

        tvNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(hasChildren) {
                    Intent intent = new Intent(AddActivityActivity.this,NoteActivity.class);
                    intent.putExtra("selectedChildren",selectedChildren);
                    intent.putExtra("roomId",roomId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(AddActivityActivity.this,SelectChildrenActivity.class);
                    intent.putExtra("activityType", Constants.NOTE_ACTIVITY);
                    intent.putExtra("roomId",selectedRoomId);
                    startActivity(intent);
                }
                finish();
            }
        });

        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon reuses the system back behaviour, so it closes the screen like the
                // hardware back key.
                onBackPressed();
            }
        });

    }

}

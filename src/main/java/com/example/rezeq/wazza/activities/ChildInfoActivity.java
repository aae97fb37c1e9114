/*
 * Displays one child's profile, passed in as a Parcelable "child" extra, covering the avatar,
 * room, contact details, birthday, health fields, gender, parents, drop-off and pick-up persons,
 * and notes. setData copies the held child into the views and runs both on creation and after a
 * successful edit. The toolbar's edit item opens AddChildActivity with the current child, and the
 * edited child it returns replaces the held one before the views are filled again. The screen
 * closes itself when no child arrives.
 */
package com.example.rezeq.wazza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.models.Child;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ChildInfoActivity extends BaseActivity {

    /**
     * Checked in onActivityResult so that only a successful result from the edit screen reloads
     * the profile.
     */
    private static final int EDIT_PROFILE_REQUEST = 1;
    Toolbar toolbar;
    ImageView icClose;
    ImageView ivAvatar;
    TextView tvName;
    TextView tvRoom;
    TextView tvPhone;
    TextView tvEmail;
    TextView tvBirthday;
    TextView tvAddress;
    TextView tvId;
    TextView tvAllergies;
    TextView tvMedicine;
    TextView tvGender;
    ImageView ivFatherImage;
    TextView tvFatherName;
    TextView tvFatherInfo;
    ImageView ivMotherImage;
    TextView tvMotherName;
    TextView tvMotherInfo;
    TextView tvNote;
    ImageView ivDropImage;
    TextView tvDropName;
    TextView tvDropInfo;
    ImageView ivPickUpImage;
    TextView tvPickUpInfo;
    TextView tvPickUpName;
    TextView tvAction;
    /**
     * It is not used for display here and is only passed on to the edit screen.
     */
    boolean isParent;
    /**
     * Shared by setData, the edit menu and the result handler, and replaced by the edited copy
     * after a successful edit.
     */
    Child child;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_info);
        icClose = findViewById(R.id.ic_close);
        ivAvatar = findViewById(R.id.iv_avatar);
        toolbar = findViewById(R.id.toolbar);
        ivFatherImage = findViewById(R.id.iv_father_image);
        ivMotherImage = findViewById(R.id.iv_mother_image);
        ivDropImage = findViewById(R.id.iv_drop_off_image);
        ivPickUpImage = findViewById(R.id.iv_pickup_image);
        tvAction = findViewById(R.id.tv_action);
        tvName = findViewById(R.id.tv_child_name);
        tvRoom = findViewById(R.id.tv_rooms);
        tvPhone = findViewById(R.id.tv_phone);
        tvEmail = findViewById(R.id.tv_email);
        tvBirthday = findViewById(R.id.tv_birthday);
        tvAddress = findViewById(R.id.tv_address);
        tvId = findViewById(R.id.tv_identity);
        tvAllergies = findViewById(R.id.tv_allergy);
        tvMedicine = findViewById(R.id.tv_medicine);
        tvGender = findViewById(R.id.tv_gender);
        tvNote = findViewById(R.id.tv_notes);
        tvFatherName = findViewById(R.id.tv_father_name);
        tvFatherInfo = findViewById(R.id.tv_father_phone);
        tvMotherName = findViewById(R.id.tv_mother_name);
        tvMotherInfo = findViewById(R.id.tv_mother_phone);
        tvDropName = findViewById(R.id.tv_drop_off_name);
        tvDropInfo = findViewById(R.id.tv_drop_off_phone);
        tvPickUpName = findViewById(R.id.tv_pickup_name);
        tvPickUpInfo = findViewById(R.id.tv_pickup_phone);

        // Without extras, child stays null and isParent stays false, so the screen finishes below.
        if (getIntent().getExtras() != null) {
            child = getIntent().getParcelableExtra("child");
            isParent = getIntent().getBooleanExtra("isParent", false);
        }

        if (child != null) {
            setData();
        } else {
            // finish() only schedules closing, so the rest of onCreate still runs and the listener
            // and toolbar are set up anyway.
            finish();
        }


        tvAction.setVisibility(View.GONE);

        icClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Installing the toolbar as the action bar is what lets onCreateOptionsMenu place the edit
        // item on it.
        setSupportActionBar(toolbar);

    }

    private void setData() {
        // One options object is reused for all five image loads, so each shows the placeholder
        // while loading and when the load fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);

        Glide.with(this)
                .load(child.getPicture())
                .apply(options)
                .into(ivAvatar);

        tvName.setText(child.getName());

        // Only the first room is shown, even when the child belongs to several.
        if (!child.getRooms().isEmpty()) {
            tvRoom.setText(child.getRooms().get(0).getName());
        } else {
            tvRoom.setText(R.string.no_rooms);
        }
        tvPhone.setText(child.getMobile());
        tvEmail.setText(child.getEmail());
        // Locale.US keeps month abbreviations in English whatever the device language is, and the
        // pattern gives a two-digit day, the short month and a four-digit year.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        Date birthday = Utils.dateFromTimeStamp(child.getDateOfBirth());
        // A null result from the timestamp conversion leaves the birthday blank.
        if (birthday != null)
            tvBirthday.setText(sdf.format(birthday));
        else
            tvBirthday.setText("");
        tvAddress.setText(child.getAddress());
        tvId.setText(child.getIdentityNo());
        tvAllergies.setText(child.getAllergies());
        tvMedicine.setText(child.getMedicine());
        // Only lookup id 1 reads as male, and any other value, including 0, shows female.
        if (child.getGenderLookupId() == 1) {
            tvGender.setText(R.string.male);
        } else {
            tvGender.setText(R.string.female);
        }

        Glide.with(this)
                .load(child.getFatherPhoto())
                .apply(options)
                .into(ivFatherImage);
        tvFatherName.setText(child.getFatherName());
        // Joins the name and the number with " . ", so name "A" and mobile "123" give "A . 123",
        // and a null value prints as the text null.
        tvFatherInfo.setText(String.format(Locale.US, "%s . %s", child.getFatherName(), child.getFatherMobile()));

        Glide.with(this)
                .load(child.getMotherPhoto())
                .apply(options)
                .into(ivMotherImage);
        tvMotherName.setText(child.getMotherName());
        tvMotherInfo.setText(String.format(Locale.US, "%s . %s", child.getMotherName(), child.getMotherMobile()));

        Glide.with(this)
                .load(child.getCheckInPersonPhoto())
                .apply(options)
                .into(ivDropImage);
        tvDropName.setText(child.getCheckInPersonName());
        // This line uses the check-in person's type name, while the name itself is shown on the
        // line above.
        tvDropInfo.setText(String.format(Locale.US, "%s . %s", child.getCheckInPersonTypeName(), child.getCheckInPersonPhone()));

        Glide.with(this)
                .load(child.getCheckoutPersonPhoto())
                .apply(options)
                .into(ivPickUpImage);
        tvPickUpName.setText(child.getCheckoutPersonName());
        tvPickUpInfo.setText(String.format(Locale.US, "%s . %s", child.getCheckoutPersonTypeName(), child.getCheckoutPersonPhone()));


        // A note that is null, empty or only whitespace hides the view, since trimming "  " leaves
        // "".
        if (child.getComments() != null && !child.getComments().trim().equalsIgnoreCase("")) {
            tvNote.setVisibility(View.VISIBLE);
            tvNote.setText(child.getComments());
        } else {
            tvNote.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.student_info_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Every menu item is reported as handled, but only the edit item does anything.
        if (menuItem.getItemId() == R.id.item_edit) {
            Intent intent = new Intent(this, AddChildActivity.class);
            intent.putExtra("isEdit", true);
            intent.putExtra("child", child);
            intent.putExtra("isParent", isParent);
            // The room extra is added only when a first room exists, so otherwise the edit screen
            // gets no selectedRoom.
            if (child.getRooms() != null && !child.getRooms().isEmpty())
                intent.putExtra("selectedRoom", child.getRooms().get(0).getId());
            startActivityForResult(intent, EDIT_PROFILE_REQUEST);
        }
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == EDIT_PROFILE_REQUEST && resultCode == RESULT_OK) {
            // The returned child replaces the held one, so a later edit starts from the updated
            // data and setData shows the new values.
            child = data.getParcelableExtra("child");
            setData();
        }

    }
}

/*
 * Exercises the parent's school screens, opened from the drawer, against the Backend store: rating
 * the school with stars and sending feedback. Ratings are read back from the KinderGardenRate rows
 * of account 3, and a star counts as lit when its drawable was created from the selected-star
 * resource. Each step waits for the progress bar to hide before typing or asserting, because loads
 * finish asynchronously.
 */
package com.example.rezeq.wazza.activities;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.rezeq.wazza.AppTestRunner;
import com.example.rezeq.wazza.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import stub.backend.Backend;

import static com.example.rezeq.wazza.activities.ParentScreens.openFromDrawer;
import static com.example.rezeq.wazza.activities.ParentScreens.signInAsParent;
import static com.example.rezeq.wazza.activities.ParentScreens.waitShown;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class ParentSchoolTest {

    private static List<JsonObject> ratings() {
        // All rating rows of account 3; the tests expect exactly one after any tap.
        return Backend.start().where("KinderGardenRate", "AccountId", 3);
    }

    private static boolean lit(MySchoolParentActivity school, int star) {
        // Robolectric's shadow exposes the resource the drawable was created from, so a star is
        // compared by resource id rather than by drawable object.
        return shadowOf(((ImageView) school.findViewById(star)).getDrawable()).getCreatedFromResId() == R.drawable.ic_star_selected;
    }

    /** The school's details; a star tap stores the account's rating, shown on reopening, and a later tap updates it. */
    @Test
    public void aParentSeesTheSchoolAndRatesIt() {
        ParentMainActivity main = signInAsParent();
        MySchoolParentActivity school = openFromDrawer(main, R.id.tv_my_school, MySchoolParentActivity.class);
        AppTestRunner.waitFor(() -> !school.findViewById(R.id.progress_bar).isShown());
        assertEquals("Sunflower Kindergarten", ((TextView) school.findViewById(R.id.tv_school_name)).getText().toString());
        // Tapping the fourth star must store one row with Rate 4.
        school.findViewById(R.id.iv_rate_4).performClick();
        AppTestRunner.waitFor(() -> !school.findViewById(R.id.progress_bar).isShown());
        assertEquals(1, ratings().size());
        assertEquals(4, ratings().get(0).get("Rate").getAsInt());

        MySchoolParentActivity again = openFromDrawer(main, R.id.tv_my_school, MySchoolParentActivity.class);
        // On reopening, star 4 must light up from the stored rate while star 5 stays unlit.
        AppTestRunner.waitFor(() -> lit(again, R.id.iv_rate_4));
        assertEquals(false, lit(again, R.id.iv_rate_5));
        // A second tap must change the same row's Rate to 2 without adding a row.
        again.findViewById(R.id.iv_rate_2).performClick();
        AppTestRunner.waitFor(() -> ratings().get(0).get("Rate").getAsInt() == 2);
        assertEquals(1, ratings().size());
    }

    /** A sent message is stored for the account and school, and the conversation shows it again. */
    @Test
    public void aParentSendsFeedbackAndSeesTheConversation() {
        ParentMainActivity main = signInAsParent();
        FeedbackParentActivity feedback = openFromDrawer(main, R.id.tv_feedback, FeedbackParentActivity.class);
        String message = "Thank you " + System.nanoTime();
        AppTestRunner.waitFor(() -> !feedback.findViewById(R.id.progress_bar).isShown());
        ((EditText) feedback.findViewById(R.id.ed_message)).setText(message);
        feedback.findViewById(R.id.ic_send).performClick();
        waitShown(feedback.findViewById(R.id.rv_messages), message);
        // The stored SystemContact row is found by its unique text and must carry account 3 and
        // school 1.
        JsonObject stored = Backend.start().where("SystemContact", "Message", message).get(0);
        assertEquals(3, stored.get("AccountId").getAsInt());
        assertEquals(1, stored.get("KinderGardenId").getAsInt());

        // Reopening reloads the conversation, which must still include the message.
        FeedbackParentActivity again = openFromDrawer(main, R.id.tv_feedback, FeedbackParentActivity.class);
        waitShown(again.findViewById(R.id.rv_messages), message);
    }
}

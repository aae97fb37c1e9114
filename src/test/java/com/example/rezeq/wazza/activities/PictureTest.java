/*
 * Tests a teacher posting pictures: one taken with the camera and sent to the chosen children, and
 * one picked from the gallery and added to an existing room album. Media is registered as the
 * provider for the media authority, so the gallery URI the test hands back resolves, through its
 * file query parameter, to a temporary file the test wrote. Each test opens the picture screen
 * from the teacher's main screen with pictures(). It then walks the started screens by hand and
 * feeds their results back with receiveResult.
 */
package com.example.rezeq.wazza.activities;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.example.rezeq.wazza.AppTestRunner;
import com.example.rezeq.wazza.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stub.backend.Backend;

import static com.example.rezeq.wazza.AppTestRunner.waitFor;
import static com.example.rezeq.wazza.activities.ActivityPostTest.last;
import static com.example.rezeq.wazza.activities.SignInTest.open;
import static com.example.rezeq.wazza.activities.SignInTest.started;
import static com.example.rezeq.wazza.activities.TeacherMainTest.childId;
import static com.example.rezeq.wazza.activities.TeacherMainTest.layout;
import static com.example.rezeq.wazza.activities.TeacherMainTest.ownRooms;
import static com.example.rezeq.wazza.activities.TeacherMainTest.snackbar;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class PictureTest {

    /** The device's media store: each picture's content URI names its file (MediaStore DATA column). */
    public static class Media extends ContentProvider {
        /**
         * Returning true reports that the provider loaded.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * Whatever the URI, the cursor has one row whose DATA column holds the URI's file
         * parameter, e.g. .../1?file=/tmp/party1.jpg gives /tmp/party1.jpg; projection, selection
         * and sort are ignored.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{uri.getQueryParameter("file")});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Writes are not supported: insert gives null, and delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Grants camera, audio and storage permissions before the tap, so permission checks on the
     * picture screen pass without a prompt.
     */
    static AddImageActivity pictures(TeacherMainActivity main) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.tv_image).performClick();
        AddImageActivity picker = open(AddImageActivity.class, started(main, AddImageActivity.class));
        layout(picker);
        return picker;
    }

    @Test
    public void aCameraPictureIsPostedToTheChosenChildren() {
        TeacherMainActivity main = ownRooms("Pola Pic", "Qais Pic");
        AddImageActivity picker = pictures(main);
        // Tapping capture starts the children picker first; the picture screen moves on to posting
        // once that picker's result comes back.
        picker.findViewById(R.id.iv_capture).performClick();

        Intent choose = started(picker, SelectChildrenActivity.class);
        SelectChildrenActivity select = open(SelectChildrenActivity.class, choose);
        // Select-all is tapped only once it is VISIBLE; every listed child is then chosen, which
        // the ChildrenList check below expects.
        waitFor(() -> select.findViewById(R.id.tv_select_all).getVisibility() == android.view.View.VISIBLE);
        select.findViewById(R.id.tv_select_all).performClick();
        select.findViewById(R.id.tv_next).performClick();
        shadowOf(picker).receiveResult(choose, Activity.RESULT_OK, shadowOf(select).getResultIntent());

        PostImageActivity post = open(PostImageActivity.class, started(picker, PostImageActivity.class));
        ((EditText) post.findViewById(R.id.ed_note)).setText("Painting time");
        post.findViewById(R.id.tv_selected_time).performClick();
        // CalendarTest.dialog() gives the open time picker; 9:30 is set and OK tapped, so
        // CreatedOn's time must read 09:30.
        TimePickerDialog time = CalendarTest.dialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        post.findViewById(R.id.tv_post).performClick();
        waitFor(() -> "Image activity added".equals(snackbar(post)));
        JsonObject posted = last("ChildImage");
        assertEquals("Painting time", posted.get("Note").getAsString());
        // ChildrenList is the JSON array of both children's ids, in the order the children were
        // named.
        assertEquals("[" + childId("Pola Pic") + "," + childId("Qais Pic") + "]", posted.get("ChildrenList").toString());
        assertEquals(1, posted.getAsJsonArray("Images").size());
        // Characters 10 to 15 of CreatedOn, after its ten-character date, must be a separator
        // followed by the picked hour and minute.
        assertEquals("the picked time", " 09:30", posted.get("CreatedOn").getAsString().substring(10, 16));
    }

    @Test
    public void galleryPicturesAreAddedToARoomAlbum() throws Exception {
        TeacherMainActivity main = ownRooms("Rami Album");
        // Stores a room album named Party before the picker opens, so it appears among the albums.
        ActivityPostTest.albumPicture("Party");
        // Registers Media under the media authority, which MediaStore's content URIs use, so
        // queries on the picked URI reach it.
        Robolectric.buildContentProvider(Media.class).create("media");
        AddImageActivity picker = pictures(main);
        ImageFolderActivity folder = open(ImageFolderActivity.class, ActivityPostTest.openAlbum(picker, "Party"));
        folder.findViewById(R.id.ic_add).performClick();
        // The add button starts a gallery pick for a result; its intent is kept so the result can
        // be sent back to it.
        Intent pick = shadowOf(folder).getNextStartedActivityForResult().intent;

        File picture = File.createTempFile("party", ".jpg");
        // A small file with a few fixed bytes; its path is what Media returns for the picked URI.
        Files.write(picture.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2});
        Intent picked = new Intent();
        // The gallery answer is given as ClipData, the multi-pick form, with one URI whose file
        // parameter carries the temp file's path.
        picked.setClipData(ClipData.newRawUri("", Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1?file=" + picture.getPath())));
        shadowOf(folder).receiveResult(pick, Activity.RESULT_OK, picked);

        List<JsonObject> album = Backend.start().where("Album", "Name", "Party");
        // The album rows are read once; the wait then checks the last of them for two images, and
        // the next wait checks that the folder's list shows two items.
        waitFor(() -> album.get(album.size() - 1).getAsJsonArray("Images").size() == 2);
        waitFor(() -> ((androidx.recyclerview.widget.RecyclerView) folder.findViewById(R.id.rv_images)).getAdapter().getItemCount() == 2);
    }
}

/*
 * Binds a list of feed entries into RecyclerView rows. Each row shows a type name, a formatted
 * time, children's names, an optional note, either one image or a nested image list, an optional
 * teacher name, and colours and an icon chosen by type. onBindViewHolder also installs a share
 * listener that picks text, image or both and opens the share chooser. An image-only share goes
 * through Glide to a bitmap; saveImageForShare writes it to public storage, shareImage sends its
 * file URI, and deleteImage removes the file two minutes later.
 */
package com.example.rezeq.wazza.adapters;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.Utils;
import com.example.rezeq.wazza.activities.BaseActivity;
import com.example.rezeq.wazza.models.Feed;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FeedsAdapter extends RecyclerView.Adapter<FeedsAdapter.MyViewHolder> {
    /**
     * Stored by reference, not copied, and read directly by getItemCount and onBindViewHolder.
     * Changes to the caller's list need a notify call before the rows reflect them.
     */
    private List<Feed> feeds;
    /**
     * Supplies strings, the permission check and startActivity for the share paths, and is handed
     * on to FeedImagesAdapter.
     */
    BaseActivity activity;

    public FeedsAdapter(BaseActivity activity, List<Feed> feeds) {
        this.activity = activity;
        this.feeds = feeds;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout params are resolved against it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_feed, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final Feed feed = feeds.get(position);

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        holder.tvName.setText(feed.getTypeName());
        // US locale, day, short month, 12-hour time and AM/PM marker, e.g. "05 Mar, 02:30 PM". Any
        // exception while converting or formatting falls back to the fixed string resource.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, hh:mm a", Locale.US);
        try {
            Date date = Utils.dateFromTimeStamp(feed.getDate());
            String dateString = sdf.format(date);
            holder.tvTime.setText(dateString);
        } catch (Exception e) {
            e.printStackTrace();
            holder.tvTime.setText(R.string._10_00_am);
        }
        // Null and empty lists both clear the text, so a recycled row never keeps another feed's
        // names. One name shows alone; two or three are joined with ", ", e.g. "A, B, C".
        if (feed.getChildrenNames() != null && !feed.getChildrenNames().isEmpty()) {
            String childrenNames;
            if (feed.getChildrenNames().size() == 1) {
                childrenNames = feed.getChildrenNames().get(0);
            } else if (feed.getChildrenNames().size() <= 3) {
                childrenNames = TextUtils.join(", ", feed.getChildrenNames());
            } else {
                // Only the first two names are printed. The number passed to and_others is the
                // size minus two, so five names give the first two and the number 3.
                String firstNames = TextUtils.join(", ", feed.getChildrenNames().subList(0, 2));
                childrenNames = String.format(Locale.US, activity.getString(R.string.and_others),
                        firstNames, feed.getChildrenNames().size() - 2);
            }
            holder.tvChildrenName.setText(childrenNames);
        } else {
            holder.tvChildrenName.setText("");
        }
        // A null or whitespace-only note hides the view; otherwise the note is shown untrimmed.
        if (feed.getNote() != null && !feed.getNote().trim().equalsIgnoreCase("")) {
            holder.tvNote.setVisibility(View.VISIBLE);
            holder.tvNote.setText(feed.getNote());

            // Runs after setText because it adds clickable link spans to the text already set.
            Linkify.addLinks(holder.tvNote, Linkify.ALL);

        } else {
            holder.tvNote.setVisibility(View.GONE);
        }
        if (feed.getImageUrl() != null && !feed.getImageUrl().trim().equalsIgnoreCase("")) {
            holder.ivImage.setVisibility(View.VISIBLE);
            Picasso
                    .get()
                    .load(feed.getImageUrl())
                    .into(holder.ivImage);
        } else {
            holder.ivImage.setVisibility(View.GONE);
        }

        // A non-empty list takes over the display and hides ivImage again, even if a single URL
        // was loaded above, so a feed with both shows only the list. The share listener picks the
        // other way round and prefers the single URL.
        if (feed.getImagesList() != null && !feed.getImagesList().isEmpty()) {
            holder.ivImage.setVisibility(View.GONE);
            holder.rvImages.setVisibility(View.VISIBLE);
            holder.rvImages.setNestedScrollingEnabled(false);
            // Each bind builds a new vertical layout manager and a FeedImagesAdapter over this
            // feed's list, replacing whatever the recycled row held.
            LinearLayoutManager llm = new LinearLayoutManager(holder.rvImages.getContext());
            holder.rvImages.setLayoutManager(llm);
            FeedImagesAdapter imagesAdapter = new FeedImagesAdapter(activity, feed.getImagesList());
            holder.rvImages.setAdapter(imagesAdapter);
        } else {
            holder.rvImages.setVisibility(View.GONE);
        }

        if (feed.getTeacherName() != null && !feed.getTeacherName().trim().equalsIgnoreCase("")) {
            holder.tvTeacherName.setVisibility(View.VISIBLE);
            // A teacher name T displays as " - T"; blank names hide the view.
            holder.tvTeacherName.setText(String.format(Locale.getDefault(), " - %s", feed.getTeacherName()));
        } else {
            holder.tvTeacherName.setVisibility(View.GONE);
        }

        holder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image source is picked in order: a non-empty single URL first, then the first
                // list entry. With neither text nor image, tapping does nothing.
                String text = feed.getNote();
                String imagePath = null;

                if (feed.getImageUrl() != null && !feed.getImageUrl().trim().equalsIgnoreCase("")) {
                    imagePath = feed.getImageUrl();
                } else if (feed.getImagesList() != null && !feed.getImagesList().isEmpty()) {
                    imagePath = feed.getImagesList().get(0);
                }

                // Text counts as present whenever the note is non-null, even if empty, so an empty
                // note plus an image takes the text-and-image path.
                if (imagePath != null && text != null) {
                    // image and text
                    shareTextAndImage(text, imagePath);
                } else if (imagePath == null && text != null) {
                    // only text
                    shareText(text);
                } else if (imagePath != null) {
                    // only image
                    Glide
                            .with(holder.ivShare)
                            .asBitmap()
                            .load(imagePath)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull final Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                    // Null means writing failed and "cancel" means the storage
                                    // permission was just requested. Both skip sharing, so after
                                    // granting the user has to tap share again.
                                    String path = saveImageForShare(bitmap);
                                    if (path != null && !path.equalsIgnoreCase("cancel")) {
                                        shareImage(path);

                                        // new Handler() binds to the current thread's Looper, and
                                        // Glide delivers onResourceReady on the main thread. The
                                        // file is removed after 2 * 60 * 1000 = 120000 ms, two
                                        // minutes.
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                deleteImage(path);
                                            }
                                        }, 2 * 60 * 1000);
                                    }
                                }
                            });
                }

            }
        });


        setColors(holder, feed);
    }

    /**
     * Maps feed types 1 to 8 onto a background colour, an icon and a note background, e.g. type 5
     * gives colorFood, ic_food and the food note background. Any other value matches no case and
     * leaves all three views as the recycled row last had them.
     */
    private void setColors(MyViewHolder holder, Feed feed) {
        switch (feed.getType()) {
            case 1: //image
                holder.ivBackground.setImageResource(R.color.colorImage);
                holder.ivIcon.setImageResource(R.drawable.ic_image);
                holder.tvNote.setBackgroundResource(R.drawable.background_text_image_soft);
                break;
            case 2: //learning
                holder.ivBackground.setImageResource(R.color.colorLearning);
                holder.ivIcon.setImageResource(R.drawable.ic_learning);
                holder.tvNote.setBackgroundResource(R.drawable.background_text_learning_soft);
                break;
            case 3: //potty
                holder.ivBackground.setImageResource(R.color.colorPotty);
                holder.ivIcon.setImageResource(R.drawable.ic_potty);
                holder.tvNote.setBackgroundResource(R.drawable.background_text_potty_soft);
                break;
            case 4: //note
                holder.ivBackground.setImageResource(R.color.colorNotes);
                holder.ivIcon.setImageResource(R.drawable.ic_notes);
                holder.tvNote.setBackgroundResource(R.drawable.background_text_note_soft);
                break;
            case 5: //food
                holder.ivBackground.setImageResource(R.color.colorFood);
                holder.ivIcon.setImageResource(R.drawable.ic_food);
                holder.tvNote.setBackgroundResource(R.drawable.background_text_food_soft);
                break;
            case 6: //nap
                holder.ivBackground.setImageResource(R.color.colorNap);
                holder.ivIcon.setImageResource(R.drawable.ic_nap);
                holder.tvNote.setBackgroundResource(R.drawable.background_text_nap_soft);
                break;
            case 7: //missing item
                holder.ivBackground.setImageResource(R.color.colorMissing);
                holder.ivIcon.setImageResource(R.drawable.ic_missing);
                holder.tvNote.setBackgroundResource(R.drawable.background_text_missing_item_soft);
                break;
            case 8: //attendance
                holder.ivBackground.setImageResource(R.color.colorAttendance);
                holder.ivIcon.setImageResource(R.drawable.ic_attendance);
                holder.tvNote.setBackgroundResource(R.drawable.background_text_attendance_soft);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return feeds.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivBackground, ivIcon, ivImage, ivShare;
        RecyclerView rvImages;
        TextView tvName, tvTime, tvChildrenName, tvNote, tvTeacherName;
        private View view;

        MyViewHolder(View itemView) {
            super(itemView);

            ivBackground = itemView.findViewById(R.id.iv_background);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            ivShare = itemView.findViewById(R.id.ic_share);
            ivImage = itemView.findViewById(R.id.iv_image);
            rvImages = itemView.findViewById(R.id.rv_images);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvChildrenName = itemView.findViewById(R.id.tv_children_names);
            tvNote = itemView.findViewById(R.id.tv_note);
            tvTeacherName = itemView.findViewById(R.id.tv_teacher_name);
            view = itemView;
        }
    }


    /**
     * Writes the bitmap as a JPEG at quality 100 to Pictures/<app name>/TEMP_<millis>.jpg. When
     * the image can't be written, null is returned.
     */
    private String saveImageForShare(Bitmap bitmap) {
        // On Android 6.0 (API 23) and later the permission is checked at runtime. If it is
        // missing, it is requested with code 113 and "cancel" returns at once; the request is
        // asynchronous, so nothing is saved on this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            int WRITE_CODE = 113;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_CODE);
            return "cancel";
        }

        String path = null;
        // The current time in milliseconds names the file, e.g. TEMP_1234567.jpg, so two shares
        // only collide within the same millisecond.
        String fileName = "TEMP_" + String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg";
        File root = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" +
                activity.getString(R.string.app_name));
        boolean success = true;
        // mkdirs also creates missing parent folders; if it fails, success stays false and null is
        // returned without writing.
        if (!root.exists()) {
            success = root.mkdirs();
        }
        if (success) {
            File file = new File(root, fileName);
            FileOutputStream fOut;
            try {
                fOut = new FileOutputStream(file);
                // compress returns false if the bitmap could not be encoded, and the path is kept
                // only on success. Any exception from opening, writing or closing is logged and
                // leaves the result null.
                boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.close();
                if (written) {
                    path = file.getAbsolutePath();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    private void shareImage(String path) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Uri imageUri = Uri.fromFile(new File(path));

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        share.setType("image/jpeg");
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share_to)));
    }

    private void shareText(String text) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Intent share = new Intent();
        share.setType("text/plain");
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share_to)));
    }

    /**
     * Sends the note and image URL together as one text, note then newline then URL, e.g. "Hi" and
     * U give "Hi\nU"; no image bytes are attached. The note is also set as the subject.
     */
    private void shareTextAndImage(String text, String path) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // path is the feed's remote image URL, not a local file
        Uri imageUri = Uri.parse(path);

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_SUBJECT, text);
        // The wildcard type lets the chooser offer any app that accepts ACTION_SEND.
        share.setType("*/*");
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.putExtra(Intent.EXTRA_TEXT, text + "\n" + imageUri.toString());
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share_to)));
    }

    /**
     * Does nothing if the file is already gone, and the result of delete is not checked.
     */
    private void deleteImage(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}

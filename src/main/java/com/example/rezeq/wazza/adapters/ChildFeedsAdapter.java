/*
 * Binds a list of feed entries into rows of list_item_feed and lets each row be shared to other
 * apps. onBindViewHolder fills the text fields and shows either the single image link through
 * Picasso or a nested FeedImagesAdapter list, then setColors picks the colors and icon by type id.
 * The share button picks text and an image URL, loads the image with Glide as a bitmap and writes
 * it through saveImageForShare. It then opens a chooser through one of the three share methods and
 * deletes the temporary file two minutes later. The activity serves all of these for strings, the
 * permission check and starting the chooser.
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
import com.example.rezeq.wazza.models.ChildFeed;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ChildFeedsAdapter extends RecyclerView.Adapter<ChildFeedsAdapter.MyViewHolder> {

    /**
     * Used for string resources, the storage permission check and request, and to start the share
     * chooser.
     */
    private BaseActivity activity;

    /**
     * Rows are read from it by position; this adapter never adds to it or removes from it.
     */
    private List<ChildFeed> feeds;

    public ChildFeedsAdapter(BaseActivity activity, List<ChildFeed> feeds) {
        this.activity = activity;
        this.feeds = feeds;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_feed, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        final ChildFeed feed = feeds.get(position);

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        holder.tvName.setText(feed.getName());

        // Twelve-hour pattern with day and short month, in US locale so month names and AM/PM
        // don't follow the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM, hh:mm a", Locale.US);

        // Any exception while converting or formatting the stamp falls back to a fixed string
        // resource, so the time text is set on every bind either way.
        try {
            String time = sdf.format(Utils.dateFromTimeStamp(feed.getDate()));
            holder.tvTime.setText(time);
        } catch (Exception e) {
            e.printStackTrace();
            holder.tvTime.setText(R.string._10_00_am);
        }

        // A null or empty list clears the text, since a reused row may still hold the previous
        // names.
        if (feed.getChildren() == null || feed.getChildren().isEmpty()) {
            holder.tvChildrenName.setText("");
        } else {
            String text;
            // One name shows alone, two or three are comma-joined, and more than three show the
            // first two plus a count of the rest; for five names the format gets "A, B" and 3.
            if (feed.getChildren().size() == 1) {
                text = feed.getChildren().get(0);
            } else if (feed.getChildren().size() <= 3) {
                text = TextUtils.join(", ", feed.getChildren());
            } else {
                text = String.format(Locale.US,
                        activity.getString(R.string.s_and_d_others),
                        TextUtils.join(", ", feed.getChildren().subList(0, 2)),
                        feed.getChildren().size() - 2);
            }
            holder.tvChildrenName.setText(text);
        }

        // Details that are null or only whitespace hide the note; otherwise Linkify turns web
        // addresses, emails, phone numbers and map addresses in it into tappable links.
        if (feed.getDetails() == null || feed.getDetails().trim().equalsIgnoreCase("")) {
            holder.tvNote.setVisibility(View.GONE);
        } else {
            holder.tvNote.setVisibility(View.VISIBLE);
            holder.tvNote.setText(feed.getDetails());
            Linkify.addLinks(holder.tvNote, Linkify.ALL);
        }

        // Each branch sets visibility both ways because holders are reused between rows.
        if (feed.getImageLink() == null || feed.getImageLink().trim().equalsIgnoreCase("")) {
            holder.ivImage.setVisibility(View.GONE);
        } else {
            holder.ivImage.setVisibility(View.VISIBLE);
            Picasso.get().load(feed.getImageLink()).into(holder.ivImage);
        }

        // A non-empty image list hides the single image set just above and shows a nested vertical
        // list instead; with an empty list ivImage keeps what the previous check gave it.
        if (feed.getImagesList() == null || feed.getImagesList().isEmpty()) {
            holder.rvImages.setVisibility(View.GONE);
        } else {
            holder.ivImage.setVisibility(View.GONE);
            holder.rvImages.setVisibility(View.VISIBLE);
            // A new layout manager and adapter are made on every bind of such a row.
            holder.rvImages.setLayoutManager(new LinearLayoutManager(holder.rvImages.getContext()));
            FeedImagesAdapter feedImagesAdapter = new FeedImagesAdapter(activity, feed.getImagesList());
            holder.rvImages.setAdapter(feedImagesAdapter);
        }

        if (feed.getTeacherName() == null || feed.getTeacherName().trim().equalsIgnoreCase("")) {
            holder.tvTeacherName.setVisibility(View.GONE);
        } else {
            holder.tvTeacherName.setVisibility(View.VISIBLE);
            // The name is shown with a leading " - " separator.
            holder.tvTeacherName.setText(String.format(Locale.getDefault(), " - %s", feed.getTeacherName()));
        }

        holder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image link wins over the image list, and from the list only the first URL is
                // shared. Unlike the display checks, these tests use isEmpty without trimming, so
                // a whitespace-only value counts as present.
                String text = feed.getDetails(), imageUrl = null;
                if (feed.getImageLink() != null && !feed.getImageLink().isEmpty()) {
                    imageUrl = feed.getImageLink();
                } else if (feed.getImagesList() != null && !feed.getImagesList().isEmpty()) {
                    imageUrl = feed.getImagesList().get(0);
                }

                // Three cases: image and text go out together, text alone goes out as plain text,
                // and an image alone goes out as a JPEG; with neither, the tap does nothing.
                if ((imageUrl != null && !imageUrl.isEmpty()) && (text != null && !text.isEmpty())) {
                    // Glide is bound to the share view, so the load follows that view's lifecycle.
                    // The saved path is null on a write failure and "cancel" when the storage
                    // permission was just requested, and both skip sharing.
                    Glide.with(holder.ivShare)
                            .asBitmap()
                            .load(imageUrl)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    final String path = saveImageForShare(resource);
                                    if (path != null && !path.equalsIgnoreCase("cancel")) {
                                        shareTextAndImage(text, path);
                                        // delete image after a while
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                deleteImage(path);
                                            }
                                        }, 2 * 60 * 1000);
                                    }
                                }
                            });
                } else if (((imageUrl == null || imageUrl.isEmpty()) && text != null) && !text.isEmpty()) {
                    shareText(text);
                } else if (imageUrl != null && !imageUrl.isEmpty()) {
                    // Same load, save, share and delete flow as above, but only the image is sent.
                    Glide.with(holder.ivShare)
                            .asBitmap()
                            .load(imageUrl)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    final String path = saveImageForShare(resource);
                                    if (path != null && !path.equalsIgnoreCase("cancel")) {
                                        shareImage(path);
                                        // delete image after a while
                                        new Handler().postDelayed(new Runnable() {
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

    private void setColors(@NonNull MyViewHolder holder, ChildFeed feed) {
        // Each known type id sets a matching background color, icon and note background; ids
        // outside 1 to 8 change nothing, so the views keep what they were last given.
        switch (feed.getTypeId()) {
            case 1: { // image
                holder.ivBackground.setImageResource(R.color.colorImage);
                holder.ivIcon.setImageResource(R.drawable.ic_image);
                holder.tvNote.setBackgroundResource(R.drawable.background_text_image_soft);
                break;
            }
            case 2: { // learning
                holder.ivBackground.setImageResource(R.color.colorLearning);
                holder.ivIcon.setImageResource(R.drawable.ic_learning);
                holder.tvNote.setBackgroundResource(R.drawable.background_text_learning_soft);
                break;
            }
            case 3: { // potty
                holder.ivBackground.setImageResource(R.color.colorPotty);
                holder.ivIcon.setImageResource(R.drawable.ic_potty);
                holder.tvNote.setBackgroundResource(R.drawable.background_text_potty_soft);
                break;
            }
            case 4: { // notes
                holder.ivBackground.setImageResource(R.color.colorNotes);
                holder.ivIcon.setImageResource(R.drawable.ic_notes);
                holder.tvNote.setBackgroundResource(R.drawable.background_text_note_soft);
                break;
            }
            case 5: { // food
                holder.ivBackground.setImageResource(R.color.colorFood);
                holder.ivIcon.setImageResource(R.drawable.ic_food);
                holder.tvNote.setBackgroundResource(R.drawable.background_text_food_soft);
                break;
            }
            case 6: { // nap
                holder.ivBackground.setImageResource(R.color.colorNap);
                holder.ivIcon.setImageResource(R.drawable.ic_nap);
                holder.tvNote.setBackgroundResource(R.drawable.background_text_nap_soft);
                break;
            }
            case 7: { // missing item
                holder.ivBackground.setImageResource(R.color.colorMissing);
                holder.ivIcon.setImageResource(R.drawable.ic_missing);
                holder.tvNote.setBackgroundResource(R.drawable.background_text_missing_item_soft);
                break;
            }
            case 8: { // attendance
                holder.ivBackground.setImageResource(R.color.colorAttendance);
                holder.ivIcon.setImageResource(R.drawable.ic_attendance);
                holder.tvNote.setBackgroundResource(R.drawable.background_text_attendance_soft);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return feeds.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding doesn't search the view tree
     * again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Kept to attach the row-wide click listener in onBindViewHolder.
         */
        private View view;
        TextView tvName, tvTime, tvChildrenName, tvNote, tvTeacherName;
        ImageView ivBackground, ivIcon, ivShare;
        ImageView ivImage;
        RecyclerView rvImages;

        MyViewHolder(View itemView) {
            super(itemView);

            ivBackground = itemView.findViewById(R.id.iv_background);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            ivShare = itemView.findViewById(R.id.ic_share);
            ivImage = itemView.findViewById(R.id.iv_image);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            rvImages = itemView.findViewById(R.id.rv_images);
            tvChildrenName = itemView.findViewById(R.id.tv_children_names);
            tvNote = itemView.findViewById(R.id.tv_note);
            tvTeacherName = itemView.findViewById(R.id.tv_teacher_name);

            this.view = itemView;
        }
    }

    /**
     * Writes the bitmap as a JPEG named TEMP_<millis>.jpg under Pictures/<app name> in public
     * storage and returns its absolute path. On Android 6.0+ without WRITE_EXTERNAL_STORAGE it
     * requests the permission and returns "cancel". It returns null when the directory can't be
     * created or the image can't be written.
     */
    private String saveImageForShare(Bitmap resource) {
        // check for permission to write external storage
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Android 6.0 and later the write permission must be granted at run time. The
            // request's result goes to the activity with request code 113, and the share for this
            // tap is dropped.
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        113);
                return "cancel";
            }
        }

        String path = null;

        // Milliseconds in the name keep files from separate shares apart.
        String fileName = "TEMP_" + Calendar.getInstance().getTimeInMillis() + ".jpg";

        // Files go into a folder named after the app under the shared Pictures directory.
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + "/" + activity.getString(R.string.app_name));

        // An existing folder is reused; mkdirs also creates missing parents, and a false result
        // leaves path null.
        boolean isDirectoryCreated = dir.exists();
        if (!isDirectoryCreated) {
            isDirectoryCreated = dir.mkdirs();
        }
        if (isDirectoryCreated) {
            File file = new File(dir, fileName);
            OutputStream fOut;
            try {
                fOut = new FileOutputStream(file);
                // Compressed as JPEG at quality 100. The stream is closed before the result is
                // checked, and a write that reports false or throws leaves path null.
                boolean written = resource.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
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
        // A plain file URI pointing at the saved JPEG.
        Uri uri = Uri.fromFile(new File(path));
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("image/jpeg");

        activity.startActivity(Intent.createChooser(share,
                activity.getString(R.string.share_to)));
    }

    private void shareText(String text) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Sends only the text, with no stream attached.
        Intent i = new Intent();
        i.setType("text/plain");
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_TEXT, text);

        activity.startActivity(Intent.createChooser(i,
                activity.getString(R.string.share_to)));
    }

    private void shareTextAndImage(String text, String path) {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        Uri uri = Uri.fromFile(new File(path));
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // A wildcard type is used because the intent carries both text and a JPEG.
        shareIntent.setType("*/*");

        activity.startActivity(Intent.createChooser(shareIntent,
                activity.getString(R.string.share_to)));
    }

    /**
     * Called from the delayed Handler. A file already gone is skipped, and the delete result is
     * ignored.
     */
    private void deleteImage(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}

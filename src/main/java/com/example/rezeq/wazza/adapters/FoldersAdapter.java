/*
 * Lists image albums by name and image count and opens one on tap. A tap shows the row's loading
 * overlay and asks Api for the album's images by kindergarten id and album id. On success it
 * stores the images on the album and starts ImageFolderActivity for result from the fragment,
 * passing the album and roomId. A failure hides the overlay and shows the error message in a
 * Snackbar.
 */
package com.example.rezeq.wazza.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rezeq.wazza.MainApplication;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.activities.ImageFolderActivity;
import com.example.rezeq.wazza.api.Api;
import com.example.rezeq.wazza.api.ApiResponses.ApiCallback;
import com.example.rezeq.wazza.fragments.ImageFoldersFragment;
import com.example.rezeq.wazza.models.Image;
import com.example.rezeq.wazza.models.ImageAlbum;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FoldersAdapter extends RecyclerView.Adapter<FoldersAdapter.MyViewHolder> {
    private List<ImageAlbum> albums;
    private ImageFoldersFragment fragment;
    private int roomId;
    /**
     * Request code for startActivityForResult; the result comes back to the fragment carrying this
     * value.
     */
    private static final int SELECT_IMAGES_FROM_FOLDER = 1;
    Api api;

    public FoldersAdapter(ImageFoldersFragment fragment, ArrayList<ImageAlbum> albums, int roomId) {
        this.fragment = fragment;
        this.albums = albums;
        this.roomId = roomId;
        api = Api.getInstance();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_folder, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        final ImageAlbum album = albums.get(position);

        //Click Listener
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The overlay stays visible until one of the two callbacks hides it.
                holder.pbLoading.setVisibility(View.VISIBLE);
                //Get images
                api.getAlbumImages(
                        MainApplication.getKinderGarden().getId(),
                        album.getId(), new ApiCallback() {
                            @Override
                            public void onSuccess(Object response) {
                                holder.pbLoading.setVisibility(View.GONE);
                                // Images are stored on the album before the attached check, so the
                                // fetched list is kept on this album even when the fragment is
                                // gone and nothing is started.
                                ArrayList<Image> images = (ArrayList<Image>) response;
                                album.setImages(images);
                                // getContext and startActivityForResult need the fragment attached
                                // to an activity, so a detached fragment stops here.
                                if (!fragment.isAdded()) {
                                    return;
                                }

                                Intent intent = new Intent(fragment.getContext(), ImageFolderActivity.class);
                                // Sent with its images already set; putExtra with a custom type
                                // requires it to be Serializable or Parcelable.
                                intent.putExtra("album", album);
                                intent.putExtra("roomId", roomId);
                                fragment.startActivityForResult(intent, SELECT_IMAGES_FROM_FOLDER);
                            }

                            @Override
                            public void onFailure(String errorMessage) {
                                holder.pbLoading.setVisibility(View.GONE);
                                // The overlay view serves as the Snackbar's anchor, from which it
                                // finds a parent layout.
                                Snackbar.make(holder.pbLoading, errorMessage, Snackbar.LENGTH_LONG).show();
                            }
                        });
            }
        });


        holder.tvFolderName.setText(album.getName());
        // Formats the d_images string with the album's image count in the US locale, so the count
        // uses Western digits.
        holder.tvImageCount.setText(String.format(Locale.US, holder.tvImageCount.getContext()
                .getString(R.string.d_images), album.getNoOfImages()));
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvFolderName, tvImageCount;
        ImageView ivShare;
        FrameLayout pbLoading;
        private View view;

        MyViewHolder(View itemView) {
            super(itemView);

            tvFolderName = itemView.findViewById(R.id.tv_folder_name);
            tvImageCount = itemView.findViewById(R.id.tv_image_count);
            ivShare = itemView.findViewById(R.id.iv_share);
            pbLoading = itemView.findViewById(R.id.pb_loading);
            view = itemView;
        }
    }
}

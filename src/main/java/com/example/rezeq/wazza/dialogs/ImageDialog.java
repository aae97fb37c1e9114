/*
 * A DialogFragment whose whole content is one ImageView. The URL travels in the fragment
 * arguments, is read back in onCreate, and is loaded by Glide in onCreateView.
 */
package com.example.rezeq.wazza.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.rezeq.wazza.R;
import com.example.rezeq.wazza.activities.CalendarActivity;

/**
 * Shows one image over the whole dialog. A tap on the image closes it.
 */
public class ImageDialog extends DialogFragment {

    private String imageUrl;

    public ImageDialog() {
    }

    /**
     * The URL goes into the arguments Bundle rather than a field, so it survives the system
     * recreating the fragment. onCreate reads it back under the same "imageUrl" key.
     */
    public static ImageDialog newInstance(CalendarActivity activity, String imageUrl) {
        ImageDialog dialog = new ImageDialog();
        Bundle args = new Bundle();
        args.putString("imageUrl", imageUrl);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, imageUrl stays null, and the load then ends on the placeholder
        // drawable.
        if (getArguments() != null) {
            imageUrl = getArguments().getString("imageUrl");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code instead of inflated from a layout, so the container is not
        // used; MATCH_PARENT makes it fill the dialog.
        ImageView image = new ImageView(inflater.getContext());
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The same drawable is shown while loading and after a failed load, so a bad URL still
        // shows something.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder);
        // Glide is tied to the ImageView's context and loads asynchronously, placing the result
        // into the view when it arrives.
        Glide.with(image.getContext()).load(imageUrl).apply(requestOptions).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return image;
    }
}

package com.example.rezeq.wazza;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shifts every item after the first by the given offset in pixels, so a negative offset makes the
 * items overlap the one before them.
 */
public class OverlapItemDecorator extends RecyclerView.ItemDecoration {

    private int offset;

    public OverlapItemDecorator(int offset) {
        this.offset = offset;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0)
            outRect.set(offset, 0, 0, 0);
        else
            outRect.set(0, 0, 0, 0);
    }
}

// Stand-in for the CameraKit camera device (not served): a plain preview area; while started,
// captureImage hands each listener a small solid-colour JPEG.
package com.wonderkiln.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    private final List<CameraKitEventListener> listeners = new ArrayList<>();
    private boolean started;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void addCameraKitListener(CameraKitEventListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        setBackgroundColor(Color.DKGRAY);
    }

    public void stop() {
        started = false;
        setBackgroundColor(Color.BLACK);
    }

    /** Like a real camera, delivers the picture later on the main thread, and only while started. */
    public void captureImage() {
        if (!started) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(90, 140, 200));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        final CameraKitImage image = new CameraKitImage(out.toByteArray());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (CameraKitEventListener l : new ArrayList<>(listeners)) {
                    l.onImage(image);
                }
            }
        });
    }
}

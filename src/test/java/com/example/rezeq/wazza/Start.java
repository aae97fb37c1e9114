/*
 * Finds the launcher activity by resolving a MAIN/LAUNCHER intent limited to the app's own
 * package, then builds it through Robolectric's full setup lifecycle. It lets two seconds of
 * main-looper work run so that server answers can fill the screen, draws the window's decor view
 * into a bitmap of the same size, and walks the view tree printing the texts it finds.
 */
package com.example.rezeq.wazza;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README: mvn test -Dtest=Start): opens the manifest's launcher screen under
 * Robolectric with the backend stand-in running, saves target/start-screen.png and prints the
 * texts shown. Not a test: its name keeps it out of the plain test run.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> screen = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, main).setup().get();
        long end = System.currentTimeMillis() + 2000;
        // The condition only turns true once the clock passes end, so waitFor idles the main
        // looper for the full two seconds rather than stopping early.
        AppTestRunner.waitFor(() -> System.currentTimeMillis() > end);

        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out: a zero width or height would make createBitmap
        // throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + screen.getSimpleName() + "; screen saved to target/start-screen.png");
        printTexts(root);
    }

    /**
     * Returns at any view that is not VISIBLE, so everything under a hidden or gone parent is
     * skipped even if the children are visible themselves. Empty texts are not printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

/*
 * Boots the app's launcher activity and dumps what it shows: the window title, the label of every
 * grid cell, and a PNG of the whole window. The launcher class comes from the package's launch
 * intent instead of being named, so the test follows whichever activity the manifest marks. Native
 * graphics mode makes drawing the decor view produce real pixels.
 */
package com.cyneno.jokespack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;


import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app's launcher activity, prints its screen and writes target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // visible() attaches the window so the decor view gets a laid-out, nonzero size.
        // Bitmap.createBitmap throws on a zero width or height.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Title: " + activity.getTitle());
        GridView grid = activity.findViewById(com.cyneno.jokespack2_0.R.id.gridView1);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            TextView label = item.findViewById(com.cyneno.jokespack2_0.R.id.grid_item_label);
            // Each label holds a line break between the name and the count. It is replaced by a
            // space to keep one cell per printed line.
            System.out.println(label.getText().toString().replace('\n', ' '));
        }

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory. FileOutputStream throws if the
        // target directory does not exist.
        File screen = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(screen)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + screen.getAbsolutePath());
    }
}

/*
 * Runs apart from the assertion tests as a one-off preview: it seeds three apps before building
 * the main screen so the list is filled during setup, idles the main looper so posted work lands,
 * then prints each row with its check state and draws the decor view into a bitmap.
 */
package com.selberen.advancedtaskkiller;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way the launcher would, on a stand-in device with a few running apps:
 * prints the title and the rows and writes the screen to target/start.png. Surefire's default
 * run leaves it out; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Device.seed("Mail", "Music", "Maps");
        AdvancedTaskKiller activity = Robolectric.buildActivity(AdvancedTaskKiller.class).setup().get();
        shadowOf(getMainLooper()).idle();

        System.out.println("Title: " + activity.getTitle());
        ListView list = activity.findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println((list.isItemChecked(i) ? "[x] " : "[ ] ") + list.getItemAtPosition(i));
        }
        View screen = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist or FileOutputStream throws; try-with-resources
        // closes the file.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start.png");
    }
}

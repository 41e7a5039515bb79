/*
 * Walks the app from SplashActivity through each activity it starts and saves a PNG of every
 * screen it reaches. Each pass lets time run, saves the screen, then takes the next started
 * intent. If no intent was started, it taps the first-run buttons and checks again. The walk stops
 * when no intent appears or the intent names no component. The count field numbers the files in
 * visiting order, and native graphics mode with the fixed qualifiers gives real drawing at one
 * screen size.
 */
package com.example.matrix.myapplication;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The start command (see README): launches the launcher activity against the stub server, hands
 * on each activity the app starts as the system would, taps the one button a first run needs on
 * Welcome and Language, and writes a PNG of each screen to target/screens.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * The screens.dir system property overrides the output folder.
     */
    private final File folder = new File(System.getProperty("screens.dir", "target/screens"));
    /**
     * Running file number for the whole walk; it is raised before each save, so names start at 01.
     */
    private int count;

    @Test
    public void run() throws IOException {
        // The mkdirs result is not checked; a folder that already exists is reused.
        folder.mkdirs();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (activity != null) {
            settle();
            save(activity);
            Intent next = Screens.nextStartedOrNull();
            if (next == null) {
                next = tapOn(activity);
            }
            // An intent without a component cannot be built as an activity here, so the walk ends
            // there.
            if (next == null || next.getComponent() == null) {
                break;
            }
            activity = Screens.open(next);
        }
        System.out.println("screens written to " + folder.getAbsolutePath());
    }

    /** The first run's buttons: Go on Welcome, the first language and Done on Language. */
    private Intent tapOn(Activity activity) {
        if (activity instanceof WelcomeActivity) {
            activity.findViewById(R.id.btngo).performClick();
        } else if (activity instanceof LanguageActivity) {
            RecyclerView list = activity.findViewById(R.id.recyclerSplashLang);
            // The row is null when position 0 has not been laid out; then only Done is tapped.
            RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
            if (first != null) {
                first.itemView.performClick();
                // After the row is tapped, a second picture of Language shows the selected row, so
                // that screen gets two numbered files.
                settle();
                save(activity);
            }
            activity.findViewById(R.id.clDone).performClick();
        }
        return Screens.nextStartedOrNull();
    }

    /** Lets two seconds pass, on the main looper's clock and for the server's answers. */
    private static void settle() {
        // Forty steps of 50 ms are two seconds of real time, and each step also runs frames, so
        // both the main looper and the server's answers move on.
        for (int i = 0; i < 40; i++) {
            Screens.frames();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void save(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; at xhdpi's scale of 2, the configured
        // 360dp width is 720 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // With %02d the third screen becomes, for example, 03-LanguageActivity.png, so files sort
        // in visiting order.
        File file = new File(folder, String.format("%02d-%s.png", ++count, activity.getClass().getSimpleName()));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("screen: " + file.getPath());
    }
}

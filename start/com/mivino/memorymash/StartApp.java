/*
 * Builds the main screen through its whole setup while the everMash server runs on the port from
 * the everMash.port system property. After setup it prints the visible texts and any screen the
 * menu started. It then draws the decor view into a bitmap, which relies on the NATIVE graphics
 * mode set on the class. The server is stopped in a finally block, so it goes down even if
 * building, drawing or writing fails.
 */
package com.mivino.memorymash;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivino.memorymash.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import evermash.EverMashServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: runs the app with Robolectric as its host and the everMash stand-in on
 * this machine, prints what the main screen shows and writes it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        EverMashServer server = EverMashServer.start(Integer.getInteger("everMash.port"));
        try {
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Runs posted main-thread work, so the printout and the picture show the screen after
            // it has settled.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + main.getClass().getSimpleName() + " shows:");
            print(main.getWindow().getDecorView());
            // peek leaves the intent in the queue and reads only its class and extras.
            Intent next = shadowOf(main).peekNextStartedActivity();
            System.out.println("== started on top: " + (next == null ? "nothing"
                    : next.getComponent().getShortClassName() + " " + next.getExtras()));
            View root = main.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size from setup, with one ARGB_8888 pixel
            // per view pixel.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screen written to target/start.png");
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the view tree depth first and prints every TextView whose own visibility is VISIBLE;
     * parents' visibility is not checked. It descends into every ViewGroup.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

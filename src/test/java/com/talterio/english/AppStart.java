/*
 * A runnable start for the app. main runs the single start test through JUnitCore, prints any
 * failure traces and a pass/fail count, and exits with 0 only when everything passed. The test
 * starts FeedServer, follows the launcher to the main screen, prints every visible non-blank text
 * depth first, and draws the window into a PNG. NATIVE graphics mode makes draw produce real
 * pixels. The qualifiers fix a 360x640 dp xhdpi screen, so the bitmap is 720x1280 px.
 */
package com.talterio.english;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.feed.FeedServer;

/**
 * The start (README): boots the app in Robolectric from its launcher activity, with the feed
 * stand-in serving, until the main screen shows; prints its texts and saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.out.println((result.getRunCount() - result.getFailureCount()) + " passed, " + result.getFailureCount() + " failed");
        // The exit code lets a script tell success from failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        FeedServer.start();
        Activity main = AppRunner.toMain().get();
        View root = main.getWindow().getDecorView();
        System.out.println("Screen: " + main.getClass().getSimpleName());
        printTexts(root);

        // The size comes from the laid-out window. With xhdpi density 2, 360 dp becomes 720 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must exist or the
        // stream throws.
        File file = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getPath());
        FeedServer.stop();
    }

    private static void printTexts(View view) {
        // isShown also checks ancestors, so a hidden subtree is skipped entirely.
        if (!view.isShown()) {
            return;
        }
        // Texts that hold only whitespace are not printed.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

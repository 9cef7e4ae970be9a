/*
 * Helpers that drive the app in Robolectric the way the system would. launch resolves the launcher
 * activity from the manifest. next and nextIntent take the intent the current activity just
 * started and build that activity, so tests follow the app's own navigation. await is the one loop
 * everything relies on: it steps the main looper clock while real background work, such as network
 * and Firebase calls, finishes on other threads. feeds wraps FeedServer start and stop as a JUnit
 * rule.
 */
package com.talterio.english;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.feed.FeedServer;

/** Runs the app as Android does: the launcher activity first, then each activity it starts, in turn. */
public final class AppRunner {

    /** Serves the sample feeds (the feed stand-in) for the length of one test. */
    public static ExternalResource feeds() {
        return new ExternalResource() {
            @Override
            protected void before() throws Throwable {
                FeedServer.start();
            }

            @Override
            protected void after() {
                // after runs even when a test fails, so the server is always stopped before the
                // next test starts it.
                FeedServer.stop();
            }
        };
    }

    /** Waits for a dialog with a message; answers its message after pressing its positive button. */
    public static String pressDialog() throws Exception {
        // The latest dialog can be a different kind, such as a loading dialog, so the wait is for
        // an AlertDialog in particular.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the message view is read; the title is ignored.
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the button's effects, such as a finish or a started intent, run before returning.
        await(() -> true);
        return message;
    }

    /** Starts the activity of the manifest's MAIN/LAUNCHER intent. */
    public static ActivityController<? extends Activity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the lookup to this app's own launcher entry.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first match is used. A manifest without a launcher activity makes get(0) throw.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(app, launcher.activityInfo.name);
        return start(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent);
    }

    /** Launches the app and follows it to its main screen. */
    public static ActivityController<? extends Activity> toMain() throws Exception {
        launch();
        // The launcher must start MainActivity as its first activity, or the assertion inside next
        // fails.
        return next(Class.forName("com.talterio.english.Activity.MainActivity").asSubclass(Activity.class));
    }

    /** Runs the main looper until the app starts an activity, checks it is the expected one and starts it. */
    public static <T extends Activity> ActivityController<T> next(Class<T> expected) throws Exception {
        // Started intents are kept in a queue and taken oldest first. An intent left unconsumed by
        // an earlier step would be the one compared here.
        Intent intent = nextIntent();
        // Only the class name is checked; extras are left for the caller.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    /** Runs the main looper until the app starts an activity; answers the intent it was started with. */
    public static Intent nextIntent() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        await(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> activity, Intent intent) {
        // setup takes the activity through create, start, resume and visible. It is given the
        // app's own intent, so the extras it reads are the real ones.
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        // Runs tasks posted during startup before the controller is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Runs the main looper (its clock too) while background loads finish, until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time and separate from the looper's clock, which moves 100 ms
        // on each pass.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The condition is checked only after an idle, so even () -> true runs queued
            // main-thread work once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            // The short real sleep gives background threads time to post their results.
            Thread.sleep(20);
        }
    }

    /** Taps the item at position of a RecyclerView, as a finger does: down, then up. */
    public static void tap(RecyclerView list, int position) throws InterruptedException {
        // Scrolling binds the holder, and the wait covers the layout pass that follows.
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // The centre of the item, in the list's own coordinates, since getLeft and getTop are
        // relative to the list.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events share one down time, and the up event comes 50 ms later, so the gesture is a
        // tap and not a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Delivers the click that the touch handling posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

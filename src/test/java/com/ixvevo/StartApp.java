/*
 * Drives one full launch: SplashActivity from the launcher intent, then MainActivity from the
 * intent the splash started, a location fix, a wait for results, and text dumps of the visible
 * screen before a PNG is written. It uses AppHost directly rather than HostedTestBase and stops
 * the server in a finally block.
 */
package com.ixvevo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.ixvevo.activities.MainActivity;
import com.ixvevo.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command, not a test: starts the app from SplashActivity against the backend stand-in,
 * gives the device a location fix, prints what the screen shows and saves a screenshot.
 * Run with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(StartApp.Runner.class)
public class StartApp {
    /**
     * Robolectric's native graphics, which the screenshot needs, load on x86 machines only.
     */
    static final boolean NATIVE_GRAPHICS = System.getProperty("os.arch").matches("amd64|x86_64");

    public static class Runner extends RobolectricTestRunner {
        static {
            // Set in the runner's static initializer, which runs when the class loads and so
            // before the runner's constructor sets up the environment.
            System.setProperty("robolectric.graphicsMode", NATIVE_GRAPHICS ? "NATIVE" : "LEGACY");
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        try {
            Intent launcher = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
            SplashActivity splash = host.show(Robolectric.buildActivity(SplashActivity.class, launcher).setup().get());
            host.runFor(100);
            print("Splash", splash);
            // Waiting the splash's full duration lets it start MainActivity; that started intent
            // is then read back from the splash's shadow.
            host.runFor(GlobalSettings.splashScreenDuration);
            MainActivity main = host.startMain(shadowOf(splash).getNextStartedActivity());
            host.giveFix(AppHost.LAT, AppHost.LNG);
            // Unlike searchNearby, a timeout here is not an error; the screen is printed either
            // way.
            host.runUntil(() -> host.resultsShown(main), 20000);
            // Three more seconds of looper time let the result animations finish before the dump
            // and screenshot.
            host.runFor(3000);
            print("Main", main);
            screenshot(main, new File("target/screenshot.png"));
        } finally {
            host.stop();
        }
    }

    static void print(String title, Activity activity) {
        System.out.println("=== " + title + " (" + activity.getClass().getSimpleName() + ")");
        printTexts(activity.getWindow().getDecorView());
    }

    /**
     * Prints the texts that are on the screen, in layout order.
     */
    static void printTexts(View view) {
        // A view that is not VISIBLE, is clipped away or is faded out by a finished animation is
        // skipped with all its children.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect()) || fadedOut(view)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    /**
     * True when a finished animation keeps the view fully transparent.
     */
    static boolean fadedOut(View view) {
        Animation animation = view.getAnimation();
        // Only a finished animation that keeps its end state can hide the view; one still running
        // or not filling after leaves it counted as shown.
        if (animation == null || !animation.hasEnded() || !animation.getFillAfter()) {
            return false;
        }
        Transformation transformation = new Transformation();
        // Asking for the transformation at Long.MAX_VALUE gives the animation's end state.
        animation.getTransformation(Long.MAX_VALUE, transformation);
        return transformation.getAlpha() == 0f;
    }

    static void screenshot(Activity activity, File file) throws Exception {
        if (!NATIVE_GRAPHICS) {
            System.out.println("No screenshot: Robolectric's native graphics do not load on " + System.getProperty("os.arch"));
            return;
        }
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the screenshot has the simulated
        // screen's dimensions.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot saved: " + file.getAbsolutePath());
    }
}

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command, not a test: starts the app from SplashActivity against the backend stand-in,
 * gives the device a location fix, prints what the screen shows and saves a screenshot.
 * Run with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AppHost host = new AppHost();
        try {
            Intent launcher = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
            SplashActivity splash = host.show(Robolectric.buildActivity(SplashActivity.class, launcher).setup().get());
            print("Splash", splash);
            host.runFor(com.ixvevo.GlobalSettings.splashScreenDuration);
            Intent next = shadowOf(splash).getNextStartedActivity();
            MainActivity main = host.show(Robolectric.buildActivity(MainActivity.class, next).setup().get());
            host.runFor(500);
            host.giveFix(AppHost.LAT, AppHost.LNG);
            host.runUntil(() -> MainActivity.places.size() > 0 && main.currentFragment != null, 20000);
            host.runFor(3000);
            print("Main", main);
            screenshot(main, new File("target/screenshot.png"));
        } finally {
            host.stop();
        }
    }

    static void print(String title, Activity activity) {
        System.out.println("=== " + title + " (" + activity.getClass().getSimpleName() + ")");
        printTexts(activity.getWindow().getDecorView(), "");
    }

    static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (!view.getGlobalVisibleRect(new Rect()) || fadedOut(view)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    /**
     * True when a finished animation keeps the view fully transparent.
     */
    static boolean fadedOut(View view) {
        Animation animation = view.getAnimation();
        if (animation == null || !animation.hasEnded() || !animation.getFillAfter()) {
            return false;
        }
        Transformation transformation = new Transformation();
        animation.getTransformation(Long.MAX_VALUE, transformation);
        return transformation.getAlpha() == 0f;
    }

    static void screenshot(Activity activity, File file) {
        View root = activity.getWindow().getDecorView();
        try {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot saved: " + file.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("No screenshot on this machine (" + e + ")");
        }
    }
}

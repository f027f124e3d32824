package com.taltedex.calendar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltedex.calendar.fragment.NewsViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start as a user makes it, with Robolectric as the host: the Application, the launcher activity, the
 * privacy agreement accepted, the splash, then the main screen. Prints the texts on the screen and saves a
 * screenshot of each step under target/. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.startServer();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Activity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
            idle(500);
            Dialog agreement = ShadowDialog.getLatestDialog();
            show("StartActivity", start, agreement);
            if (agreement != null && agreement.isShowing()) {
                agreement.findViewById(R.id.positive).performClick();
            }
            Intent next = AppHost.leave(start);
            if (next == null) {
                throw new AssertionError("the start screen did not open the main screen");
            }
            // The host's package is not signed with the release key: MainTab's tamper check stops the app here.
            AppHost.signWithHostKey(start);
            Activity stopped = Robolectric.buildActivity(MainTab.class, next).setup().get();
            System.out.println("==== MainTab, release build: stopped by the tamper check: " + stopped.isFinishing());
            // The run goes on behind the check, as a debuggable build, which the app's own rule exempts.
            AppHost.beginBehindTamperCheck(start);
            Activity main = Robolectric.buildActivity(MainTab.class, next).setup().get();
            idle(2000);
            // the news under the cards, both categories, from the stand-in
            AppHost.idleUntil(() -> {
                String news = AppHost.allText(AppHost.find(main.getWindow().getDecorView(), NewsViewPager.class));
                return news.contains("节气知识") && news.contains("节日知识");
            });
            show("MainTab", main, ShadowDialog.getLatestDialog());
        } finally {
            AppHost.stopServer();
        }
    }

    private static void idle(long millis) throws InterruptedException {
        AppHost.idle(millis);
    }

    private static void show(String name, Activity activity, Dialog dialog) throws Exception {
        System.out.println("==== " + name + " ====");
        print(activity.getWindow().getDecorView());
        View top = activity.getWindow().getDecorView();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("---- dialog ----");
            print(dialog.getWindow().getDecorView());
            save(name + "-dialog", dialog.getWindow().getDecorView());
        }
        save(name, top);
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }

    private static void save(String name, View view) throws Exception {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());
    }
}

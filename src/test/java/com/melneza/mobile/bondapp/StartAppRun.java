/*
 * Walks the app from the activity that the manifest marks as MAIN/LAUNCHER, printing every screen
 * it reaches. run builds each activity from the intent the previous screen started, settles the
 * main looper so the server's answers arrive, prints the visible texts of the window and of any
 * showing dialogs, then asks next for the following intent. next performs the step each screen
 * needs, such as waiting out the splash, paging the guide or choosing a grade; on MainActivity it
 * taps through the tabs and returns null, which ends the walk.
 */
package com.melneza.mobile.bondapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.melneza.mobile.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app in its host: the launcher activity named by the manifest (MAIN/LAUNCHER), under
 * Robolectric, against the replacement server started in the same run, and prints each screen it
 * reaches (activity and the texts shown), tapping through the guide and the grade setup.
 * Run: mvn -B test -Dtest=StartAppRun   (not part of the plain test run: it prints, it checks nothing)
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppRun {

    @Test
    public void run() throws Exception {
        TestServer.start();
        System.out.println("server: " + System.getProperty("bondapp.server"));
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first matching activity is taken as the launcher.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Intent intent = launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // The walk stops at six screens or when next returns null, whichever comes first.
        for (int screen = 0; intent != null && screen < 6; screen++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            print(cls.getSimpleName(), activity.getWindow().getDecorView());
            // Only dialogs still showing are printed.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing()) print("  dialog", d.getWindow().getDecorView());
            }
            intent = next(activity);
        }
    }

    /** What the screen does to move on: wait, swipe the guide to its end, choose a grade; on the main screen, the tabs. */
    private Intent next(Activity activity) {
        String name = activity.getClass().getSimpleName();
        if (name.equals("SplashActivity")) {
            // Advances the main looper by 2.5 seconds of clock time so that delayed work on the
            // splash screen runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        } else if (name.equals("GuideActivity")) {
            ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager_guide);
            // Each page from the second to the last is selected without animation, with an idle
            // after each.
            for (int page = 1; page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page, false);
                shadowOf(Looper.getMainLooper()).idle();
            }
            TextView enter = (TextView) activity.findViewById(R.id.btnGuideEnter);
            System.out.println("  swipe to page " + pager.getAdapter().getCount() + ", tap: " + enter.getText());
            enter.performClick();
        } else if (name.equals("SetGradeActivity")) {
            // The third grade cell is chosen.
            View grade = ((GridView) activity.findViewById(R.id.gridview1)).getChildAt(2);
            System.out.println("  tap: " + ((TextView) grade.findViewById(R.id.tvGrade)).getText() + ", then 确定");
            grade.performClick();
            activity.findViewById(R.id.btnSubmit).performClick();
        } else if (name.equals("MainActivity")) {
            for (int tip : new int[] { R.id.layTip1, R.id.layTip2 }) {
                if (activity.findViewById(tip).isShown()) {
                    System.out.println("  tap the first-use tip away");
                    activity.findViewById(tip).performClick();
                }
            }
            int[] tabs = { R.id.tag_id_focus, R.id.tag_id_mycenter, R.id.tag_id_community };
            for (int tab : tabs) {
                activity.findViewById(tab).performClick();
                settle();
                print("  tab " + activity.getResources().getResourceEntryName(tab), activity.getWindow().getDecorView());
            }
            return null;
        }
        // Returns the activity the screen started, or null if it started none, which ends the
        // walk.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Lets the server's answers arrive (they are delivered on the main looper) for a second. */
    private static void settle() {
        // Fifty rounds of idling plus a 20 ms sleep give about a second in which background
        // threads can post their results.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void print(String title, View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println(title + ": " + texts);
    }

    private static void collect(View v, List<String> texts) {
        // Hidden views are skipped together with everything under them.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Newlines are replaced so that each screen prints on one line.
            texts.add(((TextView) v).getText().toString().replace('\n', ' '));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}

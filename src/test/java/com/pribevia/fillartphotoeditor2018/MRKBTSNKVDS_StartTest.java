/*
 * Starts whichever activity the manifest names as the launcher, as the home screen would, and
 * walks its view tree to list the visible text. The list is printed, so a test run shows what the
 * main screen displays, and it must include Gallery and Camera.
 */
package com.pribevia.fillartphotoeditor2018;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Starts the app from its launcher entry and prints the words on its main screen (README's start command). */
@RunWith(RobolectricTestRunner.class)
public class MRKBTSNKVDS_StartTest {

    @Test
    public void launcherOpensTheMainScreenWithGalleryAndCamera() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so the test follows the manifest
        // rather than a class it names itself.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();

        List<String> words = new ArrayList<>();
        collectWords(main.getWindow().getDecorView(), words);
        System.out.println("Main screen shows: " + String.join(" | ", words));
        assertTrue(words.contains("Gallery"));
        assertTrue(words.contains("Camera"));
    }

    private static void collectWords(View view, List<String> words) {
        // A hidden or gone view is skipped along with its whole subtree, so only text a user could
        // see is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, and a label is added as often as it appears.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            words.add(((TextView) view).getText().toString());
        }
        // Children are visited in index order, depth first, so words come out in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWords(((ViewGroup) view).getChildAt(i), words);
            }
        }
    }
}

/*
 * Launches the app as a launcher would. It queries the package manager for this package's
 * MAIN/LAUNCHER activity, starts it with that explicit intent, checks the tutorial's first page,
 * and presses the ripple view to skip. The recorded intent is then replayed to build MainActivity,
 * and the test checks which pager page it opens on. screenshot draws a started activity's decor
 * view into a bitmap and writes it as PNG under target/screens. Native graphics mode is used so
 * that drawing produces real pixels.
 */
package com.dalrolio.pave;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalrolio.pave.Activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone does when its icon is tapped: the launcher activity is resolved from
 * the manifest, started, and a picture of each screen is saved under target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends PaveTestCase {

    @Test
    public void launcherShowsTutorialAndSkipOpensMainOnProfile() throws Exception {
        // setPackage limits the query to this app, so other installed launchers' activities cannot
        // match.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only the first match is used. If no launcher activity is declared, get(0) throws and the
        // test fails.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // Makes the intent explicit, naming the exact component that was resolved.
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);

        Activity tutorial = Robolectric.buildActivity(launcher, launch).setup().get();
        TextView skip = tutorial.findViewById(R.id.skip_button);
        assertEquals("Skip", skip.getText().toString());
        // On the first page, the first dot shows the selected drawable.
        assertEquals(R.drawable.selected, shadowOf(((android.widget.ImageView) tutorial.findViewById(R.id.first)).getDrawable()).getCreatedFromResId());
        screenshot(tutorial, "tutorial");

        // Pressing the ripple view from the first page skips the tutorial: it records a
        // MainActivity start and finishes itself.
        tutorial.findViewById(R.id.ripple).performClick();
        Intent next = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(tutorial.isFinishing());

        // Robolectric only records started intents, so MainActivity is built here from the
        // captured one.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        ViewPager pager = main.get().findViewById(R.id.fragment_pager);
        // A fresh install opens on page index 3, the last of the pager's four pages.
        assertEquals(3, pager.getCurrentItem());
        screenshot(main.get(), "main");
    }

    static void screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Width and height come from the laid-out decor view, so setup() must already have run. A
        // zero size makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the process working directory; mkdirs' result is not checked.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

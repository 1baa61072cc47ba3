/*
 * Checks the wiring from the manifest: the application class is MyApp, the package's launch intent
 * resolves to MainActivity, the left frame hosts MeFragment, and the "wd" icon opens the drawer
 * from the END edge.
 */
package com.kx.reaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import com.kx.reaction.ui.MainActivity;
import com.kx.reaction.ui.fragment.MeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsFromTheManifestAndOpensTheDrawer() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        // The launch intent is resolved by the package manager from the manifest, not built by
        // hand.
        Intent launch = MyApp.context.getPackageManager().getLaunchIntentForPackage("com.kx.reaction");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_main_left) instanceof MeFragment);

        activity.findViewById(R.id.iv_main_wd).performClick();
        // Lets the drawer's animation run before its state is read.
        TestSupport.frames(activity);
        assertTrue(((DrawerLayout) activity.findViewById(R.id.dl_main)).isDrawerOpen(Gravity.END));
    }
}

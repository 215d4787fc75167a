/*
 * Robolectric checks of the launcher. The launch intent must target ActivitySplash, and the splash
 * must start ActivityMenu and finish once its timer runs on the main looper. The three Config ad
 * flags must depend on whether the pro package is installed. Because those flags are static and
 * one test turns them off, an @After method turns them back on before the next test.
 */
package ga.startends.telinhadedesenhos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import ga.startends.telinhadedesenhos.Activitys.ActivityMenu;
import ga.startends.telinhadedesenhos.Activitys.ActivitySplash;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's splash opens the menu after its timer; the ads flags follow the pro app. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {

    private ActivitySplash lancar() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("ga.startends.telinhadedesenhos");
        // Checks the manifest's launcher entry first, then builds the activity from that same
        // intent.
        assertEquals(ActivitySplash.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(ActivitySplash.class, launcher).setup().get();
    }

    @Test
    public void splashOpensMenuAfterItsTimer() {
        ActivitySplash splash = lancar();
        // Nothing is started right after setup, so the menu waits for the looper clock rather than
        // opening during creation.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        // Advancing the paused main looper by 1 s runs every callback due in that time, including
        // the timer's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityMenu.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(Config.ENABLE_ADS && Config.ENABLE_BANNER && Config.ENABLE_INTESTICIAL);
    }

    @After
    public void anunciosLigados() {
        Config.ENABLE_ADS = Config.ENABLE_BANNER = Config.ENABLE_INTESTICIAL = true;
    }

    @Test
    public void proPackageTurnsAdsOff() {
        PackageInfo pro = new PackageInfo();
        // Installed before launch, so the splash sees it from the start.
        pro.packageName = "ga.startends.startendspro.pro";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pro);
        ActivitySplash splash = lancar();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(splash.isFinishing());
        assertFalse(Config.ENABLE_ADS || Config.ENABLE_BANNER || Config.ENABLE_INTESTICIAL);
    }
}

/*
 * The app's start on this machine (not a test: it checks nothing). Starts the stand-in workout
 * service (WorkoutService, reached through the http.proxyHost/http.proxyPort setting), launches
 * the manifest's launcher SplashActivity in Robolectric, lets its timer task, handlers and
 * AsyncTask requests run, follows the screen it starts and prints "Reached screen: <name>"
 * (LoginActivity on a first start, MainActivity with a remembered login).
 *
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package stubs.workouts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.minenor.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static final long WAIT_MILLIS = 30_000;

    @Test
    public void start() throws Exception {
        WorkoutService service = WorkoutService.start();
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next = awaitStartedActivity(splash);
            Activity reached = splash;
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                reached = Robolectric.buildActivity(screen, next).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("Reached screen: " + reached.getClass().getSimpleName());
        } finally {
            service.stop();
        }
    }

    /**
     * The splash works on its timer thread and on AsyncTask threads, which post back to the main
     * looper: idle it until the splash has started a screen, or the time is up (null).
     */
    private static Intent awaitStartedActivity(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null || System.currentTimeMillis() > end) {
                return next;
            }
            Thread.sleep(20);
        }
    }
}

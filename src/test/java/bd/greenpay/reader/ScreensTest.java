/*
 * Opens every activity the package manager reports for the app, after one sign-in, so screens that
 * need a session start signed in. Each must build through setup and expose the content frame; the
 * assert message names the activity that fails, and the loop stops at the first failure.
 */
package bd.greenpay.reader;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every activity that the manifest declares opens with its layout, signed in where the screen needs it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void everyDeclaredActivityOpens() throws Exception {
        TestSupport.signIn();
        ActivityInfo[] declared = TestSupport.context().getPackageManager()
                .getPackageInfo(TestSupport.context().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : declared) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
            Activity activity = Robolectric.buildActivity(type).setup().get();
            assertNotNull(info.name, activity.getWindow().getDecorView().findViewById(android.R.id.content));
        }
    }
}

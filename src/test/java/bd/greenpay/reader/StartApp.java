/*
 * Opens the login screen, then the dashboard after signing in, and renders each with native
 * graphics on a 360 by 640 dp extra-high-density screen, saving a PNG per screen under
 * target/screens. It waits for the local server on port 443 first. It then lets the dashboard run
 * for three seconds before the second capture.
 */
package bd.greenpay.reader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): opens the launcher activity as a user does,
 * connects with the stand-in merchant's email and device key, and writes a PNG of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        TestSupport.awaitServer();
        shot(Robolectric.buildActivity(LoginActivity.class).setup().get(), "1-login");
        Intent home = TestSupport.signIn(TestSupport.EMAIL, TestSupport.KEY);
        Activity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // A fixed three-second wait, during which waitFor keeps pumping the main looper, gives the
        // dashboard's requests time to answer well inside waitFor's 15-second limit.
        long loaded = System.currentTimeMillis() + 3000;
        TestSupport.waitFor(() -> System.currentTimeMillis() > loaded);
        shot(main, "2-dashboard");
    }

    /**
     * Renders the activity's decor view at its current laid-out size into a bitmap, writes it as
     * name.png, and prints the file's absolute path.
     */
    private static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measures the decor view at exactly its present width and height, so the view and the
        // bitmap created below agree in size.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // draw paints the whole view tree into the bitmap through the canvas.
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs creates target/screens when it is absent; if it cannot, the failure surfaces when
        // the file stream opens.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written: " + new File(dir, name + ".png").getAbsolutePath());
    }
}

package start;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renbevia.LauncherHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start (README): the launcher on a 1080p TV, started by LauncherHarness against
 * the licence server's stand-in. Prints what the screen shows once the login has been answered
 * and writes PNGs of the home screen and of the dialog on top to target/start/.
 * Not a test: run it with `bash start.sh`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
public class LauncherStart {

    @Test
    public void start() throws Exception {
        LauncherHarness launcher = LauncherHarness.start();
        try {
            Dialog dialog = launcher.await(() -> {
                Dialog latest = ShadowDialog.getLatestDialog();
                return latest != null && latest.isShowing() && latest.getClass() != android.app.ProgressDialog.class
                        ? latest : null;
            }, 30000);
            File dir = new File(System.getProperty("start.dir", "target/start"));
            dir.mkdirs();
            View home = launcher.activity.getWindow().getDecorView();
            System.out.println("== home screen ==");
            System.out.print(LauncherHarness.texts(home));
            write(home, new File(dir, "home.png"));
            if (dialog != null) {
                View top = dialog.getWindow().getDecorView();
                System.out.println("== " + dialog.getClass().getSimpleName() + " ==");
                System.out.print(LauncherHarness.texts(top));
                write(top, new File(dir, "dialog.png"));
            }
            System.out.println("licence server asked: " + launcher.server.methods);
            System.out.println("screens written to " + dir.getAbsolutePath());
        } finally {
            launcher.stop();
        }
    }

    private static void write(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

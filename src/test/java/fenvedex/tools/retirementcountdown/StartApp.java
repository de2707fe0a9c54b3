/*
 * Starts MainActivity under Robolectric with a retirement date already written into the default
 * preferences, lets the main looper run for about three seconds, then prints each non-empty text
 * of the visible view tree and draws the window's decor view into a PNG. The saved preferences
 * must be committed before the activity is built, since the screen reads them while starting.
 */
package fenvedex.tools.retirementcountdown;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as the launcher would (the host's part only): run it by name with
 * mvn -q test -Dtest=StartApp [-Dretire=2031-06-30]. The retirement date stands for one saved in
 * Settings before; the main screen's texts are printed and its picture written to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Without -Dretire the date is five years from today; with -Dretire=2031-06-30 it parses
        // to that day, and a malformed value makes the test throw here.
        LocalDate retire = LocalDate.parse(System.getProperty("retire", LocalDate.now().plusYears(5).toString()));
        // Joda months are 1-based, so June saves month 6 beside its name; commit() writes
        // synchronously, so the values are in place before MainActivity reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("year", retire.getYear())
                .putInt("month", retire.getMonthOfYear()).putInt("day", retire.getDayOfMonth())
                .putString("monthname", Misc.getMonthName(retire.getMonthOfYear())).commit();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start, resume and visible, so it has a
        // laid-out window afterwards.
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Three rounds of a one-second sleep followed by running everything queued on the main
        // looper, so callbacks posted during setup, and those they post in turn, are delivered
        // before the screen is read.
        for (int second = 0; second < 3; second++) {
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // The size comes from the finished layout; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }

    /**
     * Walks the tree depth-first, parent before children; a view that is INVISIBLE or GONE cuts
     * off its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

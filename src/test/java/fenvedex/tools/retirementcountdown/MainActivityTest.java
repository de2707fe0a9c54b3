/*
 * Robolectric tests of the main countdown screen, driven through the default shared preferences
 * and a frozen Joda clock. setUp fixes time at NOW, drops the rating library's cached instance,
 * suppresses the update dialog and stores an event. Each test then adds its own preferences and
 * builds a fresh MainActivity. The static helpers that launch the screen, read its views and
 * capture started intents are reused by Settings2022Test, so both classes reach screens through
 * the same clicks a user makes.
 */
package fenvedex.tools.retirementcountdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdView;
import com.google.firebase.messaging.FirebaseMessaging;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Set;

import hotchemi.android.rate.AppRate;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // The clock stands at 10 January 2030, 10:00; the event defaults to 2 years 3 months 4 days
    // 5 hours 6 minutes later.
    private static final LocalDateTime NOW = new LocalDateTime(2030, 1, 10, 10, 0);

    /**
     * Default preferences of the Robolectric application, which is rebuilt for each test, so
     * values written here do not carry into the next test.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Freezes only Joda's clock; System.currentTimeMillis still runs, which the rating test
        // relies on.
        DateTimeUtils.setCurrentMillisFixed(NOW.toDateTime().getMillis());
        // AppRate caches a static instance that can outlive a single test, so it is cleared and
        // launch counts and install dates are read afresh.
        ReflectionHelpers.setStaticField(AppRate.class, "singleton", null);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Marks the update dialog as already seen so it doesn't cover the screen; the
        // update-dialog test removes this flag again.
        prefs.edit().putBoolean("toastUpdateApril2022", true).commit();
        // Stores 14 April 2032 15:06 as the event; tests that need another event overwrite these
        // keys before launching.
        saveEvent(2032, 4, 14, 15, 6);
    }

    @After
    public void tearDown() {
        // Restores the running clock so the frozen time does not reach other test classes.
        DateTimeUtils.setCurrentMillisSystem();
    }

    /**
     * Month is 1 to 12 here, as Settings2022 stores it (March is 3); commit makes the values
     * visible to a launch on the next line.
     */
    private void saveEvent(int year, int month, int day, int hour, int minute) {
        prefs.edit().putInt("year", year).putInt("month", month).putInt("day", day)
                .putInt("hour", hour).putInt("minute", minute).commit();
    }

    static MainActivity launch() {
        // setup runs create, start, post-create, resume and visible, so onCreate and onResume have
        // both run when the activity is returned.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Pops the next started intent from the shadow's queue, or returns null when the click
        // started nothing; each call consumes one intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void modernCountdownShowsNameDateBackgroundAndTicks() throws Exception {
        // Theme 5 is the sixth entry of Misc.themeImages, bgsnow, which is checked below against
        // the background image.
        prefs.edit().putString("name", "Pat").putString("monthname", "April").putInt("theme", 5).commit();
        MainActivity activity = launch();

        // With no "style" stored, the table layout is shown and the classic layout is hidden.
        assertEquals(View.VISIBLE, visibility(activity, R.id.tablecountdown));
        assertEquals(View.GONE, visibility(activity, R.id.relcountdown));
        // Each unit is what remains after the larger ones. 2030-01-10 10:00 plus 2 years, 3 months
        // and 4 days reaches 2032-04-14 10:00, leaving 5 hours, 6 minutes and 0 seconds.
        assertEquals("2 3 4 5 6 0", text(activity, R.id.tvyears) + " " + text(activity, R.id.tvmonths) + " "
                + text(activity, R.id.tvdays) + " " + text(activity, R.id.tvhours) + " "
                + text(activity, R.id.tvmins) + " " + text(activity, R.id.tvsecs));
        assertEquals("Pat", text(activity, R.id.name));
        assertEquals("until I retire", text(activity, R.id.until));
        assertEquals("April 14, 2032", text(activity, R.id.date));
        ImageView background = activity.findViewById(R.id.bgimage);
        assertEquals(R.drawable.bgsnow, shadowOf(background.getDrawable()).getCreatedFromResId());

        // Moving the frozen clock one second ahead changes the remaining time from 6 min 0 s to 5
        // min 59 s, so the next tick must show 59.
        DateTimeUtils.setCurrentMillisFixed(NOW.plusSeconds(1).toDateTime().getMillis());
        // The real sleep gives the countdown's worker thread time to run at least once; idling the
        // main looper then runs the view update it posted.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("59", text(activity, R.id.tvsecs));
    }

    @Test
    public void classicCountdownUsesUnitWordsSingularForOneAndTextColour() {
        // Style 1 selects the classic text layout; tColor is expected on both the unit texts and
        // the phrase.
        prefs.edit().putInt("style", 1).putInt("tColor", Color.RED).commit();
        // 2031-02-11 11:01 is exactly one of each unit after NOW, so every label must use the
        // singular word, while 0 seconds keeps the plural.
        saveEvent(2031, 2, 11, 11, 1);
        MainActivity activity = launch();

        assertEquals(View.GONE, visibility(activity, R.id.tablecountdown));
        assertEquals("1 year, 1 month, 1 day, 1 hour, 1 minute, 0 seconds", text(activity, R.id.years) + ", "
                + text(activity, R.id.months) + ", " + text(activity, R.id.days) + ", " + text(activity, R.id.hours)
                + ", " + text(activity, R.id.minutes) + ", " + text(activity, R.id.seconds));
        assertEquals(Color.RED, ((TextView) activity.findViewById(R.id.years)).getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) activity.findViewById(R.id.until)).getCurrentTextColor());
    }

    @Test
    public void hiddenUnitTurnsTheNextUnitIntoTheRestAfterTheShownUnits() {
        // With years and days hidden, their amounts fold into the next shown unit. 2 years 3
        // months gives 27 months, and 4 days 5 hours gives 4*24+5 = 101 hours.
        prefs.edit().putBoolean("showYears", false).putBoolean("showDays", false).commit();
        MainActivity activity = launch();

        // A hidden unit loses both its label and its value view.
        assertEquals(View.GONE, visibility(activity, R.id.labelyears));
        assertEquals(View.GONE, visibility(activity, R.id.tvdays));
        assertEquals("27 101 6", text(activity, R.id.tvmonths) + " " + text(activity, R.id.tvhours) + " "
                + text(activity, R.id.tvmins));

        // years shown, months and hours hidden: days and minutes leave out the shown units
        prefs.edit().putBoolean("showYears", true).putBoolean("showMonths", false).putBoolean("showDays", true)
                .putBoolean("showHours", false).commit();
        // With months hidden, days count from 2032-01-10 10:00: 31 + 29 (leap February) + 31 + 4 =
        // 95. With hours hidden, 5 h 6 min becomes 306 minutes.
        activity = launch();
        assertEquals("2 95 306", text(activity, R.id.tvyears) + " " + text(activity, R.id.tvdays) + " "
                + text(activity, R.id.tvmins));
    }

    @Test
    public void countdownWorkersEndWhenTheScreenIsSetUpAgainOrDestroyed() throws Exception {
        // Snapshot of the threads already alive, so only threads started during this lifecycle are
        // checked.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // The extra pause and resume start the countdown a second time before the screen is
        // stopped and destroyed; every thread it started must then end.
        Robolectric.buildActivity(MainActivity.class).setup().pause().resume().pause().stop().destroy();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only threads whose class name begins with MainActivity's, meaning its nested or
            // anonymous classes, are checked; threads from libraries are ignored.
            if (!before.contains(thread) && thread.getClass().getName().startsWith(MainActivity.class.getName())) {
                // Each thread gets up to two seconds to finish before it counts as still running.
                thread.join(2000);
                assertFalse(thread.isAlive());
            }
        }
    }

    @Test
    public void dateNotInTheFutureHidesTheCountdown() {
        // The event equals NOW, so no time is left.
        saveEvent(2030, 1, 10, 10, 0);
        MainActivity activity = launch();

        // INVISIBLE keeps the countdown container's space in the layout, while the other views
        // below are removed with GONE.
        assertEquals(View.INVISIBLE, visibility(activity, R.id.relstylecontainer));
        assertEquals(View.GONE, visibility(activity, R.id.until));
        assertEquals(View.GONE, visibility(activity, R.id.sharebutton));
        assertEquals(View.GONE, visibility(activity, R.id.name));
    }

    @Test
    public void shareSavesTheCountdownImageAndOpensAChooser() {
        // With both storage permissions granted, the share click writes the image at once instead
        // of asking for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = launch();

        // The chooser wraps the real ACTION_SEND intent, which is read back from EXTRA_INTENT.
        Intent chooser = click(activity, R.id.sharebutton);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture is offered as a content URI under the app's own provider authority, not as a
        // file path.
        assertEquals("content", image.getScheme());
        assertEquals("fenvedex.tools.retirementcountdown.provider", image.getAuthority());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Download Retirement Countdown"));
        // The PNG must exist and be non-empty in the external cache directory.
        assertTrue(new File(activity.getExternalCacheDir(), "MyCountdown.png").length() > 0);
    }

    @Test
    public void refusedStoragePermissionShowsAToast() {
        // No permissions are granted here, so the share click requests them and must not write the
        // file.
        MainActivity activity = launch();

        activity.findViewById(R.id.sharebutton).performClick();
        assertFalse(new File(activity.getExternalCacheDir(), "MyCountdown.png").exists());
        // Answers with exactly the permissions the activity asked for, with both denied, which
        // must produce the toast.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        activity.onRequestPermissionsResult(78, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("You can't use this feature without granting permission!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsOpensWhenTheInterstitialIsDismissedAndQuotesDirectlyWithNoAdLoaded() {
        MainActivity activity = launch();
        // Runs startup work posted to the main looper before any button is pressed.
        shadowOf(Looper.getMainLooper()).idle();

        // With ads on, the settings click starts nothing at once; Settings2022 appears only after
        // the posted work runs, which the test's name ties to dismissing the interstitial.
        assertNull(click(activity, R.id.settingsbutton));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings2022.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The quote button's intent is already queued right after the click, with no wait.
        assertEquals(QuoteActivity.class.getName(), click(activity, R.id.quotebutton).getComponent().getClassName());
    }

    @Test
    public void removedAdsOpenScreensDirectlyAndShowNoBanner() {
        MainActivity withAds = launch();
        ViewGroup adContainer = withAds.findViewById(R.id.adContainerCD);
        // Without a purchase flag, the banner AdView is the container's first child.
        assertTrue(adContainer.getChildAt(0) instanceof AdView);

        // The older purchased2017 flag alone turns ads off; the last block checks removeads2022
        // alone.
        prefs.edit().putBoolean("purchased2017", true).commit();
        MainActivity activity = launch();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.adContainerCD)).getChildCount());
        assertEquals(Settings2022.class.getName(), click(activity, R.id.settingsbutton).getComponent().getClassName());

        prefs.edit().putBoolean("purchased2017", false).putBoolean("removeads2022", true).commit();
        activity = launch();
        assertEquals(QuoteActivity.class.getName(), click(activity, R.id.quotebutton).getComponent().getClassName());
    }

    @Test
    public void infoButtonOpensInfoAboutTheApp() {
        Intent intent = click(launch(), R.id.infobutton);
        // Info is built from the very intent the button started, as the system would build it.
        Info info = Robolectric.buildActivity(Info.class, intent).setup().get();
        assertTrue(text(info, R.id.infotext).contains("Settings"));
    }

    // The screen that the button opens lists at least three entries, the first holding the word.
    private static void assertListScreen(Intent intent, Class<? extends Activity> screen, int listId, String word) {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        ListView list = activity.findViewById(listId);
        assertTrue(list.getCount() >= 3);
        assertTrue(list.getItemAtPosition(0).toString().contains(word));
    }

    @Test
    public void quoteButtonOpensRetirementQuotes() {
        // Ads are removed so the quote button starts its screen at once and click can return the
        // intent.
        prefs.edit().putBoolean("removeads2022", true).commit();
        assertListScreen(click(launch(), R.id.quotebutton), QuoteActivity.class, R.id.quoteslist, "Retire");
    }

    @Test
    public void funButtonOpensRetirementJokes() {
        assertListScreen(click(launch(), R.id.ebutton), Entertainment.class, R.id.jokeslist, "Retired");
    }

    @Test
    public void updateDialogShowsOnlyOnce() {
        // Removing the flag makes this launch the first one after the update.
        prefs.edit().remove("toastUpdateApril2022").commit();
        launch();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("App Update April 2022", shadowOf(first).getTitle().toString());

        launch();
        // The same instance means the second launch showed no new dialog, so the first launch must
        // have stored the flag.
        assertTrue(first == ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pushTopicsAreSwitchedToRetirement() {
        // Starts subscribed to an old topic so the test can see the app drop it and add the
        // retirement topic.
        FirebaseMessaging.getInstance().subscribeToTopic("test_android");
        launch();
        // Reads the set of subscribed topics from the instance's topics field by reflection.
        Set<String> topics = ReflectionHelpers.getField(FirebaseMessaging.getInstance(), "topics");
        assertTrue(topics.contains("retirement_en_android"));
        assertFalse(topics.contains("test_android"));
    }

    @Test
    public void ratePromptAfterFiveDaysAndThreeLaunches() {
        // The rating library keeps its counters in its own preferences file, apart from the app's
        // default preferences.
        SharedPreferences rate = RuntimeEnvironment.getApplication().getSharedPreferences("android_rate_pref_file", 0);
        // Installed 4 days ago by the running system clock, which is below the day threshold, so
        // two launches show no prompt.
        rate.edit().putLong("android_rate_install_date", System.currentTimeMillis() - 4L * 24 * 3600 * 1000).commit();
        launch();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // 6 days ago passes the day threshold, and this third launch reaches the launch count, so
        // the rating dialog must appear.
        rate.edit().putLong("android_rate_install_date", System.currentTimeMillis() - 6L * 24 * 3600 * 1000).commit();
        launch();
        String title = RuntimeEnvironment.getApplication().getString(hotchemi.android.rate.R.string.rate_dialog_title);
        assertEquals(title, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}

/*
 * Robolectric tests of the settings screen. Each test reaches it the way a user does, through the
 * main screen's settings button, then checks what it writes to the default shared preferences and
 * how a new main screen shows that. Dialogs are fetched as the latest one shown and answered
 * through their buttons, with the main looper idled so posted callbacks run. Billing, network and
 * installed-app conditions come from Robolectric shadows and from reflection into the screen's
 * billing client.
 */
package fenvedex.tools.retirementcountdown;

import static fenvedex.tools.retirementcountdown.MainActivityTest.click;
import static fenvedex.tools.retirementcountdown.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Settings2022Test {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Fresh for each test, since Robolectric rebuilds the application, so keys checked with
        // contains start absent.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    // Settings as the main screen's settings button opens it, with billing connected.
    private Settings2022 open() {
        // Suppresses the update dialog, and removes ads just long enough that the settings click
        // starts Settings2022 at once rather than after an interstitial.
        prefs.edit().putBoolean("toastUpdateApril2022", true).putBoolean("removeads2022", true).commit();
        Intent intent = click(MainActivityTest.launch(), R.id.settingsbutton);
        // Cleared again so the settings screen starts with no ad removal recorded, which the
        // purchase tests depend on.
        prefs.edit().remove("removeads2022").commit();
        Settings2022 settings = Robolectric.buildActivity(Settings2022.class, intent).setup().get();
        // Lets the billing callbacks posted during setup finish before the test touches the
        // screen.
        idle();
        return settings;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Types text into the name or phrase dialog that the button opens and presses Save or Cancel.
    private static void answerInputDialog(Settings2022 settings, int buttonId, String input, int which) {
        settings.findViewById(buttonId).performClick();
        // The input dialog is the androidx AlertDialog, which ShadowAlertDialog does not track, so
        // it is taken from ShadowDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.userInputDialog)).setText(input);
        // which is BUTTON_POSITIVE for Save or BUTTON_NEGATIVE for Cancel.
        dialog.getButton(which).performClick();
        idle();
    }

    @Test
    public void pickedDateIsSavedAndShownOnTheMainScreen() {
        Settings2022 settings = open();
        settings.findViewById(R.id.date1).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 2 is March, which is saved as 3.
        dialog.updateDate(2035, 2, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The field shows MM/dd/yyyy with leading zeros, the same text that is stored as
        // eventDate.
        assertEquals("03/05/2035", text(settings, R.id.eventdatefield1));
        assertEquals("2035 3 5 March 03/05/2035", prefs.getInt("year", 0) + " " + prefs.getInt("month", 0) + " "
                + prefs.getInt("day", 0) + " " + prefs.getString("monthname", "") + " " + prefs.getString("eventDate", ""));
        // A new main screen reads the saved keys and shows the long form of the date.
        assertEquals("March 5, 2035", text(MainActivityTest.launch(), R.id.date));
    }

    @Test
    public void pickedTimeIsShownAndSavedIn12HourForm() {
        Settings2022 settings = open();
        settings.findViewById(R.id.time1).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 17:05 in 24-hour form.
        dialog.updateTime(17, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("5:05 PM", text(settings, R.id.eventtimefield1));
        // The check builds "17:05" by putting ":0" before the minute, so it only fits one-digit
        // minutes such as 5; timeStr holds the 12-hour text.
        assertEquals("17:05 5:05 PM", prefs.getInt("hour", 0) + ":0" + prefs.getInt("minute", 0) + " " + prefs.getString("timeStr", ""));
    }

    @Test
    public void nameIsSavedOnSaveOnly() {
        Settings2022 settings = open();
        // Cancel must leave the key absent altogether, not stored as an empty string.
        answerInputDialog(settings, R.id.edit, "Nobody", DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prefs.contains("name"));

        answerInputDialog(settings, R.id.edit, "Pat", DialogInterface.BUTTON_POSITIVE);
        // Save updates the settings field at once and the stored name that the main screen reads.
        assertEquals("Pat", text(settings, R.id.destination));
        assertEquals("Pat", text(MainActivityTest.launch(), R.id.name));
    }

    @Test
    public void phraseIsSavedOnSaveOnly() {
        Settings2022 settings = open();
        answerInputDialog(settings, R.id.editphrase, "until I sail", DialogInterface.BUTTON_NEGATIVE);
        // After Cancel the field still shows the default phrase.
        assertEquals("until I retire", text(settings, R.id.phrase2));
        assertFalse(prefs.contains("cdphrase"));

        answerInputDialog(settings, R.id.editphrase, "until I sail", DialogInterface.BUTTON_POSITIVE);
        assertEquals("until I sail", text(settings, R.id.phrase2));
        assertEquals("until I sail", prefs.getString("cdphrase", ""));
    }

    @Test
    public void freeAndOwnedThemesAreSavedAndAnUnownedOneIsNot() {
        Settings2022 settings = open();
        // The theme row opens a grid of 15 themes, the same count as Misc.themeImages.
        settings.findViewById(R.id.reltheme).performClick();
        GridView grid = settings.findViewById(R.id.grid);
        assertEquals(15, grid.getAdapter().getCount());
        // Position 3 (Tropical Sunset, bgtsunset) needs no purchase, so it is saved and the screen
        // finishes and restarts itself.
        grid.performItemClick(null, 3, 3);
        assertEquals(3, prefs.getInt("theme", 0));
        // The restart intent is captured and used to build the next instance, as the system would.
        Intent reopened = shadowOf(settings).getNextStartedActivity();
        assertTrue(settings.isFinishing());

        settings = Robolectric.buildActivity(Settings2022.class, reopened).setup().get();
        assertEquals("Tropical Sunset", text(settings, R.id.themename));
        settings.findViewById(R.id.changeimg).performClick();
        ((GridView) settings.findViewById(R.id.grid)).performItemClick(null, 9, 9);
        idle();
        assertEquals(3, prefs.getInt("theme", 0));

        // Ownership is a boolean stored under the theme's drawable name; once it is set, picking
        // position 9 is saved.
        prefs.edit().putBoolean("bgbuddha", true).commit();
        settings = Robolectric.buildActivity(Settings2022.class).setup().get();
        settings.findViewById(R.id.changeimg).performClick();
        ((GridView) settings.findViewById(R.id.grid)).performItemClick(null, 9, 9);
        assertEquals(9, prefs.getInt("theme", 0));
    }

    @Test
    public void styleSpinnerSavesTheStyle() {
        Settings2022 settings = open();
        ((Spinner) settings.findViewById(R.id.spinnerstyle)).setSelection(1);
        idle();
        assertEquals(1, prefs.getInt("style", 0));
    }

    @Test
    public void colourPickerSavesOnOkOnly() {
        Settings2022 settings = open();
        settings.findViewById(R.id.pick).performClick();
        // Cancel leaves tColor unset.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(prefs.contains("tColor"));

        settings.findViewById(R.id.pick).performClick();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        idle();
        // a touch at the top of the hue bar picks red
        View hue = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        // ACTION_DOWN at x 1, y 0 with no meta state; the event time comes from the uptime clock
        // that views use.
        hue.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 0, 0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Color.RED, prefs.getInt("tColor", 0));
        // The pick button's background becomes a ColorDrawable of the chosen colour.
        assertEquals(Color.RED, ((ColorDrawable) settings.findViewById(R.id.pick).getBackground()).getColor());
    }

    @Test
    public void unitCascadesAreSavedOnBack() {
        Settings2022 settings = open();
        // Unchecking days also unchecks the larger units, months and years, and nothing is written
        // yet.
        settings.findViewById(R.id.cbdays).performClick();
        assertFalse(((CheckBox) settings.findViewById(R.id.cbmonths)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.cbyears)).isChecked());
        // Changes are held in the screen until back or save writes them.
        assertFalse(prefs.contains("showDays"));
        // checking years again with days shown also checks months, and years stays checked
        settings.findViewById(R.id.cbdays).performClick();
        settings.findViewById(R.id.cbyears).performClick();
        assertTrue(((CheckBox) settings.findViewById(R.id.cbyears)).isChecked());

        // Back writes all four flags; showHours is read with a false default so that true proves
        // it was stored.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertEquals("true true true true", prefs.getBoolean("showYears", true) + " " + prefs.getBoolean("showMonths", true)
                + " " + prefs.getBoolean("showDays", true) + " " + prefs.getBoolean("showHours", false));
    }

    @Test
    public void saveReturnsToTheMainScreenWithTheNewSettings() {
        // A far-future year keeps the countdown visible instead of hidden for a date that has
        // passed.
        prefs.edit().putInt("year", 2099).commit();
        Settings2022 settings = open();
        settings.findViewById(R.id.cbsecs).performClick();
        // Save starts the main screen directly, so click returns that intent.
        Intent main = click(settings, R.id.save);

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.labelseconds).getVisibility());
    }

    @Test
    public void removeAdsShowsThePriceAndAnUnpaidPurchaseLeavesAdsOn() {
        Settings2022 settings = open();
        // The button's text is the price taken from the billing client's product details.
        assertEquals("$2.99", text(settings, R.id.buyButton));
        // A purchase that is not paid must not set removeads2022, and a new main screen still
        // holds its one ad view.
        settings.findViewById(R.id.buyButton).performClick();
        idle();
        assertFalse(prefs.getBoolean("removeads2022", false));
        assertEquals(1, ((android.view.ViewGroup) MainActivityTest.launch().findViewById(R.id.adContainerCD)).getChildCount());

        // With no active network, the buy click must show a toast instead of starting a purchase.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        settings = open();
        settings.findViewById(R.id.buyButton).performClick();
        idle();
        assertEquals("Please connect to the internet.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoredPurchasesCountOnlyWithAVerifiedSignature() throws Exception {
        // A fresh RSA key pair whose private half signs purchase JSON with SHA1withRSA, the scheme
        // Google Play purchase signatures use.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        String oldAdRemoval = "{\"productId\":\"removeads2017\",\"purchaseState\":1,\"purchaseToken\":\"t1\"}";
        String snow = "{\"productId\":\"bgsnow\",\"purchaseState\":1,\"purchaseToken\":\"t2\"}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(oldAdRemoval.getBytes(StandardCharsets.UTF_8));
        // The signature covers oldAdRemoval only; reused on snow below, it no longer matches,
        // which makes snow the badly signed purchase.
        String goodSignature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

        // With the app's licence key (none) even a well-signed purchase is not restored.
        ActivityController<Settings2022> controller = Robolectric.buildActivity(Settings2022.class).setup();
        // Purchases are injected by reaching into the billing client's purchases list, which the
        // restore step reads.
        List<Purchase> owned = ReflectionHelpers.getField(ReflectionHelpers.getField(controller.get(), "billingClient"), "purchases");
        owned.add(new Purchase(oldAdRemoval, goodSignature));
        // Pause and then resume make the screen query owned purchases again.
        controller.pause().resume();
        idle();
        assertFalse(prefs.getBoolean("removeads2017", false));

        // With the test's key: the signed purchase is restored, the one with a bad signature is not.
        controller.get().base64EncodedPublicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        owned.add(new Purchase(snow, goodSignature));
        controller.pause().resume();
        idle();
        // Restoring removeads2017 also sets removeads2022 and purchased2017, while bgsnow stays
        // false because its signature fails.
        assertEquals("true true true false", prefs.getBoolean("removeads2017", false) + " " + prefs.getBoolean("removeads2022", false)
                + " " + prefs.getBoolean("purchased2017", false) + " " + prefs.getBoolean("bgsnow", false));
        // With those flags set, a new main screen adds no banner.
        assertEquals(0, ((android.view.ViewGroup) MainActivityTest.launch().findViewById(R.id.adContainerCD)).getChildCount());
    }

    @Test
    public void inviteOpensAMailAppOrToastsWithoutOne() {
        Settings2022 settings = open();
        // ACTION_SENDTO with a mailto URI, so only mail apps can handle it.
        Intent mail = click(settings, R.id.inviteBtn);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Retirement Countdown App", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // From here on Robolectric starts an activity only if one resolves the intent; with none
        // installed the start fails, and the screen must show a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        settings.findViewById(R.id.inviteBtn).performClick();
        assertEquals("There is no email client installed.", ShadowToast.getTextOfLatestToast());
    }
}

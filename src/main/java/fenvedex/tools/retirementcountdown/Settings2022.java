/*
 * Settings screen for the countdown: it loads stored preferences into its views, lets the user
 * change name, phrase, event date and time, text color, style, shown units and background theme,
 * and writes each change to the default SharedPreferences. A Play Billing client is built in
 * onCreate and connected. Once setup succeeds it fetches product details, which price and wire up
 * the remove-ads button, and it fetches existing purchases. Each verified purchase is stored as a
 * boolean under its SKU, and fillThemeVector reads those flags to mark premium themes as owned.
 * Picking a theme swaps in a grid layout, then either stores the choice or starts a purchase, and
 * restarts this activity.
 */
package fenvedex.tools.retirementcountdown;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * All screen state lives in fields. The b-prefixed booleans mirror the six unit checkboxes and
 * reach preferences only through saveData.
 */
public class Settings2022 extends Activity  {

    /**
     * Pattern for the displayed and stored event date; for example 7 July 2027 formats as
     * "07/07/2027".
     */
    private static final String DATE_FORMAT = "MM/dd/yyyy";
    private Button save;
    ImageView bgImage, themeImg;
    Context context;
    Calendar mCalendar;
    /**
     * Set from the current clock in onCreate and then by the date listener. mHour and mMin seed
     * the time picker; the date picker uses the stored year, month and day instead.
     */
    private int mYear, mMonth, mDay, mHour, mMin;
    TextView eventdateTV, eventtimeTV, nameTV, phraseTV, themeName;
    ImageButton calIcon,timeImage,editIcon,changeImg, editPhrase;
    SharedPreferences sP;
    SimpleDateFormat dateFormat;
    CheckBox showYears, showMonths, showDays,showHours,showMins,showSecs;
    boolean bshowYears,bshowMonths,bshowDays, bshowHours,bshowMins,bshowSecs;
    String name;
    TimePickerDialog mTimePickerDialog;
    DatePickerDialog mDatePickerDialog;
    /**
     * Static, so the phrase and date strings are shared by every instance of this activity.
     */
    static String cdphrase,eventdate;
    RelativeLayout relbg,reltheme;
    Button inviteButton,pick, buyButton;
    CustomGrid adapter;
    Activity activity;
    Spinner style_spinner;
    /**
     * position is the grid index passed in the "position" extra, or 0 without it; a completed
     * background purchase stores it as the theme. textColor starts as yellow until the "tColor"
     * preference overrides it.
     */
    int themeID, bg, position,textColor=Color.YELLOW;
    int year,month,day;
    ScrollView scrollView;
    /**
     * Index in this vector equals the theme id, the grid position and the value stored under
     * "theme".
     */
    Vector<Theme> allThemes = new Vector<Theme>();
    /**
     * Parallel to styleimages: index i pairs a label with its icon, and the chosen index is stored
     * under "style".
     */
    String [] styles = { "modern", "classic"};
    Integer[] styleimages = {R.drawable.modern, R.drawable.classic };
    /**
     * Grid positions up to and including this index are saved without any ownership check.
     */
    int startPremiumBGPos = 3;
    /**
     * Read once in onCreate from the preference whose key equals skuremoveads.
     */
    boolean adsAreRemoved;
    private PurchasesUpdatedListener purchasesUpdatedListener;
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener;
    private BillingClient billingClient;
    List<String> productIds;
    /**
     * Base64 public key from resources, used by isSignatureValid to check purchase data.
     */
    String base64EncodedPublicKey; // license key
    /**
     * skuremoveads is both the product id and the preference key of the remove-ads flag.
     */
    String removeAdsPrice,skuremoveads= "removeads2022";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

    	context = this;
    	activity = this;
    	sP = PreferenceManager.getDefaultSharedPreferences(this);
        // The key is the SKU string itself, so the flag getAllPurchases stores under that SKU is
        // what this reads.
        adsAreRemoved = sP.getBoolean(skuremoveads, false);
        base64EncodedPublicKey = getResources().getString(R.string.licensekey);
        // Without the extra, as when the activity is restarted after a background purchase, this
        // falls back to 0.
        position = getIntent().getIntExtra("position", 0);

        //setup billing stuff
        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // Only an OK result with a non-null list is handled. Each purchase must be in
                // PURCHASED state and carry a signature that verifies against the license key.
                int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (Purchase purchase : purchases) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                && isSignatureValid(purchase.getOriginalJson(), purchase.getSignature())) {
                            // Only the first SKU of each purchase is examined.
                            String sku = purchase.getSkus().get(0);
                            if(sku.equals(skuremoveads)){
                                savePreferences("removeads2022", true);
                                buyButton.setText("Ads are removed");
                                buyButton.setClickable(false);
                            }
                            // Every theme SKU built by fillThemeVector starts with "bg". The index
                            // saved is the position extra this instance was opened with, not one
                            // derived from the SKU. The restart reloads every view from
                            // preferences.
                            if(sku.startsWith("bg")){
                                savePreferences("theme", position);
                                setUserTheme(position);
                                Intent intent = new Intent(context, Settings2022.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                activity.finish();
                            }

                            // Each verified purchase not yet acknowledged is acknowledged here;
                            // the result goes to the empty listener below and is not checked.
                            if (!purchase.isAcknowledged()) {
                                AcknowledgePurchaseParams acknowledgePurchaseParams =
                                        AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                .build();
                                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                            }
                        }
                    }

                }
            }
        };

        // Receives acknowledgement results and ignores them.
        acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            }
        };

        // Pending purchases are enabled, so purchases can also arrive in a pending state; the
        // listener above acts only on PURCHASED ones.
        billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        // Asynchronous: product details and purchases are fetched only from the setup callback.
        connectToGooglePlayBilling();

		// Builds allThemes and productIds; it must run before the allThemes lookups by themeID
		// below.
		fillThemeVector();
        calIcon = findViewById(R.id.date1);
        timeImage = findViewById(R.id.time1);
        editIcon=findViewById(R.id.edit);
        changeImg=findViewById(R.id.changeimg);
        editPhrase=findViewById(R.id.editphrase);
        buyButton=findViewById(R.id.buyButton);
        pick=findViewById(R.id.pick);
        save = findViewById(R.id.save);
        inviteButton = findViewById(R.id.inviteBtn);
        themeName=findViewById(R.id.themename);
        nameTV=findViewById(R.id.destination);
        phraseTV=findViewById(R.id.phrase2);
        scrollView=findViewById(R.id.scrollsettings);
        eventdateTV = findViewById(R.id.eventdatefield1);
        eventtimeTV = findViewById(R.id.eventtimefield1);
        relbg = findViewById(R.id.relbg);
        reltheme = findViewById(R.id.reltheme);
        bgImage = findViewById(R.id.bgimage);
        themeImg = findViewById(R.id.themeimg);
        showYears = findViewById(R.id.cbyears);
        showMonths = findViewById(R.id.cbmonths);
        showDays = findViewById(R.id.cbdays);
        showHours = findViewById(R.id.cbhours);
        showMins = findViewById(R.id.cbmins);
        showSecs = findViewById(R.id.cbsecs);
        mCalendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat(DATE_FORMAT);
        // Each unit defaults to shown when nothing has been saved yet.
        bshowYears=sP.getBoolean("showYears", true);
        bshowMonths=sP.getBoolean("showMonths", true);
        bshowDays=sP.getBoolean("showDays", true);
        bshowHours=sP.getBoolean("showHours", true);
        bshowMins=sP.getBoolean("showMins", true);
        bshowSecs=sP.getBoolean("showSecs", true);
        textColor = sP.getInt("tColor", textColor);

        cdphrase=sP.getString("cdphrase", "until I retire");
        name = sP.getString("name", "");

        //Get preferences
        year=sP.getInt("year", 2025);
        month=sP.getInt("month",7);
        day=sP.getInt("day",7);

        // Shown as stored, so it stays in DATE_FORMAT form.
        eventdate = sP.getString("eventDate", "07/07/2027");
        // Used directly as an index into allThemes, which holds ids 0 to 14.
        themeID=sP.getInt("theme", 0);
        themeName.setText(allThemes.get(themeID).getName());
        themeImg.setImageResource(allThemes.get(themeID).getImage());
        nameTV.setText(name);
        phraseTV.setText(cdphrase);
        eventtimeTV.setText(sP.getString("timeStr", "5:00pm"));
        eventdateTV.setText(eventdate);


        // The boxes are checked before saveShownUnits attaches its listeners, so restoring them
        // does not set off the cascading rules.
        showYears.setChecked(bshowYears);
        showMonths.setChecked(bshowMonths);
        showHours.setChecked(bshowHours);
        showDays.setChecked(bshowDays);
        showMins.setChecked(bshowMins);
        showSecs.setChecked(bshowSecs);

        // get the current date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMin = c.get(Calendar.MINUTE);

        // Applies the stored background before the spinner is set up and before the checkbox rules
        // are attached.
        setUserTheme(themeID);
        setUpSpinnerForStyle();
        saveShownUnits();

        displayColor();
        inviteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                String subject = getResources().getString(R.string.app_name) + " App";
				sendEmail(subject);
				
			}
		});

        editIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hands the current name and the name TextView to the shared Utils dialog.
				Utils.showDialog(context, name, nameTV);
				
			}
		});

        // The theme row and the change-image button both open the same theme grid.
        reltheme.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showThemes();
            }
        });

        changeImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showThemes();
            }
        });

        editPhrase.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPhraseDialog();
            }
        });

        //Open Time Dialog
        timeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTimePicker(v);
            }
        });

        // Opens the color picker without an alpha slider.
        pick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openDialog(false);
            }
        });

        //Open Calendar
        calIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker(v);
            }
        });

        //Save information entered and go to main screen
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only the unit flags need saving here; the other settings were persisted when
                // they changed.
                saveData();
                Intent mainIntent = new Intent(v.getContext(),
                        MainActivity.class);
                startActivity(mainIntent);
            }
        });

        // Until product details arrive, this listener only warns when offline; getProductDetails
        // replaces it with one that starts the purchase.
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isConnectedToNetwork(context)) {
                    Toast.makeText(getApplicationContext(), "Please connect to the internet.", Toast.LENGTH_SHORT).show();
                }
            }

        });

        // Posted so the scroll happens after layout, leaving the screen at its top.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    @Override
	protected void onStart() {
		super.onStart();
	}


	/**
	 * The AmbilWarna picker opens on the current textColor. OK stores the new color under "tColor"
	 * and repaints the swatch; Cancel changes nothing.
	 */
	void openDialog(boolean supportsAlpha) {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, textColor, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
			@Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                textColor = color;
                savePreferences("tColor", textColor);
                displayColor();
            }
 
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
        });
        dialog.show();
    }


    /**
     * The pick button's background serves as a swatch of the chosen text color.
     */
    void displayColor() {
        pick.setBackgroundColor(textColor);
    }

/***********************************More  Methods/Custom Methods***************************************/

    //Connect to Play Billing
    private void connectToGooglePlayBilling() {
        // On a successful setup, product details and existing purchases are requested. On
        // disconnect the method calls itself again at once, with no delay or retry limit.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    getProductDetails();
                    getAllPurchases();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                connectToGooglePlayBilling();
            }
        });
    }

    /**
     * Remove-ads comes first, then each theme SKU in vector order: 1 + 15 = 16 ids. The capacity
     * of 14 is only a starting size, and the list grows past it.
     */
    private void setSKUs(){
        productIds = new ArrayList<String>(14);
        productIds.add(skuremoveads);
        for(int x = 0; x< allThemes.size(); x++) {
            productIds.add( allThemes.get(x).getSKU());
        }
    }

    //Get product ids from Play Console and get details from play
    private void getProductDetails() {
        // Queries details for every id in productIds as in-app products.
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(productIds).setType(BillingClient.SkuType.INAPP)
                .build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                //This checks if ads are removed, if so, button cannot be clicked.
                if(adsAreRemoved){
                    buyButton.setText(getResources().getString(R.string.adsremoved));
                    buyButton.setClickable(false);
                }
                //Display price from Google Play Console
                if(!adsAreRemoved){
                    if(skuDetailsList != null){
                        // For the remove-ads product, the store's formatted price becomes the
                        // button label. The new listener launches the billing flow with this exact
                        // SkuDetails.
                        for (SkuDetails skuDetails : skuDetailsList) {
                            String sku = skuDetails.getSku();
                            if(sku.equals(skuremoveads)) {
                                removeAdsPrice = skuDetails.getPrice();
                                buyButton.setText(removeAdsPrice);
                                buyButton.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetails)
                                                .build();
                                        billingClient.launchBillingFlow(activity, flowParams);
                                    }
                                });
                            }
                        }
                    }
                }

            }
        });
    }

    //Get user's current purchases through Google Play
    public void getAllPurchases(){
        // Each purchase that is PURCHASED and has a valid signature is acknowledged if needed,
        // then recorded as a true flag under its SKU. fillThemeVector and onCreate read those
        // flags.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if( billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    for (Purchase purchase : list) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                                && isSignatureValid(purchase.getOriginalJson(), purchase.getSignature())) {
                            if (!purchase.isAcknowledged()) {
                                AcknowledgePurchaseParams acknowledgePurchaseParams =
                                        AcknowledgePurchaseParams.newBuilder()
                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                .build();
                                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                            }
                            // getSkus().toString() gives a bracketed list; dropping the first and
                            // last character turns "[bgzen]" into "bgzen".
                            String skuText = purchase.getSkus().toString();
                            String sku= skuText.substring(1,skuText.length() -1);
                            savePreferences(sku, true);
                            //check in case old version bought to prevent purchase of ads removal and user has paid already.
                            if(sku.equals("removeads2017")){
                                savePreferences("removeads2022", true);
                                savePreferences("purchased2017", true);
                            }

                        }
                    }

                }

            }
        });
    }

    // Checks the purchase data against the app's license key
    private boolean isSignatureValid(String signedData, String signature) {
        // Returns false when the key, data or signature is missing or the signature is empty. Any
        // key-decoding, Base64 or crypto error also gives false, so a failure counts as not
        // verified.
        if (base64EncodedPublicKey == null || signedData == null || signature == null || signature.isEmpty()) {
            return false;
        }
        try {
            // The resource key is X.509-encoded RSA, and the check is SHA1withRSA over the UTF-8
            // bytes of the purchase JSON.
            byte[] keyBytes = Base64.decode(base64EncodedPublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    private void fillThemeVector (){
        // Cleared first, so that repeat calls from onResume rebuild the list instead of appending
        // duplicates.
        allThemes.clear();
        // The first three themes are passed true outright; every later one reads the flag stored
        // under its own SKU, which defaults to false.
        allThemes.add(new Theme(0,R.drawable.bg,"Beach","bg",true));
        allThemes.add(new Theme(1,R.drawable.bg2,"Sunset","bg2",true));
        allThemes.add(new Theme(2,R.drawable.bg3,"Lake","bg3",true));

        allThemes.add(new Theme(3, R.drawable.bgtsunset, "Tropical Sunset", "bgtsunset", sP.getBoolean("bgtsunset", false)));
        allThemes.add(new Theme(4, R.drawable.bggreenhills, "Green Hills", "bggreenhills", sP.getBoolean("bggreenhills", false)));
        allThemes.add(new Theme(5, R.drawable.bgsnow, "Snow", "bgsnow", sP.getBoolean("bgsnow", false)));
        allThemes.add(new Theme(6, R.drawable.bgmountains, "Mountains", "bgmountains", sP.getBoolean("bgmountains", false)));
        allThemes.add(new Theme(7, R.drawable.bgzen, "Zen", "bgzen", sP.getBoolean("bgzen", false)));

        allThemes.add(new Theme(8, R.drawable.bgmountainlake, "Mountain Lake", "bgmountainlake", sP.getBoolean("bgmountainlake", false)));
        allThemes.add(new Theme(9, R.drawable.bgbuddha, "Buddha", "bgbuddha", sP.getBoolean("bgbuddha", false)));
        allThemes.add(new Theme(10, R.drawable.bgsunsetlake, "Sunset Lake", "bgsunsetlake", sP.getBoolean("bgsunsetlake", false)));
        allThemes.add(new Theme(11, R.drawable.bgwaterfall, "Waterfall", "bgwaterfall", sP.getBoolean("bgwaterfall", false)));
        allThemes.add(new Theme(12, R.drawable.bgforest, "Forest", "bgforest", sP.getBoolean("bgforest", false)));
        allThemes.add(new Theme(13, R.drawable.bgbeachhammock, "Beach Hammock", "bgbeachhammock", sP.getBoolean("bgbeachhammock", false)));
        allThemes.add(new Theme(14, R.drawable.bgcocktails, "Cocktails", "bgcocktails", sP.getBoolean("bgcocktails", false)));

        // add these to the skus vector to check
        setSKUs();

    }

    /**
     * Each listener updates its own flag and may call setChecked on a neighbour, which fires that
     * box's listener too, so one tap can cascade. For example, unchecking Days unchecks Months,
     * and the Months listener then unchecks Years, clearing all three flags.
     */
    private void saveShownUnits () {
        showYears.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton chkbox, boolean isChecked_years) {
                // Checking Years while any smaller unit except Months is shown also checks Months,
                // which may in turn check Days through its own listener.
                if (showYears.isChecked()) {
                    bshowYears = true;
                    showYears.setChecked(true);
                    if (bshowDays || bshowMins || bshowHours || bshowSecs) {
                        showMonths.setChecked(true);
                        bshowMonths = true;
                    }
                } else if (!showYears.isChecked())
                    bshowYears = false;
            }
        });
        showMonths.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton chkbox1, boolean isChecked_months) {
                // Checking Months while hours, minutes or seconds are shown also checks Days;
                // unchecking Months also unchecks Years.
                if (showMonths.isChecked()) {
                    bshowMonths = true;
                    if (bshowHours || bshowMins || bshowSecs) {
                        bshowDays = true;
                        showDays.setChecked(true);
                    }
                } else if (!showMonths.isChecked()) {
                    bshowMonths = false;
                    showYears.setChecked(false);
                    bshowYears = false;
                }
            }
        });

        showDays.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton chkbox2, boolean isChecked_days) {
                // Checking Days while minutes or seconds are shown also checks Hours; unchecking
                // Days also unchecks Months.
                if (showDays.isChecked()) {
                    bshowDays = true;
                    if (bshowMins || bshowSecs) {
                        showHours.setChecked(true);
                        bshowHours = true;
                    }
                } else if (!showDays.isChecked()) {
                    bshowDays = false;
                    showMonths.setChecked(false);
                    bshowMonths = false;
                }
            }
        });
        showHours.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton chkbox3, boolean isChecked_hours) {
                // Checking Hours also checks Minutes and sets the minutes flag.
                if (showHours.isChecked()) {
                    bshowHours = true;
                    bshowSecs = true;
                    showMins.setChecked(true);
                    bshowMins = true;
                } else if (!showHours.isChecked()) {
                    // With Days shown, unchecking Hours also unchecks Minutes and Seconds through
                    // their listeners.
                    bshowHours = false;
                    if (bshowDays) {
                        showMins.setChecked(false);
                        showSecs.setChecked(false);
                    } else if (!bshowDays) {
                    }
                }
            }
        });
        showMins.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton chkbox4, boolean isChecked_mins) {
                // With Days shown, checking Minutes also checks Hours; with Hours shown,
                // unchecking Minutes also unchecks Seconds.
                if (showMins.isChecked()) {
                    if (bshowDays) {
                        showHours.setChecked(true);
                        bshowHours = true;
                    }

                    bshowMins = true;
                } else if (!showMins.isChecked()) {
                    bshowMins = false;
                    if (bshowHours) {
                        bshowSecs = false;
                        showSecs.setChecked(false);
                    }
                }
            }

        });
        showSecs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton chkbox5, boolean isChecked_secs) {
                // The three ifs run in order, and each can set a flag the next one tests. With
                // Years shown, checking Seconds sets Months, then Days because Months is now set,
                // then Hours and Minutes because Days is set.
                if (showSecs.isChecked()) {
                    bshowSecs = true;
                    if (bshowYears) {
                        bshowMonths = true;
                        showMonths.setChecked(true);
                        bshowMins = true;
                        showMins.setChecked(true);
                    }
                    if (bshowMonths) {
                        bshowDays = true;
                        showDays.setChecked(true);
                        bshowMins = true;
                        showMins.setChecked(true);
                    }
                    if (bshowDays || bshowHours) {
                        bshowHours = true;
                        showHours.setChecked(true);
                        bshowMins = true;
                        showMins.setChecked(true);
                    }

                } else if (!showSecs.isChecked())
                    bshowSecs = false;
            } //end check
        }); //end CompoundButton

    } //end method

    public void showPhraseDialog() {
        // get the input dialog view
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.user_input_dialog_box, null);
        // Not cancelable, so only Save or Cancel closes it, and Save stores whatever text is
        // present, empty included.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.Dialog1);
        // set the input view to alertdialog builder
        alertDialogBuilder.setView(promptsView);
        TextView title= promptsView.findViewById(R.id.dialogTitle);
        title.setText("Phrase");
        final EditText userInputDialogEditText = promptsView.findViewById(R.id.userInputDialog);
        userInputDialogEditText.setText(cdphrase);
        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        cdphrase=userInputDialogEditText.getText().toString();
                        phraseTV.setText(cdphrase);
                        savePreferences("cdphrase",cdphrase);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertD = alertDialogBuilder.create();
        alertD.show();
        // The size is applied after show(): full device width and 1/2.5 of its height, so a 2000
        // px tall screen gives an 800 px dialog.
        int dh= (int) (Utils.getDeviceHeight(getApplicationContext())/2.5);
        alertD.getWindow().setLayout(Utils.getDeviceWidth(getApplicationContext()), dh);
        alertD.getWindow().setGravity(Gravity.CENTER);

    }

    //Show the theme grid
    public void showThemes() {
        // Replaces this activity's content with the grid, so the settings views found in onCreate
        // are no longer displayed; every tap ends in a restart.
        setContentView(R.layout.theme);
        adapter = new CustomGrid(this, allThemes);
        GridView grid = findViewById(R.id.grid);
        Utils.setUpThemeGrid(this, grid, adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                boolean isPurchased = allThemes.get(position).isOwned();
                String chosenTheme = allThemes.get(position).getSKU();
                // Positions up to startPremiumBGPos, and owned themes, are saved as the theme
                // right away. Otherwise details are queried and the billing flow starts for the
                // SKU matching the tapped theme.
                if(position <= startPremiumBGPos){
                    savePreferences("theme", position);

                } else if(isPurchased){
                    savePreferences("theme", position);

                }
                else{
                    // The offline toast does not stop the query that follows.
                    if (!isConnectedToNetwork(context)) {
                        Toast.makeText(getApplicationContext(), "Please connect to the internet.", Toast.LENGTH_SHORT).show();
                    }
                    SkuDetailsParams params = SkuDetailsParams.newBuilder()
                            .setSkusList(productIds).setType(BillingClient.SkuType.INAPP)
                            .build();
                    billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            if (skuDetailsList != null) {
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    String sku= skuDetails.getSku();
                                    if(chosenTheme.equals(sku)){
                                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetails)
                                                .build();
                                        billingClient.launchBillingFlow(activity, flowParams);
                                    }
                                }
                            }
                        }
                    });

                }
                // Runs on every tap, without waiting for the asynchronous purchase query. The new
                // instance takes the position extra into its position field.
                Intent i = new Intent(Settings2022.this,Settings2022.class);
                i.putExtra("position", position);
                i.putExtra("chosenTheme", chosenTheme);
                startActivity(i);
                finish();
            }
        });

    }

    /**
     * Uses themeID as an index into allThemes and shows that drawable center-cropped to fill the
     * view.
     */
    private void setUserTheme(int themeID) {
        bg=allThemes.get(themeID).getImage();
        bgImage.setImageResource(bg);
        bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

    }

    private void setUpSpinnerForStyle() {
        style_spinner = findViewById(R.id.spinnerstyle);
        // Restores the saved style index; every selection stores the spinner's current position
        // under "style".
        int s = sP.getInt("style", 0);
        MyCustomAdapter adapter = new MyCustomAdapter(this,
                R.layout.rowstyle, styles, styleimages, "style"
        );
        style_spinner.setAdapter(adapter);
        style_spinner.setSelection(s);

        style_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                int pos = style_spinner.getSelectedItemPosition();
                savePreferences("style", pos);

                if (view != null) {

                    // Clears the background of the selected row's view when one is given.
                    view.setBackgroundColor(Color.TRANSPARENT);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    //-------------------------------------Dialogs and Updates--------------------------

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int yearSelected, int monthOfYear, int dayOfMonth) {
            mYear = yearSelected;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            mCalendar.set(Calendar.YEAR, mYear);
            mCalendar.set(Calendar.MONTH, mMonth);
            mCalendar.set(Calendar.DAY_OF_MONTH, mDay);
            updateDisplay();
        }
    };

    /**
     * Hour and minute arrive in 24-hour form and are saved that way, alongside the 12-hour text
     * written by updateTime.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
            mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            mCalendar.set(Calendar.MINUTE, minuteOfHour);
            mCalendar.set(Calendar.AM_PM, mCalendar.get(Calendar.AM_PM));
            updateTime(hourOfDay, minuteOfHour);
            savePreferences("hour", hourOfDay);
            savePreferences("minute", minuteOfHour);
        }
    };

    private void showTimePicker(View v) {
        mTimePickerDialog = new TimePickerDialog(v.getContext(), R.style.TimeDialogTheme1,
                mTimeSetListener, mHour, mMin, false);
        mTimePickerDialog.setCancelable(true);
        mTimePickerDialog.show();

    }

    private void showDatePicker(View v) {
        mDatePickerDialog = new DatePickerDialog(v.getContext(), R.style.DateDialogTheme1,
                mDateSetListener, year,(month-1), day);
        mDatePickerDialog.setCancelable(true);
        mDatePickerDialog.show();
    }

    /**
     * Saves the date both as parts and as a formatted string. Picking 5 March 2030 gives MONTH 2,
     * so "month" is 3, and "eventDate" is "03/05/2030"; "monthname" holds what Misc.getMonthName
     * returns for 3.
     */
    private void updateDisplay() {
        eventdateTV.setText(dateFormat.format(mCalendar.getTime()));
        int month = mCalendar.get(Calendar.MONTH)+1;
        String monthname = Misc.getMonthName(month);
        savePreferences("month", month);
        savePreferences("monthname", monthname);
        savePreferences("year",mCalendar.get(Calendar.YEAR));
        savePreferences("day",mCalendar.get(Calendar.DAY_OF_MONTH));
        savePreferences("eventDate", eventdateTV.getText().toString());
    }

    private void updateTime(int hours, int mins) {

        String timeSet = "";
        // Converts 24-hour to 12-hour: 0 becomes 12 AM, 12 stays 12 PM, 13 to 23 lose 12 and get
        // PM, the rest get AM. For example 17:07 gives "5:07 PM" and 0:05 gives "12:05 AM".
        if (hours > 12) {
            hours -= 12;
            timeSet = "PM";
        } else if (hours == 0) {
            hours += 12;
            timeSet = "AM";
        } else if (hours == 12)
            timeSet = "PM";
        else
            timeSet = "AM";


        String minutes = "";
        if (mins < 10)
            minutes = "0" + mins;
        else
            minutes = String.valueOf(mins);

        // Append in a StringBuilder
        String aTime = new StringBuilder().append(hours).append(':')
                .append(minutes).append(" ").append(timeSet).toString();
        eventtimeTV.setText(aTime);
        savePreferences("timeStr", aTime);
    }

    /**
     * The three overloads differ only in value type. commit writes synchronously and blocks until
     * the value is stored.
     */
    private void savePreferences(String key, String value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private void savePreferences(String key, boolean value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    private void savePreferences(String key, int value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }


    //-----------------------END DATE/TIME--------------------------------------------//

    //-------------------------------------------Data-----------------------------------------------//
    public void saveData() {
        savePreferences("showYears",bshowYears);
        savePreferences("showMonths",bshowMonths);
        savePreferences("showDays",bshowDays);
        savePreferences("showHours",bshowHours);
        savePreferences("showMins",bshowMins);
        savePreferences("showSecs",bshowSecs);

    }

    public void showMsgAlreadyPaid() {
        Toast.makeText(getApplicationContext(), "Thank you. You already paid for this background. You can use it now.", Toast.LENGTH_SHORT).show();
    }

    public void showMsgPaidBG() {
        Toast.makeText(getApplicationContext(), "Thank you. You can use this background now.", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // getAllPurchases answers asynchronously, so the refill right after it reads whatever
        // flags are already stored.
        super.onResume();
        getAllPurchases();
        fillThemeVector();
        setUserTheme(themeID);
    }

    @Override
    public void onBackPressed() {
        // Saves the unit flags before leaving.
        saveData();
        finish();
        super.onBackPressed();
    }

    //Called on btns
    public static boolean isConnectedToNetwork(Context context) {
        boolean result = false;
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                if (ni.isConnectedOrConnecting()) {
                    result = true;
                }
            }
        }
        return result;
    }

    /************************************ Custom adapter for styles************************** */
    public class MyCustomAdapter extends ArrayAdapter<String> {
        private final String[] values;
        private final Integer[] image;
        private final String type;
        private final int textViewResourceId;

        public MyCustomAdapter(Context context, int textViewResourceId,
                               String[] values, Integer[] images, String type) {
            super(context, textViewResourceId, values);
            this.values = values;
            this.type = type;
            this.image = images;
            this.textViewResourceId = textViewResourceId;
        }


        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        // Builds one row with its label and icon
        public View getCustomView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = getLayoutInflater();
            View row = inflater.inflate(textViewResourceId, parent, false);

            TextView label = row.findViewById(R.id.themename);
            label.setText(values[position]);

            ImageView icon = row.findViewById(R.id.icon);

            if (type.equals("style"))
                icon.setImageResource(image[position]);

            return row;
        }
    }

    /**
     * Opens an email composer with the subject and an HTML body converted by Html.fromHtml, so the
     * <br> tags become line breaks.
     */
    protected void sendEmail(String mSubject) {
        String appname= getResources().getString(R.string.app_name);
        String smessage = "Hi, <br>I'm using this " + appname + " and thought you might like it, too.<br><br>";
        String playstoreurl = "Download " + appname + ": " + Uri.parse("http://apps.countdown.example/retirementapp/");
        String message = smessage + playstoreurl;

        // Empty recipient, so the mailto: target leaves the address for the user to fill in.
        String mSendTo = "";

        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + mSendTo));
        intent.putExtra(Intent.EXTRA_SUBJECT, mSubject);
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));
        // If no app handles the mailto intent, a toast is shown instead of the activity failing.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There is no email client installed.",
                    Toast.LENGTH_SHORT).show();
        }
    }

}

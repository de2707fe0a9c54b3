package fenvedex.tools.retirementcountdown;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.yalantis.beamazingtoday.util.TypefaceUtil;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.LocalDateTime;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class MainActivity extends Activity {

	String TAG = "loloxlo";
	boolean toastUpdateApril2022 = false;

	String name, monthname, userName, appname;
	int year, month, day, hour, minute;
	int totalHours;
	int totalMins;
	int totalSecs;

	TextView until, nameTV, eventdateTV;
	RelativeLayout viewtoConvert, viewclassic, relbg, relstyle;
	TableLayout viewmodern;
	ImageView sharebutton, settingsbutton, infobutton, qbutton, lbutton, ebutton;
	ImageView bgImage;
	int bg;

	int countdownstyle;
	boolean showYears, showMonths, showDays, showHours, showMins, showSecs;
	TextView lyears, lmonths, ldays, lhours, lmins, lsecs;
	TextView seconds, minutes, hours, days, months, years;


	//Ads
	private InterstitialAd interstitialAd;
	AdView adView;
	String adIDinter;
	boolean adsRemovedOld, adsRemoved;	boolean purchase;
	//New adaptive banner with frameLayout
	FrameLayout adContainerView;
	String clickedOn;

	int sleeptime;
	LocalDateTime eventDate;
	Thread countdownThread;

	ProgressDialog progressDialog, shareWaitDialog;
	File sharefile;
	Context context;
	int themeID;
	SharedPreferences sP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		context = this;
		sP = PreferenceManager.getDefaultSharedPreferences(this);
		// The share wait dialog is created up front so startSharing can always cancel it.
		shareWaitDialog = new ProgressDialog(context, 0);
		appname = "retirementcountdown";
		sleeptime = 1000;

		countdownstyle = sP.getInt("style", 0);
		showYears = sP.getBoolean("showYears", true);
		showMonths = sP.getBoolean("showMonths", true);
		showDays = sP.getBoolean("showDays", true);
		showHours = sP.getBoolean("showHours", true);
		showMins = sP.getBoolean("showMins", true);
		showSecs = sP.getBoolean("showSecs", true);

		userName = sP.getString("name", "");
		// Without saved settings the event defaults to midnight on 1 January 2024.
		year = sP.getInt("year", 2024);
		month = sP.getInt("month", 1);
		day = sP.getInt("day", 1);
		hour = sP.getInt("hour", 0);
		minute = sP.getInt("minute", 0);
		monthname = sP.getString("monthname", "");
		themeID = sP.getInt("theme", 0);

		viewtoConvert = findViewById(R.id.wrapper);
		viewclassic = findViewById(R.id.relcountdown);
		viewmodern = findViewById(R.id.tablecountdown);
		bgImage = findViewById(R.id.bgimage);
		relbg = findViewById(R.id.relbg);
		relstyle = findViewById(R.id.relstylecontainer);

		infobutton = findViewById(R.id.infobutton);
		settingsbutton = findViewById(R.id.settingsbutton);
		sharebutton = findViewById(R.id.sharebutton);
		qbutton = findViewById(R.id.quotebutton);
		lbutton = findViewById(R.id.listbutton);
		ebutton = findViewById(R.id.ebutton);

		nameTV = findViewById(R.id.name);
		until = findViewById(R.id.until);

		//AdView
		adContainerView = findViewById(R.id.adContainerCD);

		eventdateTV = findViewById(R.id.date);

		lyears = findViewById(R.id.labelyears);
		lmonths = findViewById(R.id.labelmonths);
		ldays = findViewById(R.id.labeldays);
		lhours = findViewById(R.id.labelhours);
		lmins = findViewById(R.id.labelmins);
		lsecs = findViewById(R.id.labelseconds);

		adsRemovedOld = sP.getBoolean("purchased2017", false);
		adsRemoved = sP.getBoolean("removeads2022", false);

		toastUpdateApril2022 = sP.getBoolean("toastUpdateApril2022", false);

		nameTV.setText(userName);
		// The displayed date uses the stored month name, not the numeric month, for example "March
		// 5, 2030".
		eventdateTV.setText(monthname + " " + day + ", " + year);

		setCDStyle();

		//LoadAdMob Ads
		adIDinter = getResources().getString(R.string.adIDinter);
		MobileAds.initialize(this, new OnInitializationCompleteListener() {@Override public void onInitializationComplete(InitializationStatus initializationStatus) {}});

		//load banner in NEWER adaptive style
		if (!adsRemovedOld && !adsRemoved) {
			//load interstitial
			loadInterAd();

			loadBanner();

		}
		// Saving the flag right after showing the dialog makes it appear only once per install.
		if(!toastUpdateApril2022) {
			//this is a one-time toast that is shown if an existing user updated the app
			AlertDialog.Builder builder=new AlertDialog.Builder(MainActivity.this);
			builder.setTitle("App Update April 2022");
			builder.setMessage("If you already paid for removing ads and they are showing up after this update, please simply click on the settings button and then go back.");
			builder.setPositiveButton("OK",null);
			builder.create().show();

			savePreferences("toastUpdateApril2022", true);
		}
		//end admob

		//Firebase subscribe stuff
		FirebaseMessaging.getInstance().unsubscribeFromTopic("test_android");
		FirebaseMessaging.getInstance().setAutoInitEnabled(true);
		FirebaseMessaging.getInstance().subscribeToTopic("retirement_en_android")
				.addOnCompleteListener(new OnCompleteListener<Void>() {
					@Override
					public void onComplete(@NonNull Task<Void> task) {
					}
				});

		Misc.setImgReferences();
		bg= Misc.setUserTheme(themeID);
		bgImage.setImageResource(bg);
		bgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

		setTextColor();

		until.setText(sP.getString("cdphrase", "until I retire"));

		//add prompt to encourage user to rate app based on android Rate lib.
		//params are: boolean clearAgreementShowDialog, int installdays, int launchtimes
		requestAppReview(false, 5, 3);

		//set UntilDate
		eventDate = new LocalDateTime(year, month, day,	hour, minute);
		// The first update runs here so the screen is filled before the first one-second tick.
		updateTextView(eventDate);

		// The worker sleeps 1000 ms per loop and posts each update to the UI thread, because views
		// may only be changed there. Interrupting the thread ends the loop; onResume reruns this
		// setup, so the previous worker is ended first.
		if (countdownThread != null) countdownThread.interrupt();
		countdownThread = new Thread() {
			@Override
			public void run() {
				try {
					while (!isInterrupted()) {
						Thread.sleep(sleeptime);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateTextView(eventDate);
							}
						});
					}
				} catch (InterruptedException e) {
				}
			}
		};
		countdownThread.start();

		sharebutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { // start screenshot
				if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)	== PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					startSharing();
				} else {
					askForPermission();
				}

			}
		});


		infobutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(v.getContext(), Info.class);
				startActivity(i);
				overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
			}
		});

		ebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(v.getContext(), Entertainment.class);
				startActivity(i);
				overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
			}
		});

		settingsbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// clickedOn is set before the interstitial is shown so the dismiss callback knows
				// which screen to open afterwards.
				clickedOn = "S";
				// Either purchase flag skips the interstitial and opens the screen straight away.
				if (adsRemovedOld || adsRemoved) {
					Intent i = new Intent(v.getContext(), Settings2022.class);
					startActivity(i);
					overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
				} else {
					showInterstitial();
				}
			}
		});
		qbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickedOn = "Q";
				if (adsRemovedOld || adsRemoved) {
					Intent i = new Intent(v.getContext(), QuoteActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
				} else {
					showInterstitial();
				}
			}
		});
		lbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(v.getContext(), ToDoList.class);
				startActivity(i);
				overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
			}
		});
	}

	private void startSharing() {
		//convert the view to a bitmap and share it as an image
		viewtoConvert.setBackgroundResource(bg);
		Bitmap b_view = getScreenshot(viewtoConvert);
		// The fixed file name means each share overwrites the previous image in the external cache
		// directory.
		File filename = new File(context.getExternalCacheDir(), "MyCountdown.png");
		sharefile = filename;
		try {
			FileOutputStream fos = new FileOutputStream(filename);
			b_view.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The authority must match the FileProvider declared for this package with the ".provider"
		// suffix, or getUriForFile throws.
		Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", filename);
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM,  contentUri);
		shareIntent.putExtra(Intent.EXTRA_TEXT, "Download " + getResources().getString(R.string.app_name) + " " + Uri.parse("http://apps.example/retirementapp"));
		// This grant lets the receiving app read the content URI without any storage permission of
		// its own.
		shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(shareIntent, "Share with"));
		shareWaitDialog.cancel();
	}

	private void setCDStyle() {
		// Only styles 0 and 1 assign the number views. setTextColor and updateTextView both read
		// them, so this must run before either.
		if (countdownstyle == 0) {
			//set vars, use matching layout
			viewclassic.setVisibility(View.GONE);
			viewmodern.setVisibility(View.VISIBLE);

			years = findViewById(R.id.tvyears);
			months = findViewById(R.id.tvmonths);
			days = findViewById(R.id.tvdays);
			hours = findViewById(R.id.tvhours);
			minutes = findViewById(R.id.tvmins);
			seconds = findViewById(R.id.tvsecs);
		} else if (countdownstyle == 1) {
			//set vars, use matching layout
			viewclassic.setVisibility(View.VISIBLE);
			viewmodern.setVisibility(View.GONE);

			years = findViewById(R.id.years);
			months = findViewById(R.id.months);
			days = findViewById(R.id.days);
			hours = findViewById(R.id.hours);
			minutes = findViewById(R.id.minutes);
			seconds = findViewById(R.id.seconds);
		}
	}

	private void setTextColor() {
		//get and set text color
		int textColor = sP.getInt("tColor",Color.YELLOW); //default set to yellow

		until.setTextColor(textColor);
		nameTV.setTextColor(textColor);

		nameTV.setTypeface(TypefaceUtil.getAvenirTypeface(this));
		until.setTypeface(TypefaceUtil.getAvenirTypeface(this));

		//if non compact mode, set textcolor to other TVs as well
		if (countdownstyle != 0) { //set text color, typeface to numbers in classic mode
			years.setTextColor(textColor);
			months.setTextColor(textColor);
			days.setTextColor(textColor);
			hours.setTextColor(textColor);
			minutes.setTextColor(textColor);
			seconds.setTextColor(textColor);
			years.setTypeface(TypefaceUtil.getAvenirTypeface(this));
			days.setTypeface(TypefaceUtil.getAvenirTypeface(this));
			hours.setTypeface(TypefaceUtil.getAvenirTypeface(this));
			minutes.setTypeface(TypefaceUtil.getAvenirTypeface(this));
			seconds.setTypeface(TypefaceUtil.getAvenirTypeface(this));
		}
	}

	//save String to preferences
	private void savePreferences(String key, String value) {
		// Each save opens its own editor on the default preferences file that onCreate reads.
		// apply writes in the background without blocking.
		SharedPreferences sP = PreferenceManager
				.getDefaultSharedPreferences(MainActivity.this);
		Editor edit = sP.edit();
		edit.putString(key, value);
		edit.apply();
	}

	//save boolean to preferences
	private void savePreferences(String key, boolean value) {
		SharedPreferences sP = PreferenceManager
				.getDefaultSharedPreferences(MainActivity.this);
		Editor edit = sP.edit();
		edit.putBoolean(key, value);
		edit.apply();
	}

	//update textviews with the time remaining until eventTime
	private void updateTextView(LocalDateTime eventTime) {
		//local time now
		LocalDateTime now = LocalDateTime.now();

		//if eventTime is in future, show countdown
		int compare = now.compareTo(eventTime);
		// Only an event strictly in the future shows the countdown; an equal or earlier time takes
		// the else branch and hides the whole block.
		if (compare == -1) {
			relstyle.setVisibility(View.VISIBLE);
			until.setVisibility(View.VISIBLE);
			sharebutton.setVisibility(View.VISIBLE);

			// Years, months, days and time fields come from one period, so each field holds only
			// the remainder left after the larger units.
			Period p = new Period(now, eventTime, PeriodType.yearMonthDayTime());
			// A total for a hidden unit's neighbour counts from here: now plus the units shown so far.
			LocalDateTime from = now;

			//YEARS			--------------------------------------------------------------------------------------
			if (showYears) {
				years.setVisibility(View.VISIBLE);
				lyears.setVisibility(View.VISIBLE);
				int year = p.getYears();
				String displayText = "";

				// Style 1 puts the unit word in the number text and uses the singular only for
				// exactly 1. Style 0 shows the bare number next to the separate label views.
				if (countdownstyle == 1) { //if non-compact style, add label
					displayText = year + " years";
					if (year == 1) {
						displayText = year + " year";
					}
				} else {
					displayText += year;
				}
				years.setText(displayText);
				from = from.plusYears(year);
			} else {
				years.setVisibility(View.GONE);
				lyears.setVisibility(View.GONE);
			}

			//MONTHS		--------------------------------------------------------------------------------------
			if (showMonths) {
				months.setVisibility(View.VISIBLE);
				lmonths.setVisibility(View.VISIBLE);
				//if years are hidden, calculate total months separately, else use p
				int month = -1;
				if (!showYears) {
					// With years hidden, months shows the whole span in months instead of the
					// remainder: 2 years 3 months away shows 27.
					month = Months.monthsBetween(now , eventTime).getMonths();
				} else {
					month = p.getMonths();
				}
				String displayText = "";

				if (countdownstyle == 1) { //if non-compact style, add label
					displayText = month + " months";
					if (month == 1) {
						displayText = month + " month";
					}
				} else {
					displayText += month;
				}
				months.setText(displayText);
				from = from.plusMonths(month);
			} else {
				months.setVisibility(View.GONE);
				lmonths.setVisibility(View.GONE);
			}

			//DAYS 		--------------------------------------------------------------------------------------
			if (showDays) {
				days.setVisibility(View.VISIBLE);
				ldays.setVisibility(View.VISIBLE);

				//if months are hidden, calculate total days separately, else use p
				int day = -1;
				if (!showMonths) {
					// With months hidden, days counts from the shown years on: a gap of 1 year 2
					// months 5 days shows about 66 days with years shown, about 430 without.
					day = Days.daysBetween(from , eventTime).getDays();
				} else {
					day = p.getDays();
				}

				String displayText = "";

				if (countdownstyle == 1) { //if non-compact style, add label
					displayText = day + " days";
					if (day == 1) {
						displayText = day + " day";
					}
				} else {
					displayText += day;
				}
				days.setText(displayText);
				from = from.plusDays(day);
			} else {
				days.setVisibility(View.GONE);
				ldays.setVisibility(View.GONE);
			}

			//HOURS		--------------------------------------------------------------------------------------
			if (showHours) {
				hours.setVisibility(View.VISIBLE);
				lhours.setVisibility(View.VISIBLE);

				//if days are hidden, calculate total hours separately, else use p
				if (!showDays) {
					// With days hidden, hours counts from the shown larger units on. Two days and
					// three hours away with days hidden shows 51.
					totalHours = Hours.hoursBetween(from , eventTime).getHours();
				} else {
					totalHours = p.getHours();
				}

				if (countdownstyle == 1) { //if non-compact style, add label
					hours.setText(totalHours + " hours");
					if (totalHours == 1) {
						hours.setText(totalHours + " hour");
					}
				} else {
					hours.setText("" + totalHours);
				}
			} else {
				hours.setVisibility(View.GONE);
				lhours.setVisibility(View.GONE);
			}

			//MINUTES 		--------------------------------------------------------------------------------------
			if (showMins) {
				minutes.setVisibility(View.VISIBLE);
				lmins.setVisibility(View.VISIBLE);

				//if hours are hidden, calculate total minutes separately, else use p
				if (!showHours) {
					// With hours hidden, minutes counts from the shown larger units on: 1 hour 30
					// minutes away shows 90.
					totalMins = Minutes.minutesBetween(from , eventTime).getMinutes();
				} else {
					totalMins = p.getMinutes();
				}

				if (countdownstyle == 1) { //if non-compact style, add label
					minutes.setText(totalMins + " minutes");
					if (totalMins == 1) {
						minutes.setText(totalMins + " minute");
					}
				} else {
					minutes.setText("" + totalMins);
				}
			} else {
				minutes.setVisibility(View.GONE);
				lmins.setVisibility(View.GONE);
			}

			//SECONDS 		--------------------------------------------------------------------------------------
			if (showSecs) {
				seconds.setVisibility(View.VISIBLE);
				lsecs.setVisibility(View.VISIBLE);
				// Seconds have no total-count branch; they always show the remainder from the
				// period.
				if (countdownstyle == 1) { //if non-compact style, add label
					seconds.setText(p.getSeconds() + " seconds");
					if (p.getSeconds() == 1) {
						seconds.setText(p.getSeconds() + " second");
					}
				} else {
					seconds.setText("" + p.getSeconds());
				}
			} else {
				seconds.setVisibility(View.GONE);
				lsecs.setVisibility(View.GONE);
			}


		} else { //hide everything
			// Once the event has passed, the countdown block becomes invisible but keeps its
			// space, while until, share and the name are removed from the layout.
			relstyle.setVisibility(View.INVISIBLE);
			until.setVisibility(View.GONE);
			sharebutton.setVisibility(View.GONE);
			nameTV.setVisibility(View.GONE);
		}
	}

	//Code to take screenshot of current view for sharing with Bitmap

	private Bitmap getScreenshot(View view) {
		view.setDrawingCacheEnabled(true);
		// The banner is hidden only while the drawing cache is captured and is shown again
		// afterwards, so it stays out of the image.
		if (adView != null && !purchase) {
			adView.setVisibility(View.GONE);
		}

		Bitmap bmp = view.getDrawingCache();
		// The cached bitmap belongs to the view, so a separate bitmap is created from it and
		// returned.
		Bitmap shareScreen = Bitmap.createBitmap(bmp);

		if (adView != null && !purchase) {
			adView.setVisibility(View.VISIBLE);
		}
		return shareScreen;
	}

	//Ask user to rate, clearAgreementShowDialog resets the stored agreement before monitoring.
	public void requestAppReview(boolean clearAgreementShowDialog, int installDays, int minLaunches) {
		// Passing true resets any stored rating agreement so the dialog can appear again.
		if (clearAgreementShowDialog) {
			AppRate.with(this).clearAgreeShowDialog(); //call only for debugging!!!!
		}

		// With the call in onCreate, the prompt appears only after 5 days since install and 3
		// launches. After the first prompt, it reappears every 2 days.
		AppRate.with(this)
				.setInstallDays(installDays) 	//minimum days since install
				.setLaunchTimes(minLaunches) 	//minimum number of launches
				.setRemindInterval(2) 			//after first dialog shown, reshow every 2 days
				.setShowLaterButton(true)
				.setDebug(false)
				.setOnClickButtonListener(new OnClickButtonListener() {
					//callback listener
					@Override
					public void onClickButton(int which) {
					}
				})
				.monitor();

		//Show a dialog if meets conditions
		AppRate.showRateDialogIfMeetsConditions(this);
	}

	//new ad-related methods 2022////////////////////////////////////////////////
	private AdSize getAdSize() {
		// Determine the screen width to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;
		// This converts pixels to dp for the adaptive banner width: 1080 px at density 2.625 gives
		// 411.
		int adWidth = (int) (widthPixels / density);

		// anchored adaptive banner for the current orientation
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	private void loadBanner() {

		adView = new AdView(this);
		adView.setAdUnitId(getResources().getString(R.string.adIDadaptive));
		adContainerView.addView(adView);
		AdSize adSize = getAdSize();
		// Set the adaptive ad size on the ad view.
		adView.setAdSize(adSize);
		RequestConfiguration configuration = new RequestConfiguration.Builder().build();
		MobileAds.setRequestConfiguration(configuration);

		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);
	}

	private void activateAdsForTesting() {
		adsRemoved = false;
		adsRemovedOld = false;
		adIDinter = "ca-app-pub-3940256099942544/1033173712";
	}

	public void loadInterAd() {
		AdRequest adRequest = new AdRequest.Builder().build();

		RequestConfiguration configuration = new RequestConfiguration.Builder().build();
		MobileAds.setRequestConfiguration(configuration);


		// The ad unit id comes from adIDinter, which onCreate reads from resources before this
		// runs.
		InterstitialAd.load(this, adIDinter, adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
				// The interstitialAd reference will be null until
				// an ad is loaded.
				MainActivity.this.interstitialAd = interstitialAd;

				interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){

					@Override
					public void onAdDismissedFullScreenContent() {
						// Called when fullscreen content is dismissed.
						// Make sure to set your reference to null so you don't
						// show it a second time.
						MainActivity.this.interstitialAd = null;
						// After the ad is closed, this opens the screen the user originally
						// tapped. The reference was cleared first so the same ad is never shown
						// twice.
						if(clickedOn.equals("Q")) {
							Intent i = new Intent(context, QuoteActivity.class);
							startActivity(i);
						} else if(clickedOn.equals("S")) {
							Intent i = new Intent(context, Settings2022.class);
							startActivity(i);
						}
						overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						// Called when fullscreen content failed to show.
						// Make sure to set your reference to null so you don't
						// show it a second time.
						MainActivity.this.interstitialAd = null;
					}

					@Override
					public void onAdShowedFullScreenContent() {
						// Called when fullscreen content is shown.
					}
				});
			}

			@Override
			public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
				// The load error is logged, and the reference is cleared so showInterstitial falls
				// back to direct navigation.
				Log.i(TAG, loadAdError.getMessage());
				interstitialAd = null;

			}
		});
	}

	private void showInterstitial() {
		// A null reference means no ad has loaded yet, so navigation goes ahead without one.
		if (interstitialAd != null) {
			interstitialAd.show(MainActivity.this);
		} else {
			if(clickedOn.equals("S")) {
				startActivity(new Intent(context, Settings2022.class));
			} else if(clickedOn.equals("Q")) {
				startActivity(new Intent(context, QuoteActivity.class));
			}
			overridePendingTransition(R.anim.enter_activity, R.anim.exit_activity);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		onCreate(null);
		// The progress dialog is dismissed and released whenever the activity resumes, stops or is
		// destroyed.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		//re-load interstitial if none is loaded
		if(interstitialAd == null && !adsRemoved) {
			loadInterAd();
		}

		// refresh the ad removal state from preferences
		adsRemoved = sP.getBoolean("removeads2022", false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// CLEAR PROGRESS DIALOG
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		countdownThread.interrupt();

		try {
			sharefile.delete();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// CLEAR PROGRESS DIALOG
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void askForPermission() {
		// Request code 78 must match the case in onRequestPermissionsResult.
		ActivityCompat.requestPermissions(this,
				new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
				78);
	}

	public boolean isOnline() {
		ConnectivityManager cm =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A network that is still connecting also counts as online.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 78: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// permission was granted, start sharing
					startSharing();
				} else {
					// permission denied, sharing is not possible
					Toast.makeText(this, "You can't use this feature without granting permission!", Toast.LENGTH_SHORT).show();
				}
				return;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
}

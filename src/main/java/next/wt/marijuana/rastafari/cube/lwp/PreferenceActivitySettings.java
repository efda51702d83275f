/*
 * Settings screen for the cube wallpaper, built from an XML preference resource stored in the
 * "com.cube.lwp" preferences file. onCreate wires everything: the ads helper, a reusable offline
 * toast, toolbar back and menu handling, and click listeners that enable seek bars from their
 * checkboxes, reset all settings or open store pages. The store helpers check connectivity first
 * and show the toast when offline. Otherwise they try a market: link and fall back to a web URL
 * when that launch throws. Several taps also call showAds when the network is up.
 */
package next.wt.marijuana.rastafari.cube.lwp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

public class PreferenceActivitySettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Created at the start of onCreate because the delayed runnable and several listeners call
	 * showAds on it.
	 */
	private AdsManagerForCube adsManager;
	/**
	 * Read both at setup and inside their own click listeners, so their checked state decides
	 * which seek bars are enabled.
	 */
	CheckBoxPreference cboxRotPref, cboxTransparent;
	SeekBarPreferenceCustomCube seekBarRotX, seekBarRotY, seekBarbrightness;
	/**
	 * Built once and reused by every offline branch below, so repeated taps show the same toast
	 * instance.
	 */
	Toast toastNetwork;
	private ListPreference listPrefrenceBg;
	Preference resetAllPref;

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		adsManager = new AdsManagerForCube(this, this);

		setContentView(R.layout.setting_screen);

		// Must exist before any listener can run, since the offline branches call show on it.
		toastNetwork = Toast.makeText(PreferenceActivitySettings.this, getString(R.string.network_not_available), Toast.LENGTH_SHORT);
		if (Utils.isNetworkAvailable(PreferenceActivitySettings.this)) {
			// Ads appear one second after creation, and only if the network was available when
			// onCreate ran; ActivityNotFoundException is caught and printed so the screen stays
			// open.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					try {
						adsManager.showAds();
					} catch (android.content.ActivityNotFoundException anfe) {
						anfe.printStackTrace();
					}
				}
			}, 1000);
		}
		// Must come before addPreferencesFromResource so the preferences read and write the same
		// file that the reset listener clears.
		getPreferenceManager().setSharedPreferencesName("com.cube.lwp");
		addPreferencesFromResource(R.xml.settingpreferences);
		listPrefrenceBg = (ListPreference) findPreference("cubeimage");
		listPrefrenceBg.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				if (Utils.isNetworkAvailable(PreferenceActivitySettings.this)) {
					adsManager.showAds();
				}
				// Returning false lets the list preference still open its own selection dialog
				// after the ads call.
				return false;
			}
		});
		_toolbar = findViewById(R.id.abp__toolbar);
		_toolbar.setClickable(true);
		// Resolves the theme's homeAsUpIndicator attribute to a drawable id through
		// getResIdFromAttribute.
		_toolbar.setNavigationIcon(getResIdFromAttribute(this, R.attr.homeAsUpIndicator));
		// set back button press event on toolbar.
		_toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.isNetworkAvailable(PreferenceActivitySettings.this)) {
					adsManager.showAds();
				}
				PreferenceActivitySettings.this.finish();
			}
		});

		_toolbar.inflateMenu(R.menu.main);
		_toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The rate and more-from-developer items set true. The share item starts its
				// intent but leaves the result false, as do unknown ids.
				boolean eventResult = false;
				switch (item.getItemId()) {
				case R.id.rateus:
					eventResult = true;
					callRateUs();
					break;
				case R.id.shareApp:
					callShareIntent();
					break;
				case R.id.morefromdeveloper:
					eventResult = true;
					callMoreFromDeveloper();
					break;
				default:
					break;
				}
				return eventResult;
			}

		});

		cboxRotPref = (CheckBoxPreference) findPreference("rotationcheckbox");
		cboxTransparent = (CheckBoxPreference) findPreference("glassy");
		seekBarRotX = (SeekBarPreferenceCustomCube) findPreference("xspeed");
		seekBarRotY = (SeekBarPreferenceCustomCube) findPreference("yspeed");
		seekBarbrightness = (SeekBarPreferenceCustomCube) findPreference("brightnessofcube");
		resetAllPref = findPreference("restoreallprefrence");
		// Initial enabled state mirrors the stored checkbox values: with rotation unchecked, both
		// speed seek bars open disabled.
		seekBarRotX.setEnabled(cboxRotPref.isChecked());
		seekBarRotY.setEnabled(cboxRotPref.isChecked());
		seekBarbrightness.setEnabled(cboxTransparent.isChecked());
		cboxRotPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The click listener runs after the checkbox has toggled, so isChecked already
				// returns the new value.
				seekBarRotX.setEnabled(cboxRotPref.isChecked());
				seekBarRotY.setEnabled(cboxRotPref.isChecked());
				return false;
			}
		});

		cboxTransparent.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				seekBarbrightness.setEnabled(cboxTransparent.isChecked());
				return false;
			}
		});

		resetAllPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Clearing the file removes every stored key, and commit writes it synchronously
				// before the restart. finish followed by startActivity(getIntent()) relaunches
				// this screen so each preference shows its XML default again.
				SharedPreferences settings = getSharedPreferences("com.cube.lwp", MODE_PRIVATE);
				settings.edit().clear().commit();
				Toast.makeText(PreferenceActivitySettings.this, getResources().getString(R.string.rest_all), Toast.LENGTH_LONG).show();
				finish();
				startActivity(getIntent());
				return false;
			}
		});

		Preference app1Pref = findPreference("app1pref");
		Preference app2Pref = findPreference("app2pref");
		Preference app3Pref = findPreference("app3pref");
		Preference app4Pref = findPreference("app4pref");

		Preference surpricepref = findPreference("surpricepref");


		app1Pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Each app resource string is used as a package id; callPerApps trims surrounding
				// whitespace before building the link.
				callPerApps(getResources().getString(R.string.app1_url));
				return false;
			}
		});

		app2Pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				callPerApps(getResources().getString(R.string.app2_url));
				return false;
			}
		});
		app3Pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				callPerApps(getResources().getString(R.string.app3_url));
				return false;
			}
		});

		app4Pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				callPerApps(getResources().getString(R.string.app4_url));
				return false;
			}
		});

		surpricepref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Unlike the list and toolbar handlers, this one tells the user when offline by
				// showing the network toast.
				if (Utils.isNetworkAvailable(PreferenceActivitySettings.this)) {
					try {
						adsManager.showAds();
					} catch (android.content.ActivityNotFoundException anfe) {
						anfe.printStackTrace();
					}
				} else {
					toastNetwork.show();
				}
				return false;
			}
		});
	}

	/**
	 * The trimmed url is appended as the store details id. Any exception from the market: launch
	 * triggers the web details page for the same id.
	 */
	protected void callPerApps(String url) {
		url = url.trim();

		if (Utils.isNetworkAvailable(PreferenceActivitySettings.this)) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + url)));
			} catch (Exception e) {
				e.printStackTrace();
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + url)));
			}
		} else {
			toastNetwork.show();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	/**
	 * Makes no connectivity check. The shared text is share_text, a space, then the web store link
	 * for this app's own package, offered through a chooser titled with the app name.
	 */
	protected void callShareIntent() {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.share_text) + " " + Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
		startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.app_name)));
	}

	/**
	 * The developer account name from resources goes into a market: publisher search, with the web
	 * developer page as the fallback when that launch throws.
	 */
	protected void callMoreFromDeveloper() {
		if (Utils.isNetworkAvailable(PreferenceActivitySettings.this)) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + getResources().getString(R.string.account_name))));
			} catch (Exception e) {
				e.printStackTrace();
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + getResources().getString(R.string.account_name))));
			}
		} else {
			toastNetwork.show();
		}
	}

	/**
	 * Only ActivityNotFoundException triggers the web fallback here, whereas the other store
	 * helpers catch any Exception.
	 */
	protected void callRateUs() {
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		if (Utils.isNetworkAvailable(PreferenceActivitySettings.this)) {
			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
			}
		} else {
			toastNetwork.show();
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}

	private Toolbar _toolbar;

	/**
	 * Returns 0 for attribute 0 without touching the theme. Otherwise it resolves through the
	 * activity's theme, following references to the final resource, and returns resourceId, which
	 * stays 0 when the attribute does not resolve to a resource.
	 */
	private static int getResIdFromAttribute(final Activity activity, final int attr) {
		if (attr == 0)
			return 0;
		final TypedValue typedvalueattr = new TypedValue();
		activity.getTheme().resolveAttribute(attr, typedvalueattr, true);
		return typedvalueattr.resourceId;
	}
}

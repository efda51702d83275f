/*
 * Drives the settings activity under Robolectric through its list rows, toolbar menu and back
 * arrow, and checks stored preferences, started intents, toasts and ad requests. Each test opens
 * the activity with open(), which also caches its list view; every row helper looks rows up by
 * preference key through that list, so open() must come first. Ad requests are counted as log
 * entries under the AdsManagerForCube tag, and stored values are read straight from the
 * com.cube.lwp shared preferences file.
 */
package next.wt.marijuana.rastafari.cube.lwp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.Preference;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.SeekBar;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PreferenceActivitySettingsTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private PreferenceActivitySettings activity;
	private ListView list;

	/**
	 * setup() runs the activity to resumed and replaces both fields, so a second call in one test
	 * reads a fresh screen.
	 */
	private void open(Intent intent) {
		activity = Robolectric.buildActivity(PreferenceActivitySettings.class, intent).setup().get();
		list = activity.getListView();
	}

	/**
	 * The package's launcher intent, which the first test confirms carries the launcher category.
	 */
	private void open() {
		open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
	}

	/**
	 * Scans adapter rows in order; rows with no key never match, and a key that is absent never
	 * yields a position.
	 */
	private int position(String key) {
		int i = 0;
		while (!key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
			i++;
		}
		return i;
	}

	private void tap(String key) {
		list.performItemClick(null, position(key), 0);
	}

	/**
	 * Asks the adapter for a newly bound row view, so the bar shows the preference's current value
	 * and enabled state.
	 */
	private SeekBar bar(String key) {
		return (SeekBar) list.getAdapter().getView(position(key), null, list).findViewById(R.id.seekbar);
	}

	private void menu(int id) {
		((Toolbar) activity.findViewById(R.id.abp__toolbar)).getMenu().performIdentifierAction(id, 0);
	}

	private Object stored(String key) {
		return context.getSharedPreferences("com.cube.lwp", 0).getAll().get(key);
	}

	private int ads() {
		return ShadowLog.getLogsForTag("AdsManagerForCube").size();
	}

	/**
	 * Pops the next recorded start, so consecutive calls return successive intents; with nothing
	 * started, getDataString is called on null and throws.
	 */
	private String started() {
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	@Test
	public void opensWithToolbarPreferencesAndAdASecondLater() {
		open();
		assertTrue(activity.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER));
		Toolbar toolbar = activity.findViewById(R.id.abp__toolbar);
		assertEquals("ic_ab_back_material", activity.getResources().getResourceEntryName(shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId()));
		String[] titles = {"Rate us", "Share", "More from developer"};
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], toolbar.getMenu().getItem(i).getTitle());
		}
		assertEquals(12, list.getAdapter().getCount());
		assertEquals(0, ads());
		// The ad is asked for on a delayed post: none before the main looper advances one second,
		// one after.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, ads());
	}

	@Test
	public void choosingCubeImageStoresItAndAsksForAnAd() {
		open();
		tap("cubeimage");
		assertEquals(1, ads());
		ShadowLooper.idleMainLooper();
		// Choosing position 1 in the list dialog stores the string "2".
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		assertEquals("2", stored("cubeimage"));
	}

	@Test
	public void togglesEnableTheirSlidersExactlyWhileChecked() {
		open();
		// Defaults have rotation on, so the speed bars start enabled, and glass off, so the
		// brightness bar starts disabled.
		assertTrue(bar("xspeed").isEnabled());
		assertFalse(bar("brightnessofcube").isEnabled());
		tap("rotationcheckbox");
		tap("glassy");
		assertEquals(false, stored("rotationcheckbox"));
		assertEquals(true, stored("glassy"));
		assertFalse(bar("xspeed").isEnabled());
		assertFalse(bar("yspeed").isEnabled());
		assertTrue(bar("brightnessofcube").isEnabled());
		tap("rotationcheckbox");
		assertTrue(bar("yspeed").isEnabled());
	}

	@Test
	public void slidersShowAndStoreTheirValue() {
		open();
		SeekBar xspeed = bar("xspeed");
		assertEquals(20, xspeed.getProgress());
		// A right D-pad press moves the bar as a user would, so onProgressChanged sees fromUser
		// true and persists the value; setProgress alone would not store it.
		xspeed.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertTrue(xspeed.getProgress() > 20);
		assertEquals(xspeed.getProgress(), stored("xspeed"));
		// Reopening binds a new row from the stored int, showing that the value survives.
		open();
		assertEquals(xspeed.getProgress(), bar("xspeed").getProgress());
	}

	@Test
	public void restoreAllEmptiesSettingsAndOpensAgainWithDefaults() {
		open();
		tap("rotationcheckbox");
		// Restoring empties the whole file, shows a toast and finishes the activity after starting
		// it again; reopening that started intent shows the defaults written back.
		tap("restoreallprefrence");
		assertTrue(context.getSharedPreferences("com.cube.lwp", 0).getAll().isEmpty());
		assertEquals(context.getString(R.string.rest_all), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		open(shadowOf(activity).getNextStartedActivity());
		assertEquals(true, stored("rotationcheckbox"));
		assertTrue(bar("xspeed").isEnabled());
	}

	@Test
	public void promotedAppsAndSurpriseWithNetwork() {
		open();
		// Rows app1pref to app4pref each start a market details link for the app with the matching
		// number.
		for (int i = 1; i <= 4; i++) {
			tap("app" + i + "pref");
			assertEquals("market://details?id=next.wt.app" + i, started());
		}
		tap("surpricepref");
		assertEquals(1, ads());
	}

	@Test
	public void menuRatesSharesAndShowsTheDeveloper() {
		open();
		menu(R.id.rateus);
		assertEquals("market://details?id=" + context.getPackageName(), started());
		menu(R.id.shareApp);
		// The send intent is wrapped in a chooser, so the real share intent sits in EXTRA_INTENT.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertEquals(context.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(context.getString(R.string.share_text) + " http://play.google.com/store/apps/details?id=" + context.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
		menu(R.id.morefromdeveloper);
		assertEquals("market://search?q=pub:" + context.getString(R.string.account_name), started());
	}

	@Test
	public void leavesByTheBackArrowAfterAskingForAnAd() {
		open();
		((Toolbar) activity.findViewById(R.id.abp__toolbar)).getChildAt(0).performClick();
		assertEquals(1, ads());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutNetworkStartsNothingAndSaysSo() {
		// With no active network, Utils.isNetworkAvailable returns false for each action below.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		open();
		tap("app1pref");
		tap("surpricepref");
		menu(R.id.rateus);
		menu(R.id.morefromdeveloper);
		// Advancing a second also rules out the delayed ad from opening.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(0, ads());
		// One toast per blocked action: two rows and two menu items.
		assertEquals(4, ShadowToast.shownToastCount());
		assertEquals(context.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
	}
}

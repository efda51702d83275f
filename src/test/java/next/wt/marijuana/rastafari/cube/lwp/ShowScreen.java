/*
 * Resolves the launcher class by name from the launch intent instead of naming it, then prints
 * each toolbar menu title and one line per top-level preference: key, title and the value stored
 * for that key. Nothing is asserted; the output is only for reading.
 */
package next.wt.marijuana.rastafari.cube.lwp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The start: opens the manifest's launcher activity and prints what its screen shows.
@RunWith(RobolectricTestRunner.class)
public class ShowScreen {
	@Test
	public void show() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The cast requires the launcher activity to be a PreferenceActivity; setup() runs it to
		// resumed so the toolbar menu and preference screen exist.
		PreferenceActivity activity = (PreferenceActivity) Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		Menu menu = ((Toolbar) activity.findViewById(R.id.abp__toolbar)).getMenu();
		for (int i = 0; i < menu.size(); i++) {
			System.out.println("menu: " + menu.getItem(i).getTitle());
		}
		for (int i = 0; i < activity.getPreferenceScreen().getPreferenceCount(); i++) {
			Preference preference = activity.getPreferenceScreen().getPreference(i);
			// Keys that were never written print null, since getAll holds only stored entries.
			System.out.println(preference.getKey() + " | " + preference.getTitle() + " | " + preference.getSharedPreferences().getAll().get(preference.getKey()));
		}
	}
}

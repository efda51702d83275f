// Stand-in for the ad network, which is not rebuilt here: showAds() only logs that an ad was asked for.
package next.wt.marijuana.rastafari.cube.lwp;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class AdsManagerForCube {
	public AdsManagerForCube(Context context, Activity activity) {
	}

	public void showAds() {
		Log.i("AdsManagerForCube", "showAds: an ad is asked for");
	}
}

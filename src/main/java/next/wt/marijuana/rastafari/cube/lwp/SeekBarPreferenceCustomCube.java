/*
 * Keeps an integer setting in shared preferences and shows it on a seek bar inside the preference
 * row. The default comes from the XML attribute, and the initial value is either the stored int or
 * that default. Binding the row pushes the value onto the bar. Only progress changes made by the
 * user are written back.
 */
package next.wt.marijuana.rastafari.cube.lwp;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

public class SeekBarPreferenceCustomCube extends Preference implements SeekBar.OnSeekBarChangeListener {
	private int value;

	public SeekBarPreferenceCustomCube(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWidgetLayoutResource(R.layout.seekbar_preference);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		value = restoreValue ? getPersistedInt(value) : (Integer) defaultValue;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		SeekBar seekBar = view.findViewById(R.id.seekbar);
		seekBar.setProgress(value);
		seekBar.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Calls to setProgress from onBindView arrive with fromUser false and are ignored, so
		// rebinding a row never rewrites storage.
		if (fromUser) {
			value = progress;
			persistInt(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}

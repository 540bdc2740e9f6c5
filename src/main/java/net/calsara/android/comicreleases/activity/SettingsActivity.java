/*
 * Shows the preference screens from R.xml.settings and adds one checkbox per publisher read from
 * the local data store. Each list preference shows its selected entry as its summary, and each
 * sub-screen shows the comma-separated titles of its checked boxes. The activity registers itself
 * as a shared-preferences listener in onCreate and unregisters in onDestroy. Each change refreshes
 * the changed preference's summary and recomputes the summaries of every sub-screen. subScreens is
 * filled once by initSummaries and reused by the listener.
 */
package net.calsara.android.comicreleases.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.calsara.android.comicreleases.R;
import net.calsara.android.comicreleases.modelo.ApplicationDataContext;
import net.calsara.android.comicreleases.modelo.entity.Editorial;
import net.calsara.android.comicreleases.utils.SettingsManager;

public class SettingsActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	private List<PreferenceScreen> subScreens = new ArrayList<PreferenceScreen>();


	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);

		// Leo las editoriales y añado las preferencias
		try {
			ApplicationDataContext dataContext = new ApplicationDataContext(this);
			// The set is filled before it is iterated below.
			dataContext.getEditorialSet().fill("nombreCorto");

			PreferenceScreen category = (PreferenceScreen) findPreference(getString(R.string.settings_novedades_editoriales_id));

			for (Editorial editorial : dataContext.getEditorialSet()) {
				CheckBoxPreference checkBoxPreference = new CheckBoxPreference(this);
				// The short name is the stored key, so two publishers with the same short name
				// would share one stored value.
				checkBoxPreference.setKey(editorial.getNombreCorto());
				checkBoxPreference.setTitle(editorial.getNombre());
				checkBoxPreference.setChecked(SettingsManager.getNovedadesEditorial(this , editorial));
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// getIdentifier returns 0 when no drawable has that name, and getDrawable(0)
					// then throws. The catch below logs the error, and the remaining publishers
					// are not added.
					int idImagenEditorial = getResources().getIdentifier(editorial.getIcono(),"drawable",getPackageName());
					Drawable drawImagenEditorial = getResources().getDrawable(idImagenEditorial);						
					checkBoxPreference.setIcon(drawImagenEditorial);
				}
				category.addPreference(checkBoxPreference);
			}
		} catch (Exception e) {
			// On failure, the screen keeps whichever checkboxes were added before the error.
			Log.e("Error" , "Ha ocurrido un error", e);
		}

		// With readAgain false, the XML defaults are applied only the first time, so values
		// already stored are not overwritten.
		PreferenceManager.setDefaultValues(this, R.xml.settings, false);

		// Summaries are computed after the dynamic checkboxes are added, so the publishers
		// sub-screen summary includes them.
		initSummaries(getPreferenceScreen());

		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/**
	 * Makes all preferences (or preference groups) show their values
	 * 
	 * @param pg
	 *            the group to initialize
	 */
	private void initSummaries(PreferenceGroup pg) {
		for (int i = 0; i < pg.getPreferenceCount(); ++i) {
			Preference p = pg.getPreference(i);
			// A screen is recorded and summarized from its direct children, and it is not walked
			// any deeper.
			if (p instanceof PreferenceScreen) {
				PreferenceScreen ps = (PreferenceScreen) p;
				// Add to all subscreens list so we can redetermine their
				// summaries on preference changes
				subScreens.add(ps);
				initSummariesScreen(ps);
			} else if (p instanceof PreferenceGroup) {
				initSummaries((PreferenceGroup) p);
			} else {
				setSummary(p);				
			}
		}
	}

	/**
	 * Redetermines preferences' summary for a single submenu (subscreen)
	 * 
	 * @param ps
	 *            the preference screen
	 */
	private void initSummariesScreen(PreferenceScreen ps) {
		
		// For example, checked boxes titled A and C among A, B and C give "A, C"; with none
		// checked, the summary is empty.
		StringBuffer cadena = new StringBuffer("");

		for (int i = 0; i < ps.getPreferenceCount(); i++) {
			Preference pref = ps.getPreference(i);

			if(pref instanceof CheckBoxPreference){
				CheckBoxPreference checkPref = (CheckBoxPreference) pref;
				if(checkPref.isChecked()){
					if(cadena.length() > 0){
						cadena.append(", ");
					}	
					cadena.append(checkPref.getTitle());
				}
			}
		}
		ps.setSummary(cadena.toString());
	}

	/**
	 * Set summary associated with the given preference
	 * 
	 * @param pref
	 *            the preference to summarize
	 */
	private void setSummary(Preference pref) {
		if (pref instanceof ListPreference) {
			ListPreference listPref = (ListPreference) pref;
			// getEntry gives the display label of the stored value, or null when the value matches
			// no entry.
			pref.setSummary(listPref.getEntry());
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
		// findPreference returns null for a key not on this screen; setSummary then does nothing,
		// because null fails the instanceof check.
		Preference pref = findPreference(key);
		setSummary(pref);

		// Si se ha cambiado algún check de una preferencia, hay que actualizar
		// el resumen
		for (PreferenceScreen ps : subScreens) {
			initSummariesScreen(ps);
		}
				
		onContentChanged();
	}
}

/*
 * Checks that the settings screen shows current values as summaries and that changing them
 * reshapes the main screen's publisher grids. editoriales() reduces a grid to "columns: short
 * names", so one string checks both layout and content.
 */
package net.calsara.android.comicreleases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.calsara.android.comicreleases.activity.MainActivity;
import net.calsara.android.comicreleases.activity.SettingsActivity;
import net.calsara.android.comicreleases.modelo.entity.Editorial;

@RunWith(RobolectricTestRunner.class)
public class AjustesTest {

	/**
	 * Example output is "4: CBRPreviews DC DarkHorse Dynamite". The trim drops the space appended
	 * after the last name.
	 */
	static String editoriales(GridView grid) {
		StringBuilder nombres = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			nombres.append(((Editorial) grid.getAdapter().getItem(i)).getNombreCorto()).append(" ");
		}
		return grid.getNumColumns() + ": " + nombres.toString().trim();
	}

	@Test
	public void losAjustesCambianLaRejillaYMuestranSusValores() {
		SettingsActivity ajustes = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		PreferenceScreen pantallaEditoriales = (PreferenceScreen) ajustes.findPreference("novedades_editoriales");
		ListPreference vertical = (ListPreference) ajustes.findPreference("principal_columnas_vertical");
		ListPreference periodicidad = (ListPreference) ajustes.findPreference("novedades_periodicidad");

		// The eight publisher checkboxes are in alphabetical order, so IDW is at index 4. The
		// screen summary lists the enabled publishers' full names, comma-separated.
		assertEquals(8, pantallaEditoriales.getPreferenceCount());
		CheckBoxPreference idw = (CheckBoxPreference) pantallaEditoriales.getPreference(4);
		assertEquals("IDW", idw.getTitle());
		assertNotNull(idw.getIcon());
		assertEquals("CBR Previews, DC, DarkHorse, Dynamite, IDW, Image, Marvel, Vertigo", pantallaEditoriales.getSummary());
		assertEquals("3", vertical.getSummary());
		assertEquals("5", ajustes.findPreference("principal_columnas_horizontal").getSummary());
		assertEquals("Semanal", periodicidad.getSummary());

		// The next assertions expect each summary to update as soon as the value is set through
		// the preference object.
		idw.setChecked(false);
		vertical.setValue("4");
		periodicidad.setValue("mensual");
		assertEquals("CBR Previews, DC, DarkHorse, Dynamite, Image, Marvel, Vertigo", pantallaEditoriales.getSummary());
		assertEquals("4", vertical.getSummary());
		assertEquals("Mensual", periodicidad.getSummary());

		// Siete editoriales sin IDW: en vertical, cuatro columnas y el resto de tres.
		MainActivity actividad = Pruebas.arranca();
		assertEquals("4: CBRPreviews DC DarkHorse Dynamite", editoriales((GridView) actividad.findViewById(R.id.editoriales_lista)));
		assertEquals("3: Image Marvel Vertigo", editoriales((GridView) actividad.findViewById(R.id.editoriales_lista_resto)));

		// En horizontal, las cinco columnas por defecto.
		RuntimeEnvironment.setQualifiers("+land");
		actividad = Pruebas.arranca();
		assertEquals("5: CBRPreviews DC DarkHorse Dynamite Image", editoriales((GridView) actividad.findViewById(R.id.editoriales_lista)));
		// The first grid takes five of the seven enabled publishers, and the remaining two fill a
		// second grid of two columns.
		assertEquals("2: Marvel Vertigo", editoriales((GridView) actividad.findViewById(R.id.editoriales_lista_resto)));
	}
}

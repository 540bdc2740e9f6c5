package net.calsara.android.comicreleases.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import net.calsara.android.comicreleases.R;
import net.calsara.android.comicreleases.modelo.entity.Editorial;

/**
 * Recupera valores de configuración.
 */
public class SettingsManager {

	/**
	 * Obtiene el número de columnas para situación vertical.
	 * @param context Context del que obtiene los recursos.
	 * @return Número de columnas de las comic de situación vertical.
	 */
	public static Integer getPrincipalNumeroColumnasVertical(Context context) {
		// The column count is stored as a string and parsed here. A non-numeric stored value
		// throws NumberFormatException to the caller.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

		String valor = sp.getString(
				context.getString(R.string.settings_principal_columnas_vertical_id),
				context.getString(R.string.settings_principal_columnas_vertical_default));

		return Integer.valueOf(valor);
	}

	/**
	 * Obtiene el número de columnas para situación horizontal.
	 * @param context Context del que obtiene los recursos.
	 * @return Número de columnas de las comic de situación horizontal.
	 */
	public static Integer getPrincipalNumeroColumnasHorizontal(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

		String valor = sp.getString(
				context.getString(R.string.settings_principal_columnas_horizontal_id),
				context.getString(R.string.settings_principal_columnas_horizontal_default));

		// Same parsing rule as the vertical count, under its own preference key and default.
		return Integer.valueOf(valor);
	}

	/**
	 * Obtiene la periodicidad en la que se piden los comic a la web. Valores posibles están en
     * las constantes de settings_novedades_periodicidad_*.
	 * @param context Context del que obtiene los recursos.
	 * @return Periodicidad de los comic de la web.
	 */
	public static String getNovedadesPeriodicidad(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

		String valor = sp.getString(
				context.getString(R.string.settings_novedades_periodicidad_id),
				context.getString(R.string.settings_novedades_periodicidad_default));

		// Returned as stored. Callers compare it with the settings_novedades_periodicidad_*
		// strings, so changing those resources changes which filter applies.
		return valor;
	}

	/**
	 * Indica si se muestra la vista expandida del listado de comic.
	 * @param context Context del que obtiene los recursos.
	 * @return True cuando se debe mostrar la vista expandida.
	 */
	public static Boolean getListaLecturaExpandida(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

		// The default comes from a string resource through Boolean.valueOf, so anything other than
		// "true" (any case) means false.
		boolean valor = sp.getBoolean(
				context.getString(R.string.settings_listaLectura_expandida_id),
				Boolean.valueOf(context.getString(R.string.settings_listaLectura_expandida_default)));

		return Boolean.valueOf(valor);
	}

	/**
     * Obtiene la visibilidad del imprint, editorial o grupo en el listado de comic de la web.
     * Si no sabe si es visible, lo considera como visible.
	 * @param context Context del que obtiene los recursos.
     * @param editorial Imprint, editorial o grupo que se está preguntando.
	 * @return True si la editorial es visible.
	 */
	public static Boolean getNovedadesEditorial(Context context, Editorial editorial) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

		// The publisher's short name is the preference key itself, and unknown publishers count as
		// visible. Publishers sharing a short name share the flag.
		boolean visible = sp.getBoolean(editorial.getNombreCorto(), true);

		return visible;
	}

}

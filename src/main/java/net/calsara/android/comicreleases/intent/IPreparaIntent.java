package net.calsara.android.comicreleases.intent;

import android.content.Context;
import android.content.Intent;

/**
 * Interfaz para ser utilizado por cualquiera objeto que necesite preparar un
 * intent para invocar otra actividad.
 * 
 */
public interface IPreparaIntent {
	/**
	 * Builds the intent that starts another activity. It may throw, so callers must handle the
	 * failure.
	 */
	public Intent preparaIntent(Context pContext) throws Exception;
}

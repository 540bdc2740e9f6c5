package net.calsara.android.comicreleases.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Abre la página de la aplicación en la tienda para valorarla.
 */
public class RateIntent implements IPreparaIntent {

	@Override
	public Intent preparaIntent(Context pContext) throws Exception {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pContext.getPackageName()));
	}
}

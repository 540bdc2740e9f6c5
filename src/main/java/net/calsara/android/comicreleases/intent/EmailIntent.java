/*
 * Builds a send intent aimed at the app's contact address, with the app name as subject. The
 * recipient goes in a one-element array because EXTRA_EMAIL takes a String array.
 */
package net.calsara.android.comicreleases.intent;

import android.content.Context;
import android.content.Intent;

import net.calsara.android.comicreleases.R;

/**
 * Prepara un correo a la dirección de contacto de la aplicación.
 */
public class EmailIntent implements IPreparaIntent {

	@Override
	public Intent preparaIntent(Context pContext) throws Exception {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { pContext.getString(R.string.contacto_email) });
		intent.putExtra(Intent.EXTRA_SUBJECT, pContext.getString(R.string.app_name));
		return intent;
	}
}

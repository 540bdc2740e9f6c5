/*
 * Sustituto de Google Analytics (com.google.android.gms.analytics), que ningún repositorio sirve
 * aquí: no envía nada a ningún sitio, solo escribe en el log cada hit que recibe.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private String pantalla;

	public void setScreenName(String pPantalla) {
		pantalla = pPantalla;
	}

	public void send(Map<String, String> pHit) {
		Log.i("Analytics", "pantalla=" + pantalla + " " + pHit);
	}
}

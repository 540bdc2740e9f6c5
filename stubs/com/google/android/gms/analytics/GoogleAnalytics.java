/*
 * Sustituto de Google Analytics (com.google.android.gms.analytics), que ningún repositorio sirve
 * aquí: no envía nada a ningún sitio, solo escribe en el log cada hit que recibe.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private static final GoogleAnalytics INSTANCIA = new GoogleAnalytics();

	public static GoogleAnalytics getInstance(Context pContext) {
		return INSTANCIA;
	}

	/**
	 * @param pConfiguracion recurso xml con la configuración del tracker, que aquí no se lee.
	 */
	public Tracker newTracker(int pConfiguracion) {
		return new Tracker();
	}
}

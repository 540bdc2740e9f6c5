/*
 * Lists the four categories of tracked events, from loading releases to acting on a comic.
 */
package net.calsara.android.comicreleases.enumerados;

public enum EnumeradoCategoryTracker {
	CARGA_NOVEDADES,
	CARGA_NOVEDADES_PANTALLA_PRINCIPAL,
	CARGA_SERIE,
	ACCION_COMIC
}

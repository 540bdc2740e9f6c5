/*
 * A single constant naming the application-wide tracker.
 */
package net.calsara.android.comicreleases.enumerados;

public enum EnumeradoTracker {
	APP_TRACKER
}

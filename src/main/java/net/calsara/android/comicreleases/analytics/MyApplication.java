package net.calsara.android.comicreleases.analytics;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import net.calsara.android.comicreleases.R;
import net.calsara.android.comicreleases.enumerados.EnumeradoTracker;

/**
 * Application de la aplicación.
 *
 * Usada para opciones comunes a todas las actividades, así como otros parámetros globales de la aplicación.
 *
 *
 */
public class MyApplication extends Application {
    /** Mapa de instancias de Tracker. */
    HashMap<EnumeradoTracker, Tracker> mTrackers = new HashMap<>();

    /**
     * Obtiene el Tracker por defecto.
     *
     * @param trackerId
     *          Nombre del id de Tracker.
     * @return
     *          El Tracker.
     */
    synchronized public Tracker getTracker(final EnumeradoTracker trackerId) {
        // Synchronized so concurrent callers create at most one tracker per id.
        if (!mTrackers.containsKey(trackerId)) {

            final GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker tracker = null;

            // Only APP_TRACKER gets a tracker; any other id stores null, and because the key then
            // exists, later calls keep returning that null.
            if (EnumeradoTracker.APP_TRACKER == trackerId) {
                tracker = analytics.newTracker(R.xml.global_tracking);
            }

            mTrackers.put(trackerId, tracker);

        }
        return mTrackers.get(trackerId);
    }
}

package net.calsara.android.comicreleases.analytics;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import net.calsara.android.comicreleases.enumerados.EnumeradoCategoryTracker;
import net.calsara.android.comicreleases.enumerados.EnumeradoTracker;

/**
 * Manager de GoogleAnalytics.
 *
 */
public class AnalyticsManager {

    /**
     * Envía el fragmento como página visitada.
     *
     * @param activity
     *          La actividad para obtener el tracker asociado a ella.
     * @param fragment
     *          Fragmento visitado.
     */
    public static void sendFragment(final Activity activity, final Fragment fragment) {
        // The application object must be a MyApplication, or this cast throws.
        final Tracker t = ((MyApplication) activity.getApplication()).getTracker(EnumeradoTracker.APP_TRACKER);
        // The canonical class name is sent as the screen name, so moving or renaming a fragment
        // class changes what is reported.
        t.setScreenName(fragment.getClass().getCanonicalName());
        t.send(new HitBuilders.AppViewBuilder().build());
    }


    /**
     * Crea un evento asociado al acceso de un botón, etc.
     *
     * @param activity
     *          La actividad para obtener el tracker asociado a ella.
     * @param categoria
     *          Categoría de la acción.
     * @param accion
     *          Acción realizada.
     */
    public static void sendEvent(final Activity activity, final EnumeradoCategoryTracker categoria,
            final String accion) {
        final Tracker t = ((MyApplication) activity.getApplication()).getTracker(EnumeradoTracker.APP_TRACKER);
        // The action repeats the category: with category C and accion "buscar" it is "C - buscar".
        t.send(new HitBuilders.EventBuilder().setCategory(categoria.toString()).setAction(categoria + " - " + accion)
                .build());
    }

}

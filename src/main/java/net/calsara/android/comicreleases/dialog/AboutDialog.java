/*
 * Shows an about dialog with the application logo scaled to the screen and the installed version
 * name. onCreate sets the content view first, so the logo and version views can be found. The logo
 * drawable is resolved by resource name and sized by Utilidades.asignaImagen with the display
 * metrics and a factor of 0.5f. If the package lookup fails, the error is logged and the version
 * label is set to an empty string.
 */
package net.calsara.android.comicreleases.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import net.calsara.android.comicreleases.R;
import net.calsara.android.comicreleases.utils.Utilidades;

/**
 * Acerca de.
 * 
 * 
 */
public class AboutDialog extends Dialog {
    /** Actividad. */
    private Activity activity;

    /**
     * Constructor por defecto.
     * 
     * @param activity
     *            Actividad asociada.
     */
    public AboutDialog(final Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // This must run before any findViewById call, which would find no views otherwise.
        setContentView(R.layout.dialog_about);

        // Logo.
        final ImageView viewLogo = (ImageView) findViewById(R.id.about_logo);
        final int idLogo = activity.getResources().getIdentifier("icono_comic", "drawable", activity.getPackageName());
        final Drawable drawable = activity.getResources().getDrawable(idLogo);

        // Carga de las dimensiones de la pantalla
        final DisplayMetrics dm = new DisplayMetrics();
        // Fills dm with the default display's metrics, which asignaImagen uses for scaling.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Utilidades.asignaImagen(drawable, viewLogo, dm, 0.5f);

        // Versión
        String versionName = "";
        try {
            // Flags of 0 ask only for the basic package information, which includes versionName.
            final PackageInfo pinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Error", "Ha ocurrido un error", e);
        }

        final TextView versionLabel = (TextView) findViewById(R.id.about_version);
        versionLabel.setText(versionName);
    }
}

package net.calsara.android.comicreleases.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.calsara.android.comicreleases.R;
import net.calsara.android.comicreleases.dto.SerieDTO;
import net.calsara.android.comicreleases.utils.Utilidades;

/**
 * Adaptador para los grupos a mostrar en el menú lateral.
 *
 */
public class GroupListAdapter extends ArrayAdapter<SerieDTO> {
    /** Actividad. */
    private Activity activity;

    /** Datos. */
    private SerieDTO[] datos;

    /** Indica si está expandido o no. */
    private boolean expandido;

    /**
     * Constructor del adaptador.
     *
     * @param activity
     *            Actividad.
     * @param datos
     *            Datos.
     * @param expandido
     *            Indica si está expandido o no.
     */
    public GroupListAdapter(final Activity activity, final SerieDTO[] datos, final boolean expandido) {
        super(activity, R.layout.listitem_group, datos);
        this.activity = activity;
        this.datos = datos;
        this.expandido = expandido;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View layout = convertView;
        final ViewHolder viewHolder;

        // Carga de las dimensiones de la pantalla
        final DisplayMetrics dm = new DisplayMetrics();
        // Screen metrics are read on every getView call, recycled rows included, and drive the
        // icon sizing below.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Only freshly inflated rows get a ViewHolder, so a recycled row's tag is always a holder
        // built here.
        if (layout == null) {
            final LayoutInflater inflater = activity.getLayoutInflater();
            layout = inflater.inflate(R.layout.listitem_group, null);

            viewHolder = new ViewHolder();
            viewHolder.nombre = (TextView) layout.findViewById(R.id.item_group_nombre);
            viewHolder.editorial = (ImageView) layout.findViewById(R.id.item_group_editorial);

            layout.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) layout.getTag();
        }

        final SerieDTO serieActual = datos[position];

        // Nombre de la serie
        String valorNombre = serieActual.getNombre();
        // A null name becomes empty so the bold text never shows "null".
        if (valorNombre == null) {
            valorNombre = "";
        }

        // Cantidad de cómics
        final Integer cantidad = serieActual.getCantidadComics();
        // A count of 5 gives " (5)" and a null count gives " ()"; the name goes into the markup as
        // is, so tag characters in it are parsed as HTML.
        final String strCantidad = String.format(" (%s)", cantidad != null ? cantidad.toString() : "");

        // Asignación de nombre y cantidad de cómics
        viewHolder.nombre.setText(Html.fromHtml("<b>" + valorNombre + "</b>" + strCantidad));

        // Imagen de la editorial
        final int idImagenEditorial = activity.getResources().getIdentifier(serieActual.getEditorial().getIcono(),
                "drawable", activity.getPackageName());
        // The series must have an editorial, whose icon name is looked up as a drawable on each
        // bind.
        final Drawable drawImagenEditorial = activity.getResources().getDrawable(idImagenEditorial);
        // Same sizing helper as the about dialog logo, here with 0.1f where that uses 0.5f.
        Utilidades.asignaImagen(drawImagenEditorial, viewHolder.editorial, dm, 0.1f);
        viewHolder.editorial.setContentDescription(serieActual.getEditorial().getNombre());

        // Fila marcada o no.
        if (expandido) {
            // Both branches set the colour because a recycled row keeps its old background;
            // expandido is fixed per adapter, so every row gets the same colour.
            layout.setBackgroundColor(activity.getResources().getColor(R.color.menuMarcado));
        } else {
            layout.setBackgroundColor(activity.getResources().getColor(R.color.menu));
        }

        return layout;
    }


    /**
     * Wrapper del elemento de la lista de Grupos.
     */
    static class ViewHolder {
        TextView nombre;
        ImageView editorial;
    }
}

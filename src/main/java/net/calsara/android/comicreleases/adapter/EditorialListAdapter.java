/*
 * Shows each Editorial as an image button in a list row. The button's drawable is looked up by the
 * name from getIcono, and its content description is the publisher's name. getView reuses rows
 * through a ViewHolder stored in the row's tag. It also gives each button a CustomClickListener
 * holding that row's Editorial. A click calls navegacion, which puts the Editorial in a Bundle and
 * asks the activity to show NovedadesFragment titled with the publisher's name; any exception
 * there is logged and shown as a short toast.
 */
package net.calsara.android.comicreleases.adapter;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Toast;

import net.calsara.android.comicreleases.R;
import net.calsara.android.comicreleases.activity.AbstractBaseActivity;
import net.calsara.android.comicreleases.fragment.NovedadesFragment;
import net.calsara.android.comicreleases.modelo.entity.Editorial;

/**
 * Adaptador para los elementos de tipo Editorial.
 *
 */
public class EditorialListAdapter extends ArrayAdapter<Editorial> {
    /** Actividad. */
    AbstractBaseActivity activity;

    /** Datos. */
    Editorial[] datos;

    /**
     * Constructor del adaptador.
     *
     * @param activity
     *            Actividad.
     * @param datos
     *            Datos.
     */
    public EditorialListAdapter(final AbstractBaseActivity activity, final Editorial[] datos) {
        super(activity, R.layout.listitem_editorial, datos);
        this.activity = activity;
        // getView reads rows straight from this array, not through getItem; it is the same array
        // given to the superclass.
        this.datos = datos;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View layout = convertView;
        final ViewHolder viewHolder;

        // A null convertView means no recycled row is available, so only then is the layout
        // inflated and the button looked up once.
        if (layout == null) {
            final LayoutInflater inflater = activity.getLayoutInflater();
            layout = inflater.inflate(R.layout.listitem_editorial, null);

            viewHolder = new ViewHolder();
            viewHolder.boton = (ImageButton) layout.findViewById(R.id.item_editorial_boton);

            layout.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder in the tag, so no findViewById call is
            // repeated.
            viewHolder = (ViewHolder) layout.getTag();
        }

        final Editorial editorialActual = datos[position];

        // Asignación de imagen
        viewHolder.boton.setImageResource(activity.getResources().getIdentifier(editorialActual.getIcono(), "drawable",
                activity.getPackageName()));
        // The button shows only an image, so the name is its accessible text.
        viewHolder.boton.setContentDescription(editorialActual.getNombre());

        // Listener para enlace con cómics de la editorial
        viewHolder.boton.setOnClickListener(new CustomClickListener(editorialActual));

        return layout;
    }


    /**
     * Lanza el fragmento, pasándole una editorial por bundle.
     *
     * @param editorial
     *          Editorial.
     */
    private void navegacion(final Editorial editorial) {
        try {
            // Se muestran los cómics de esta editorial
            final Bundle bundle = new Bundle();
            // The Editorial travels in the Bundle as a Serializable under the key "EDITORIAL".
            bundle.putSerializable("EDITORIAL", editorial);
            activity.asignaFragment(activity, editorial.getNombre(), NovedadesFragment.class, bundle);
        } catch (Exception e) {
            Log.e("Error", "Error al cargar los cómics pendientes", e);
            Toast.makeText(activity, activity.getString(R.string.editoriales_cargaError), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Listener para enlace con cómics de la editorial.
     */
    class CustomClickListener implements View.OnClickListener {
        /**
         * Every getView call sets a new listener holding the current row's Editorial, so a
         * recycled button never opens the publisher of its previous row.
         */
        Editorial editorial;

        public CustomClickListener(final Editorial editorial) {
            this.editorial = editorial;
        }

        @Override
        public void onClick(final View v) {
            navegacion(editorial);
        }
    }


    /**
     * Wrapper del elemento de la lista de Editoriales.
     */
    static class ViewHolder {
        ImageButton boton;
    }
}

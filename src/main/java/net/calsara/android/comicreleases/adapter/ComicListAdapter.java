package net.calsara.android.comicreleases.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calsara.android.comicreleases.R;
import net.calsara.android.comicreleases.activity.AbstractBaseActivity;
import net.calsara.android.comicreleases.analytics.AnalyticsManager;
import net.calsara.android.comicreleases.dto.ComicDTO;
import net.calsara.android.comicreleases.enumerados.EnumeradoCategoryTracker;
import net.calsara.android.comicreleases.enumerados.EnumeradoEditoriales;
import net.calsara.android.comicreleases.fragment.PasarelaImagenesFragment;
import net.calsara.android.comicreleases.fragment.SerieFragment;
import net.calsara.android.comicreleases.fragment.WebFragment;
import net.calsara.android.comicreleases.modelo.ApplicationDataContext;
import net.calsara.android.comicreleases.modelo.dao.ComicDao;
import net.calsara.android.comicreleases.modelo.dao.SerieDao;
import net.calsara.android.comicreleases.modelo.entity.Comic;
import net.calsara.android.comicreleases.modelo.entity.Serie;
import net.calsara.android.comicreleases.utils.ImageManager;
import net.calsara.android.comicreleases.utils.Utilidades;

/**
 * Shows one row per comic and handles the context menu actions on a comic. The action helpers are
 * static and keep the database and the shown DTOs in step.
 */
public class ComicListAdapter extends ArrayAdapter<ComicDTO> {

	// Menú seguimiento
	private static final int MENU_SEGUIR = 0;
	/**
	 * These ids must match MenuAcciones. The menu is built with the enum ids, but
	 * selectContextMenu switches on these constants.
	 */
	private static final int MENU_PENDIENTE = 2;
	private static final int MENU_LEIDO = 4;

	// Menú otras acciones
	private static final int MENU_SERIE = 6;
	private static final int MENU_WEB = 7;
	private static final int MENU_PASARELA = 8;

	private AbstractBaseActivity activity;
	private ComicDTO[] datos;
	/**
	 * Static, so each construction replaces the map for all callers. marcaSeguimiento and
	 * desmarcaSeguimiento update the comics of the last-built adapter, so the caller builds the
	 * adapter of the selected comic's list first.
	 */
	private static Map<String, List<ComicDTO>> mapaSeries;

	// Tamaño (en pulgadas) de la imagen del cómic
	private static final Float pulgadasComic = 1.0f;

	/**
	 * Indexes comics by series name so follow actions can reach every shown number of a series.
	 */
	public ComicListAdapter(AbstractBaseActivity activity, ComicDTO[] datos) {
        super(activity, R.layout.listitem_comic, datos);
        this.activity = activity;
        this.datos = datos;

        mapaSeries = new HashMap<String, List<ComicDTO>>();

        for(ComicDTO comic : datos) {
        	String clave = comic.getNombre();
        	List<ComicDTO> listaSeries;

        	if(mapaSeries.containsKey(clave)) {
        		listaSeries = mapaSeries.get(clave);
        	} else {
        		listaSeries = new ArrayList<ComicDTO>();
        		mapaSeries.put(clave, listaSeries);
			}

        	listaSeries.add(comic);
        }
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // convertView is not reused; every call inflates a fresh row and holder.
        View fila = activity.getLayoutInflater().inflate(R.layout.listitem_comic, null);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.titulo = (TextView)fila.findViewById(R.id.item_novedades_titulo);
        viewHolder.imagen = (ImageView)fila.findViewById(R.id.item_novedades_imagen);
        viewHolder.autor = (TextView) fila.findViewById(R.id.item_novedades_autor);
        viewHolder.lanzamiento = (TextView)fila.findViewById(R.id.item_novedades_lanzamiento);
        viewHolder.editorial = (ImageView)fila.findViewById(R.id.item_novedades_editorial_img);
        fila.setTag(viewHolder);

        ComicDTO comicActual = datos[position];
        String valorTitulo = comicActual.getTitulo();
        String valorUrlImagen = comicActual.getUrlImagen();

        StringBuilder autores = new StringBuilder("");
        List<String> valorAutor = comicActual.getAutor();
        if(valorAutor!=null) {
			for(String autor : valorAutor) {
				// Joins authors with ", ", so ["A", "B"] gives "A, B". A null list leaves the
				// field empty.
				if(autores.length()!=0){
					autores.append(", ");
				}
				autores.append(autor);
			}
        }

        // Avoids the literal "null" that string concatenation would put into the bold markup
        // below.
        if(valorTitulo == null) {
        	valorTitulo = "";
        }

        if(comicActual.isSeguimiento()) {
        	valorTitulo = "<b>"+valorTitulo+"</b>";
        }

        viewHolder.titulo.setText(Html.fromHtml(valorTitulo));
        viewHolder.autor.setText(Html.fromHtml(autores.toString()));

        viewHolder.lanzamiento.setText(Utilidades.formateaFecha(comicActual.getFechaLanzamiento(), activity));

	    // Clears the cover first, so the row shows no image until the threaded fetch sets it.
	    Utilidades.asignaImagen(null,viewHolder.imagen, displayMetrics, pulgadasComic);
	    ImageManager.fetchDrawableOnThread(valorUrlImagen, viewHolder.imagen, displayMetrics, pulgadasComic);

	    // Precedence: leído wins. A followed, numbered comic that is not pending gets the plain
	    // colour. Any other followed comic, including pending or unnumbered ones, gets the follow
	    // colour.
	    if(comicActual.isSeguimiento()) {
	    	if(comicActual.isLeido()) {
		    	fila.setBackgroundColor(activity.getResources().getColor(R.color.comicLeido));
	    	} else if(!comicActual.isPendiente() && comicActual.getNumero()!=null) {
	    		fila.setBackgroundColor(activity.getResources().getColor(R.color.comic));
	    	} else {
	    		// El 'pendiente de leer' se muestra igual que el seguimiento
		    	fila.setBackgroundColor(activity.getResources().getColor(R.color.comicSeguimiendo));
	    	}
	    } else {
	    	fila.setBackgroundColor(activity.getResources().getColor(R.color.comic));
	    }

	    // The editorial's icon name must match a drawable resource. getIdentifier returns 0
	    // otherwise, and getDrawable then throws.
	    int idImagenEditorial = activity.getResources().getIdentifier(comicActual.getEditorial().getIcono(), "drawable", activity.getPackageName());
	    Drawable drawImagenEditorial = activity.getResources().getDrawable( idImagenEditorial );
	    Utilidades.asignaImagen(drawImagenEditorial, viewHolder.editorial, displayMetrics, .1f);
	    viewHolder.editorial.setContentDescription(comicActual.getEditorial().getNombre());

        return fila;
    }


	static class ViewHolder {
        TextView titulo;
        ImageView imagen;
        TextView autor;
        TextView lanzamiento;
        ImageView editorial;
    }


	/**
	 * Group ids used when adding items; the follow group holds seguir, pendiente and leído.
	 */
	enum MenuGrupos {
		SEGUIMIENTO(0),
		OTROS(1);

		private int idGrupo;
		MenuGrupos(int idGrupo) {
			this.idGrupo=idGrupo;
		}

		public int getIdGrupo() {
			return idGrupo;
		}
	}

	/**
	 * Ids double as item order, so the menu lists actions in this order.
	 */
	enum MenuAcciones {
		SEGUIR(0),
		COMIC_PENDIENTE(2),
		LEIDO(4),
		OTROS_COMICS(6),
		WEB(7),
		PASARELA(8);

		private int idAccion;
		MenuAcciones(int idAccion) {
			this.idAccion=idAccion;
		}

		public int getIdAccion() {
			return idAccion;
		}
	}


	/**
     * Muestra el menú contextual al mantener pulsado un cómic
     * @param listaComics
     * @param activity
     * @param menu
     * @param view
     * @param menuInfo
     */
    public static void onCreateContextMenu( List<ComicDTO> listaComics, Activity activity, ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        // info.position indexes listaComics, so the list must be in the same order as the
        // adapter's rows.
        ComicDTO comicActual = listaComics.get(info.position);

        showContextMenu(activity, menu, comicActual);
    }


    public static void showContextMenu(Activity activity, ContextMenu menu, ComicDTO comicActual) {
        menu.setHeaderTitle(comicActual.getTitulo());

    	try {
    		// valueOf throws for a short name that is no EnumeradoEditoriales constant. The catch
    		// then logs, and the menu shows only the title.
    		EnumeradoEditoriales configuracionEditorial = EnumeradoEditoriales.valueOf(comicActual.getEditorial().getNombreCorto());

    		// Follow actions need a numbered comic. Pendiente and leído are offered only once the
    		// series is followed, each ticked from the comic's current flags.
    		if(configuracionEditorial.isSeguir() && comicActual.getNumero()!= null) {
	    		menu.setGroupCheckable(MenuGrupos.SEGUIMIENTO.getIdGrupo(), true, false);

	    		MenuItem itemSeguir = menu.add(MenuGrupos.SEGUIMIENTO.getIdGrupo(), MenuAcciones.SEGUIR.getIdAccion(), MenuAcciones.SEGUIR.getIdAccion(), activity.getString(R.string.novedades_menu_seguir));
	    		itemSeguir.setCheckable(true);
	         	itemSeguir.setChecked(comicActual.isSeguimiento());

	    		if(comicActual.isSeguimiento()) {
		    		MenuItem itemPendiente = menu.add(MenuGrupos.SEGUIMIENTO.getIdGrupo(), MenuAcciones.COMIC_PENDIENTE.getIdAccion(), MenuAcciones.COMIC_PENDIENTE.getIdAccion(), activity.getString(R.string.novedades_menu_pendiente));
		    		MenuItem itemLeido = menu.add(MenuGrupos.SEGUIMIENTO.getIdGrupo(), MenuAcciones.LEIDO.getIdAccion(), MenuAcciones.LEIDO.getIdAccion(), activity.getString(R.string.novedades_menu_leido));

			        itemPendiente.setCheckable(true);
			        itemPendiente.setChecked(comicActual.isPendiente());
			        itemLeido.setCheckable(true);
			        itemLeido.setChecked(comicActual.isLeido());
	    		}
    		}

    		if (configuracionEditorial.isOtrosComics()) {
    			menu.add(MenuGrupos.OTROS.getIdGrupo(), MenuAcciones.OTROS_COMICS.getIdAccion(), MenuAcciones.OTROS_COMICS.getIdAccion(), activity.getString(R.string.novedades_menu_serie));
    		}

    		if (configuracionEditorial.isWeb()) {
    			menu.add(MenuGrupos.OTROS.getIdGrupo(), MenuAcciones.WEB.getIdAccion(), MenuAcciones.WEB.getIdAccion(), activity.getString(R.string.novedades_menu_web));
    		}

    		if(configuracionEditorial.isPasarelaImagenes()) {
    			menu.add(MenuGrupos.OTROS.getIdGrupo(), MenuAcciones.PASARELA.getIdAccion(), MenuAcciones.PASARELA.getIdAccion(), activity.getString(R.string.novedades_menu_pasarela));
    		}

    	} catch(Exception e) {
    		Log.e("Error", activity.getString(R.string.novedades_marcaError) , e);
    	}
    }


    /**
     * Acciones a realizar pulsado sobre un cómic del menú contextual
     * @param listaComics
     * @param activity
     * @param item
     * @param dataContext
     * @param viewLista
     * @return
     */
    public static boolean onContextItemSelected( List<ComicDTO> listaComics, Activity activity, final MenuItem item, ApplicationDataContext dataContext, final AbsListView viewLista) {
    	final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        final ComicDTO comicSeleccionado = listaComics.get(info.position);
        final int menuItemId = item.getItemId();

        selectContextMenu((AbstractBaseActivity)activity, dataContext, viewLista, comicSeleccionado, item, menuItemId);

        return true;
    }


    /**
     * Runs the action for menuItemId on comicSeleccionado. It redraws viewLista after the follow
     * actions and sends an analytics event for any known action.
     */
    public static void selectContextMenu(final AbstractBaseActivity activity, ApplicationDataContext dataContext, final AbsListView viewLista, final ComicDTO comicSeleccionado, final MenuItem item, final int menuItemId) {
		// Toggles first so isChecked() below reads the state the user just chose rather than the
		// one shown.
		item.setChecked(!item.isChecked()); // Necesario para poner el 'tic' correcto

    	try {
    		MenuAcciones accion = null;

    		switch(menuItemId) {
			case MENU_SEGUIR:
				accion = MenuAcciones.SEGUIR;
				if(item.isChecked()) {
								marcaSeguimiento(comicSeleccionado, dataContext);
	        	} else {
	        		desmarcaSeguimiento(comicSeleccionado, dataContext);
	        	}
				repintarLista(viewLista);
				break;


			case MENU_PENDIENTE:
				accion = MenuAcciones.COMIC_PENDIENTE;
				if(item.isChecked()) {
					marcaComicPendiente(comicSeleccionado, dataContext);
	        	} else {
	        		desmarcaComicPendiente(comicSeleccionado, dataContext);
	        	}
				repintarLista(viewLista);
				break;

			case MENU_LEIDO:
				accion = MenuAcciones.LEIDO;
				if(item.isChecked()) {
					// Reading implies following. marcaSeguimiento runs first and also sets
					// pendiente on this comic and on its series' shown comics; marcaLeido then
					// adds leído.
					if(!comicSeleccionado.isSeguimiento()) {
						// En caso de marcar un cómic como leído y no estar siendo seguido lo marco antes como en seguimiento
						marcaSeguimiento(comicSeleccionado, dataContext);
					}
					marcaLeido(comicSeleccionado, dataContext);
	        	} else {
	        		desmarcaLeido(comicSeleccionado, dataContext);
	        	}
				repintarLista(viewLista);
				break;

			case MENU_SERIE:
				accion = MenuAcciones.OTROS_COMICS;
				navegaSerie(activity, comicSeleccionado);
				break;

			case MENU_WEB:
				accion = MenuAcciones.WEB;
				navegaDetalle(activity, comicSeleccionado);
				break;

			case MENU_PASARELA:
				accion = MenuAcciones.PASARELA;
				navegaPasarela(activity, comicSeleccionado);
				break;
			}

    		// Unknown ids leave accion null, so nothing is sent to analytics.
    		if(accion!=null) {
				AnalyticsManager.sendEvent(activity, EnumeradoCategoryTracker.ACCION_COMIC, accion.toString());
    		}

		} catch(Exception e) {
			// Any failure, including one from the database calls, is logged and shown as a toast.
			Log.e("Error", activity.getString(R.string.novedades_marcaError) , e);
			Toast.makeText(activity, activity.getString(R.string.novedades_marcaError), Toast.LENGTH_SHORT).show();
		}
 	}

	/**
	 * Repinta el listado de comics
	 * @param viewLista
	 */
	private static void repintarLista(AbsListView viewLista) {
        // Notifies whichever adapter type the list holds, so rows redraw with the changed DTO
        // flags.
        if(viewLista.getAdapter() instanceof BaseAdapter) {
        	((BaseAdapter) viewLista.getAdapter()).notifyDataSetChanged();
        } else if(viewLista.getAdapter() instanceof BaseExpandableListAdapter) {
        	((BaseExpandableListAdapter) viewLista.getAdapter()).notifyDataSetChanged();
        }
		viewLista.invalidate();
	}

	/**
	 * Muestra detalle de la página web de un cómic
	 * @param activity
	 * @param seleccionado
	 * @throws Exception
	 */
	private static void navegaDetalle( AbstractBaseActivity activity, ComicDTO seleccionado) throws Exception {
    	String url = seleccionado.getUrl();
    	String titulo = seleccionado.getTitulo();

    	Bundle bundle = new Bundle();
    	bundle.putString("URL", url);
    	bundle.putString("TITULO", titulo);

    	activity.asignaFragment(activity, titulo, WebFragment.class, bundle);
	}

	/**
	 * Muestra listado de todos los números posibles para una serie
	 * @param activity
	 * @param seleccionado
	 * @throws Exception
	 */
	private static void navegaSerie(AbstractBaseActivity activity, ComicDTO seleccionado) throws Exception {
    	Bundle bundle = new Bundle();
    	bundle.putSerializable("COMIC", seleccionado);
    	activity.asignaFragment(activity, seleccionado.getNombre(), SerieFragment.class, bundle);
	}

	/**
	 * Navega hacia la pasarela de imágenes
	 * @param activity
	 * @param seleccionado
	 * @throws Exception
	 */
	private static void navegaPasarela(AbstractBaseActivity activity, ComicDTO seleccionado) throws Exception {
		String titulo = seleccionado.getTitulo();

    	Bundle bundle = new Bundle();
    	bundle.putSerializable("COMIC", seleccionado);
    	bundle.putString("TITULO", titulo);
    	activity.asignaFragment(activity, titulo, PasarelaImagenesFragment.class, bundle);
	}

	/**
	 * Marca una serie como "en seguimiento"
	 *   Guarda la serie como seguimiento
	 *   Guarda el comic si tiene número
	 *   Marca el comic como seguimiento y pendiente
	 *   Marca todos los comics de esa serie en pantalla como seguimiento
	 * @param comicDTO
	 * @param dataContext
	 * @throws Exception
	 */
	private static void marcaSeguimiento(ComicDTO comicDTO, ApplicationDataContext dataContext) throws Exception {

		// Creación de la serie
		Serie serie = new Serie(comicDTO.getNombre(), comicDTO.getEditorial(), Boolean.valueOf(true));
		// altaSerie's return value is used as the comic's parent series.
		serie = SerieDao.altaSerie(dataContext, serie);


		// Comics without número are not stored; only the shown flags change.
		if(comicDTO.getNumero()!= null) {
			    // Creación del comic (evitando los comics sin número)
				Comic comic = new Comic(serie, comicDTO.getNumero(), comicDTO.getUrlImagen(), comicDTO.getUrl(), "", comicDTO.getFechaLanzamiento(), Boolean.valueOf(false));
				ComicDao.altaComic(dataContext, comic);
		}

	    comicDTO.setSeguimiento(true);
	    comicDTO.setPendiente(true);


		// Marco también todos los comics de esa serie en pantalla como seguimiento
		List<ComicDTO> comics = mapaSeries.get(comicDTO.getNombre());
		for( ComicDTO comicSerie : comics ) {
			comicSerie.setSeguimiento(true);
			comicSerie.setPendiente(true);
		}
	}

	/**
	 * Desmarca una serie como "en seguimiento"
	 * @param comicDTO
	 * @param dataContext
	 * @throws Exception
	 */
	private static void desmarcaSeguimiento(ComicDTO comicDTO, ApplicationDataContext dataContext) throws Exception{
			// Guardado de la serie sin seguimiento
			Serie serie = new Serie(comicDTO.getNombre(), comicDTO.getEditorial(), Boolean.valueOf(false));
			// Stores the series with follow false. Its stored comics are kept, and the shown
			// comics lose only seguimiento, keeping pendiente and leído.
			SerieDao.altaSerie(dataContext, serie);
			// Ojo: no estoy borrando los comics de esa serie
			comicDTO.setSeguimiento(false);

			// Marco también todos los comics de esa serie en pantalla como no seguimiento
			List<ComicDTO> comics = mapaSeries.get(comicDTO.getNombre());
			for( ComicDTO comicSerie : comics ) {
				comicSerie.setSeguimiento(false);
			}
	}

	/**
	 * Marca un cómic como pendiente de leer
	 * @param comicDTO
	 * @param dataContext
	 * @throws Exception
	 */
	private static void marcaComicPendiente(ComicDTO comicDTO, ApplicationDataContext dataContext) throws Exception{

		// Creación de la serie
		Serie serie = new Serie(comicDTO.getNombre(), comicDTO.getEditorial(), Boolean.valueOf(true));
		serie = SerieDao.altaSerie(dataContext, serie);

		if(comicDTO.getNumero()!= null) {
				// Creación del comic
				Comic comic = new Comic(serie, comicDTO.getNumero(), comicDTO.getUrlImagen(), comicDTO.getUrl(), "", comicDTO.getFechaLanzamiento(), Boolean.valueOf(false));
				ComicDao.altaComic(dataContext, comic);
		}

		comicDTO.setPendiente(true);
	}

	/**
	 * Desmarca un cómic como pendiente de leer
	 * @param comicDTO
	 * @param dataContext
	 * @throws Exception
	 */
	private static void desmarcaComicPendiente(ComicDTO comicDTO, ApplicationDataContext dataContext) throws Exception{

		// Creación de la serie
		Serie serie = new Serie(comicDTO.getNombre(), comicDTO.getEditorial(), Boolean.valueOf(true));
		// The series is saved as followed even while a pending mark is removed.
		serie = SerieDao.altaSerie(dataContext, serie);

		if(comicDTO.getNumero()!= null) {
				// Eliminación del comic
				Comic comic = new Comic(serie, comicDTO.getNumero(), comicDTO.getUrlImagen(), comicDTO.getUrl(), "", comicDTO.getFechaLanzamiento(), Boolean.valueOf(false));
				// Deletes by a Comic built from the same serie and número as when it was added.
				ComicDao.eliminaComic(dataContext, comic);
		}

		comicDTO.setPendiente(false);
	}


	/**
	 * Marca un comic como leído
	 * @param comicDTO
	 * @param dataContext
	 * @throws Exception
	 */
	private static void marcaLeido(ComicDTO comicDTO, ApplicationDataContext dataContext) throws Exception{
			// Creación de la serie
			Serie serie = new Serie(comicDTO.getNombre(), comicDTO.getEditorial(), Boolean.valueOf(true));
			serie = SerieDao.altaSerie(dataContext, serie);

		// Without número nothing is stored for the comic, and leído stays unset on the DTO.
		if(comicDTO.getNumero() != null) {
				// Creación del numero del comic
				Comic comic = new Comic(serie, comicDTO.getNumero(), comicDTO.getUrlImagen(), comicDTO.getUrl(), "", comicDTO.getFechaLanzamiento(), Boolean.valueOf(true));
				ComicDao.altaComic(dataContext, comic);
				comicDTO.setLeido(true);
		}
	}

	/**
	 * Desmarca un comic como leído
	 * @param comicDTO
	 * @param dataContext
	 * @throws Exception
	 */
	private static void desmarcaLeido(ComicDTO comicDTO, ApplicationDataContext dataContext) throws Exception{
		// Creación de la serie
		Serie serie = new Serie(comicDTO.getNombre(), comicDTO.getEditorial(), Boolean.valueOf(true));
		serie = SerieDao.altaSerie(dataContext, serie);

		if(comicDTO.getNumero() != null) {
				// Creación del numero del comic
				Comic comic = new Comic(serie, comicDTO.getNumero(), comicDTO.getUrlImagen(), comicDTO.getUrl(), "", comicDTO.getFechaLanzamiento(), Boolean.valueOf(false));
				// Unmarking leído rewrites the comic with leído false instead of deleting it.
				ComicDao.altaComic(dataContext, comic);
				comicDTO.setLeido(false);
		}
	}
}

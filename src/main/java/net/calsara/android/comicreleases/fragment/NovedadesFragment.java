/*
 * Shows one publisher's comic releases in a grid, optionally for one of the last four weeks.
 * onActivityCreated reads the publisher from the EDITORIAL argument, fills the data sets, sets the
 * title, builds the week selector and the progress dialog, then asks lanzaCargaDatos for a cached
 * load. lanzaCargaDatos starts a ComicNovedadesTask and hands it novedadesComics, semanaActual,
 * the dialog and the grid. The task lives in a static field so that a rebuilt fragment can
 * reattach its own views to a load still running. Context menus on the grid act on the loaded list
 * through ComicListAdapter's static methods.
 */
package net.calsara.android.comicreleases.fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

import net.calsara.android.comicreleases.R;
import net.calsara.android.comicreleases.adapter.ComicListAdapter;
import net.calsara.android.comicreleases.dto.ListadoComics;
import net.calsara.android.comicreleases.dto.SemanaLanzamiento;
import net.calsara.android.comicreleases.enumerados.EnumeradoEditoriales;
import net.calsara.android.comicreleases.modelo.ApplicationDataContext;
import net.calsara.android.comicreleases.modelo.entity.Editorial;
import net.calsara.android.comicreleases.task.ComicNovedadesTask;
import net.calsara.android.comicreleases.utils.Utilidades;

public class NovedadesFragment extends Fragment {
	
	private ApplicationDataContext dataContext;
	private ProgressDialog pDialog;

	/**
	 * The instance taken from the data context's publisher set, not the deserialized argument.
	 */
	private Editorial editorial;
	
	/**
	 * Created only if null, then shared by the task and by both context-menu handlers.
	 */
	private ListadoComics novedadesComics;
	/**
	 * Static, so lanzaCargaDatos allows one load at a time across every instance of this screen.
	 */
	private static ComicNovedadesTask comicTask;
	
	/**
	 * A week offset: 0 is the current week and each step back is one week earlier, down to -3; it
	 * starts at 0.
	 */
	private Integer semanaActual;
	
	private String titulo;
	
	private GridView viewLista;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_lista_comics, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle state) {
		super.onActivityCreated(state);
		
		setHasOptionsMenu(true);
		
        try {
        	Editorial editorialAux;
        	if (novedadesComics == null) {
        		novedadesComics = new ListadoComics();
        	}
        	
        	if (semanaActual == null) {
        		semanaActual = 0;
        	}
        	
        	viewLista = (GridView)getActivity().findViewById(R.id.lista_comics_lista);
        	
        	// Items open this context menu on a long press, and also on a tap through the listener
        	// set below.
        	registerForContextMenu(viewLista);
        	
    		if (dataContext == null) {
    			dataContext = new ApplicationDataContext(getActivity());
    		}
    		
    		dataContext.getComicSet().fill();
    		dataContext.getSerieSet().fill();
    		dataContext.getEditorialSet().fill();
        	
			editorialAux = (Editorial) getArguments().getSerializable("EDITORIAL");
			
			// indexOf matches with equals, so the argument must equal an entry in the freshly
			// filled set.
			int position = dataContext.getEditorialSet().indexOf(editorialAux);
			
			editorial = dataContext.getEditorialSet().get(position);

			getActivity().setTitle(calculaTitulo());			
        	
        	// Receives the deserialized copy, of which only the short name is read.
        	cargaDesplegableSemanas(editorialAux);

            if (pDialog == null) {
				pDialog = new ProgressDialog(getActivity());
			}
			
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setMessage(getString(R.string.novedades_carga));
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setMax(1);
			
			viewLista.setOnItemClickListener(new GridView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					getActivity().openContextMenu(v);
				}
			});
    		
        	// The first load is allowed to use the cache.
        	lanzaCargaDatos(true);
        } catch (Exception e) {
		    Log.e("Error", getString(R.string.novedades_cargaError), e);
		    
		    Toast.makeText(getActivity(), getString(R.string.novedades_cargaError), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void cargaDesplegableSemanas(Editorial editorialAux) {
		Spinner desplegableSemanas = (Spinner)getActivity().findViewById(R.id.lista_comics_semanas);
		// valueOf throws IllegalArgumentException for a short name with no matching constant; the
		// catch in onActivityCreated then logs it, shows the error toast, and no load starts.
		EnumeradoEditoriales configuracionEditorial = EnumeradoEditoriales.valueOf(editorialAux.getNombreCorto());
		
		if (configuracionEditorial.isSeleccionarSemana()) {
			// Muestra el menú de semanas.
			desplegableSemanas.setVisibility(View.VISIBLE);
			
			Date fechaMiercoles = Utilidades.calculaDiaSemana(new Date(), Calendar.WEDNESDAY);
			
			// Four weeks: with W the Wednesday Utilidades.calculaDiaSemana returns for today, the
			// entries carry increments 0, -1, -2 and -3 relative to W.
			SemanaLanzamiento[] semanas = new SemanaLanzamiento[4];
			
			for (int i = 0; i < 4; i++) {
				semanas[i] = new SemanaLanzamiento(fechaMiercoles, -i, getActivity());
			}
			
			ArrayAdapter<SemanaLanzamiento> adaptadorSemanas = new ArrayAdapter<SemanaLanzamiento>(getActivity(), android.R.layout.simple_spinner_item, semanas);
			adaptadorSemanas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			desplegableSemanas.setAdapter(adaptadorSemanas);
			// A spinner usually reports its initial selection too. While the first load is still
			// running, lanzaCargaDatos only hands it this screen's elements again.
			desplegableSemanas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {				 
		        @Override
		        public void onItemSelected(final AdapterView<?> adapter, final View view, final int pos, final long id) {
		        	SemanaLanzamiento semanaSeleccionada = (SemanaLanzamiento)adapter.getItemAtPosition(pos);
		        	
		        	// The chosen entry's increment becomes the week passed to the next task.
		        	semanaActual = semanaSeleccionada.getIncrementoSemana();

		        	// Lanza la tarea de carga
		        	lanzaCargaDatos(true);
		        } 

		        @Override
		        public void onNothingSelected(final AdapterView<?> arg0) {
		        	// No se hace nada
		        }
		    });
		} else {
			// Esconde el menú de semanas.
			desplegableSemanas.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    inflater.inflate(R.menu.novedades, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean resultado = false;
		
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.menu_refresh:
                // A refresh asks for a load that skips the cache.
                lanzaCargaDatos(false);
                break;

            default:
				resultado = super.onOptionsItemSelected(item);
                break;
        }
	    return resultado;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The menu is built from the list currently held in novedadesComics.
		ComicListAdapter.onCreateContextMenu(novedadesComics.getListaComics(), getActivity(), menu, v, menuInfo);
    }
	
	@Override
    public boolean onContextItemSelected(MenuItem item) {
    	return ComicListAdapter.onContextItemSelected(novedadesComics.getListaComics(), getActivity(), item, dataContext, viewLista);
    }
	
	/**
	 * A new load starts only when none exists or the last one finished. Otherwise the running load
	 * is handed this screen's elements, and the request is dropped, even a refresh that skips the
	 * cache.
	 */
	private synchronized void lanzaCargaDatos(Boolean usarCache) {
		if (comicTask == null || AsyncTask.Status.FINISHED.equals(comicTask.getStatus())) {
			// The week is captured when the task is built, so a week picked while a load is
			// running is only loaded by a later request.
			comicTask = new ComicNovedadesTask(usarCache,
											   novedadesComics,
											   semanaActual,
											   getActivity(),
											   pDialog,
											   dataContext,
											   viewLista);
			 
			// Runs for the single publisher this screen shows.
			comicTask.execute(editorial);
		} else {
			comicTask.setElementos(getActivity(), novedadesComics, viewLista, pDialog);
		}
	}
	
	private String calculaTitulo() {
		// With title string T and publisher name N, the result is "T N".
		return String.format("%s %s", getString(R.string.title_activity_novedades), editorial.getNombre());
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// Guarda el título de la aplicación
		if (titulo == null) {
			titulo = getActivity().getTitle().toString();
		}
		
		if (pDialog != null) {
			// Only the dialog is dismissed; the static task carries on and receives new elements
			// through lanzaCargaDatos.
			pDialog.dismiss();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Recupera el título de la aplicación
		if (titulo != null) {
			getActivity().setTitle(calculaTitulo());
		}
	}
}

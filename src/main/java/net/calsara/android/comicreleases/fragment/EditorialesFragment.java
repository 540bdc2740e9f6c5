/*
 * Shows the publishers enabled in settings as a grid and refreshes their release data in the
 * background. onActivityCreated fills series and comics, draws the grids through
 * dibujaEditorialesConfiguradas and prepares the progress dialog; onResume redraws them so that
 * settings changes show up. After each draw the editoriales field holds every enabled publisher,
 * and the refresh menu item hands that array to a new EditorialNovedadesTask. The task is kept in
 * a static field so that a rebuilt fragment can give its new dialog to a load that is still
 * running.
 */
package net.calsara.android.comicreleases.fragment;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.mobandme.ada.exceptions.AdaFrameworkException;

import java.util.ArrayList;
import java.util.List;

import net.calsara.android.comicreleases.R;
import net.calsara.android.comicreleases.activity.AbstractBaseActivity;
import net.calsara.android.comicreleases.activity.SettingsActivity;
import net.calsara.android.comicreleases.adapter.EditorialListAdapter;
import net.calsara.android.comicreleases.dialog.AboutDialog;
import net.calsara.android.comicreleases.modelo.ApplicationDataContext;
import net.calsara.android.comicreleases.modelo.entity.Editorial;
import net.calsara.android.comicreleases.task.EditorialNovedadesTask;
import net.calsara.android.comicreleases.utils.SettingsManager;

public class EditorialesFragment extends Fragment {

	/**
	 * Created in onActivityCreated and read both by dibujaEditorialesConfiguradas and by each
	 * refresh task.
	 */
	private ApplicationDataContext dataContext;
	/**
	 * Static, so it outlives this fragment instance; a fragment rebuilt after rotation finds the
	 * running task here and attaches its own dialog to it.
	 */
	private static EditorialNovedadesTask editorialTask;
	private ProgressDialog pDialog;
	/**
	 * Once dibujaEditorialesConfiguradas returns, holds every enabled publisher in nombreCorto
	 * order, including those shown in the remainder grid.
	 */
	protected Editorial[] editoriales;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_editoriales, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle state) {
		super.onActivityCreated(state);
		setHasOptionsMenu(true);
 
        try {
        	dataContext = new ApplicationDataContext(getActivity());
        	// Series and comics are filled here; publishers are filled inside
        	// dibujaEditorialesConfiguradas, sorted by short name.
        	dataContext.getSerieSet().fill();
        	dataContext.getComicSet().fill();
        	
        	// Carga en la variable editoriales las editoriales existentes y configuradas  
        	dibujaEditorialesConfiguradas();
            
            if (pDialog == null) {
				pDialog = new ProgressDialog(getActivity());
			}
			
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setMessage(getString(R.string.novedades_carga));
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setMax(1);
			
			//Si hay una tarea en ejecución actualizamos el diálogo al nuevo cargado al rotar la pantalla o cambio de actividad.
			if (editorialTask != null && !AsyncTask.Status.FINISHED.equals(editorialTask.getStatus())) {
				editorialTask.setElementos(pDialog);
			}
        } catch (AdaFrameworkException e) {
		    Log.e("Error", "Error al cargar las editoriales", e);
		    
		    Toast.makeText(getActivity(), getString(R.string.editoriales_cargaError), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    inflater.inflate(R.menu.editoriales, menu);
	    
	    super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean resultado = false;
		// The cast requires the host activity to extend AbstractBaseActivity; navigation and
		// dialogs are delegated to it.
		AbstractBaseActivity mainActivity = (AbstractBaseActivity) getActivity();
		
	    try {
	        // Handle item selection
		    switch (item.getItemId()) {
		    	case R.id.menu_pendiente:
		    		// Navega a la vista de pendiente de leer.
		    		mainActivity.asignaFragment(mainActivity, 
		    									mainActivity.getString(R.string.title_activity_pendiente), 
		    									ListaLecturaFragment.class,
		    									null);
		    		break;
		    		
	            case R.id.menu_refresh:
	                actualizaNovedadesEditoriales();
	                break;	                
	                
	            case R.id.menu_settings:
	            	mainActivity.navegaActivity(SettingsActivity.class, null);
	            	break;
	                
	            case R.id.menu_about:
	                mainActivity.abreDialog((mainActivity.getString(R.string.about_title)),
		            		AboutDialog.class);
	            	break;
	                
	            default:
	                resultado = super.onOptionsItemSelected(item);
	                break;
	        }
	    } catch (Exception e) {
	       // Any exception from the chosen action is only logged, and the method still returns
	       // resultado.
	       Log.e("Error", "Ha ocurrido un error", e);
	    }
	    return resultado;
	}
	
	protected void actualizaNovedadesEditoriales() {
		// Each refresh builds a new task, replaces the static reference and passes the current
		// dialog and data context.
		editorialTask = new EditorialNovedadesTask(getActivity(), pDialog, dataContext);
		// Sends the full enabled list, not only the main grid's share.
		editorialTask.execute(editoriales);
	}
	
	protected List<Editorial> dibujaEditorialesConfiguradas() throws AdaFrameworkException {
		// Equivalente   [SELECT * FROM Editorial ORDER BY nombreCorto]
		
  		dataContext.getEditorialSet().fill("nombreCorto");
  		
  		// Filled in the order fill returned, so the array stays sorted by nombreCorto.
  		List<Editorial> editorialesFiltradas = new ArrayList<Editorial>();
  		
        // Carga cada una de las editoriales 
        for (Editorial editorial : dataContext.getEditorialSet()) {
        	// Only publishers switched on in settings are kept; if none are, both grids get no
        	// items and the remainder grid is hidden.
        	if (SettingsManager.getNovedadesEditorial(getActivity(), editorial)) {
        		editorialesFiltradas.add(editorial);
        	}
        }
        
  		editoriales = editorialesFiltradas.toArray(new Editorial[editorialesFiltradas.size()]);
  		
  		GridView listaOpciones = (GridView)getActivity().findViewById(R.id.editoriales_lista);
  		
  		int numColumnas;
  		
  		// The column count comes from a separate setting for each orientation.
  		if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
  			numColumnas = SettingsManager.getPrincipalNumeroColumnasVertical(getActivity());
	    } else {
	    	numColumnas = SettingsManager.getPrincipalNumeroColumnasHorizontal(getActivity());
	    }
  		
  		listaOpciones.setNumColumns(numColumnas);
		
		// Worked example: 7 publishers in 3 columns give numResto 1, so the main grid shows the
		// first 6 as two full rows and the remainder grid shows the last one.
		int numResto = editoriales.length % numColumnas;
		
		Boolean mostrarResto = numResto != 0;
		
		// Stays null when the count divides evenly; it is only read inside the mostrarResto
		// branches.
		Editorial[] resto = null;
		
		if (mostrarResto) {
			resto = new Editorial[numResto];
			
			for (int i = 0; i < numResto; i++) {
				// Copies the last numResto entries and keeps them in name order.
				resto[i] = editoriales[editoriales.length - numResto + i];
			}
			
			Editorial[] editorialesAux = new Editorial[editoriales.length - numResto];
			
			for (int i = 0; i < editoriales.length - numResto; i++) {
				editorialesAux[i] = editoriales[i];
			}
			
			// The main grid gets only the full rows.
			editoriales = editorialesAux;
		}
  		
  		EditorialListAdapter adapter = new EditorialListAdapter((AbstractBaseActivity) getActivity(), editoriales);
  		
  		listaOpciones.setAdapter(adapter);
  		
  		GridView listaOpcionesResto = (GridView)getActivity().findViewById(R.id.editoriales_lista_resto);
		
		if (mostrarResto) {
			EditorialListAdapter adapterResto = new EditorialListAdapter((AbstractBaseActivity) getActivity(), resto);
			
			listaOpcionesResto.setAdapter(adapterResto);
			
			listaOpcionesResto.setVisibility(View.VISIBLE);
			
			// One column per leftover item, so the leftovers share a single row.
			listaOpcionesResto.setNumColumns(numResto);
		} else {
			// Hidden when every row is full, so a remainder from an earlier orientation or setting
			// does not stay on screen.
			listaOpcionesResto.setVisibility(View.GONE);
		}

        // actualizaNovedadesEditoriales refreshes every enabled publisher, the second grid included.
        editoriales = editorialesFiltradas.toArray(new Editorial[editorialesFiltradas.size()]);

        // The callers shown here ignore the returned list and rely on the editoriales field
        // instead.
        return editorialesFiltradas;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		getActivity().setTitle(getActivity().getString(R.string.title_activity_novedades)); 
		
        try {
			// On first start this follows the draw in onActivityCreated, so the grids are built
			// twice; later resumes pick up changes made in settings.
			dibujaEditorialesConfiguradas();
		} catch (Exception e) {
			Log.e("Error", "Ha ocurrido un error", e);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		
		if (pDialog != null) {
			// Only the dialog is dismissed; the static task keeps running and is handed a fresh
			// dialog in the next onActivityCreated.
			pDialog.dismiss();
		}
	}
}

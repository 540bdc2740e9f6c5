/*
 * Lists the stored comics as an expandable list, showing followed series and unread issues by
 * default. onActivityCreated fills comics, series and publishers, copies the comics into
 * listaComicCompleta and passes them to pintaLista. pintaLista filters and sorts them, then wraps
 * them in a new ComicExpandListAdapter. The options menu re-runs pintaLista on the same copy with
 * other filters, and calculaAgrupacion matches the groups to the expansion setting after each
 * redraw and on resume. Tapping an entry opens its context menu, whose creation and handling are
 * left to the adapter.
 */
package net.calsara.android.comicreleases.fragment;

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
import android.widget.ExpandableListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.calsara.android.comicreleases.R;
import net.calsara.android.comicreleases.activity.AbstractBaseActivity;
import net.calsara.android.comicreleases.adapter.ComicExpandListAdapter;
import net.calsara.android.comicreleases.dto.ComicDTO;
import net.calsara.android.comicreleases.modelo.ApplicationDataContext;
import net.calsara.android.comicreleases.modelo.entity.Comic;
import net.calsara.android.comicreleases.utils.SettingsManager;

public class ListaLecturaFragment extends Fragment {
	
	ExpandableListView viewLista;
	private ApplicationDataContext dataContext;

	/**
	 * A copy taken once in onActivityCreated; the menu filters work on it, so comics added to the
	 * data set later only appear once the fragment is created again.
	 */
	List<Comic> listaComicCompleta;
	List<ComicDTO> listaComicDTO;
	/**
	 * Remembers the last expansion state applied, so calculaAgrupacion collapses groups only when
	 * moving from expanded to not expanded.
	 */
	Boolean expandida = false;
	ComicExpandListAdapter expandAdapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		View view = inflater.inflate(R.layout.fragment_lista_lectura, container, false);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle state) {
		super.onActivityCreated(state);
		
		setHasOptionsMenu(true);

        try {
        	viewLista = (ExpandableListView)getActivity().findViewById(R.id.lista_expandable_lista);
        	
        	registerForContextMenu(viewLista);
        	
        	viewLista.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
					// A tap on a child opens the same context menu a long press would; returning
					// true marks the click as handled.
					getActivity().openContextMenu(v);
					
					return true;
				}
			});
        	
        	dataContext = new ApplicationDataContext(getActivity());
    		dataContext.getComicSet().fill();
    		dataContext.getSerieSet().fill();
    		dataContext.getEditorialSet().fill();
        	
        	listaComicCompleta = new ArrayList<Comic>(dataContext.getComicSet());
        	
        	// Starts with followed series only and unread only, the same view as the unread menu
        	// item.
        	pintaLista(listaComicCompleta, true, true);
        	
        } catch (Exception e) {
		    Log.e("Error", "Error al cargar los cómics pendientes", e);
		    
		    Toast.makeText(getActivity(), getString(R.string.editoriales_cargaError), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void pintaLista(List<Comic> listaComic, boolean soloSeguimiento, boolean soloNoLeido) {
		listaComicDTO = filtraComic(listaComic, soloSeguimiento, soloNoLeido);
		// Sorting uses the natural order defined by ComicDTO.
		Collections.sort(listaComicDTO);
		ComicDTO[] array = listaComicDTO.toArray(new ComicDTO[listaComicDTO.size()]);
		
		// A new adapter on every redraw, so the context-menu handlers below always work with the
		// list now shown.
		expandAdapter = new ComicExpandListAdapter((AbstractBaseActivity) getActivity(), array);
		
		viewLista.setAdapter(expandAdapter);

		calculaAgrupacion();
	}
	
	private List<ComicDTO> filtraComic(List<Comic> listaComic, boolean soloSeguimiento, boolean soloNoLeido) {
		List<ComicDTO> listaComicDTO = new ArrayList<ComicDTO>();
		
		ComicDTO comicDTO;
		for (Comic comic : listaComic) {
			// Comics without a series are always dropped; soloSeguimiento keeps only followed
			// series and soloNoLeido keeps only unread comics. Example: a read comic of a followed
			// series passes with (true, false) but not with (true, true).
			if (comic.getSerie() != null && (!soloSeguimiento || comic.getSerie().getSeguir()) && (!soloNoLeido || !comic.getLeido())) {
				comicDTO = new ComicDTO(comic);
				
				listaComicDTO.add(comicDTO);
			}
		}
		
		return listaComicDTO;
	}
	
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Delegated to the adapter, which is set by pintaLista during onActivityCreated.
		expandAdapter.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	// The adapter receives the data context and the list view along with the item, and its
    	// result is returned unchanged.
    	return expandAdapter.onContextItemSelected(item, dataContext, viewLista);
    }
    
    @Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
	    // Inflate the menu; this adds items to the action bar if it is present.
	    inflater.inflate(R.menu.pendiente, menu);
	    
	    super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean resultado = false;
		
	    // Handle item selection
	    switch (item.getItemId()) {
	    	// All three options filter the same copy: everything with a series, followed only, or
	    	// followed and unread.
	    	case R.id.menu_pendiente_todos:
	    		pintaLista(listaComicCompleta, false, false);
	    		break;

            case R.id.menu_pendiente_seguimiento:
            	pintaLista(listaComicCompleta, true, false);
                break;
                
            case R.id.menu_pendiente_noLeidos:
                pintaLista(listaComicCompleta, true, true);
                break;

            default:
				resultado = super.onOptionsItemSelected(item);
                break;
        }
	    return resultado;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		getActivity().setTitle(getActivity().getString(R.string.title_activity_pendiente));
		
		// Reapplied on resume because the expansion setting may have changed while away. If the
		// list failed to load there is nothing to group.
		if (expandAdapter != null) {
			calculaAgrupacion();
		}
	}
	
	private void calculaAgrupacion() {
		// Read on each call, so a change made in settings takes effect on the next resume or
		// redraw.
		Boolean expandidaNuevo = SettingsManager.getListaLecturaExpandida(getActivity());
		
		// Every group is expanded when the setting is on. When it is off, groups are collapsed
		// only if they were expanded last time, so groups the user opened are otherwise left as
		// they are.
		if (expandidaNuevo) {
			for (int i = 0; i < expandAdapter.getGroupCount(); i++) {
				viewLista.expandGroup(i);
			}
		} else if (expandida){
			for (int i = 0; i < expandAdapter.getGroupCount(); i++) {
				viewLista.collapseGroup(i);
			}
		}
		
		expandida = expandidaNuevo;
	}
}

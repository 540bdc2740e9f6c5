/*
 * Lists the issues of the series that the passed comic belongs to, in a grid. onActivityCreated
 * loads comics, series and publishers from the database and swaps the comic's publisher for the
 * stored one. It then hides the week selector, prepares a progress dialog and starts a
 * ComicSerieTask that fills novedadesComics and the grid. Tapping or long-pressing an item opens a
 * context menu built and handled by ComicListAdapter. That menu works on the same list, data
 * context and grid.
 */
package net.calsara.android.comicreleases.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.Toast;

import net.calsara.android.comicreleases.R;
import net.calsara.android.comicreleases.adapter.ComicListAdapter;
import net.calsara.android.comicreleases.dto.ComicDTO;
import net.calsara.android.comicreleases.dto.ListadoComics;
import net.calsara.android.comicreleases.modelo.ApplicationDataContext;
import net.calsara.android.comicreleases.modelo.entity.Editorial;
import net.calsara.android.comicreleases.task.ComicSerieTask;

@SuppressWarnings("unused")
public class SerieFragment extends Fragment {

	public SerieFragment() {
	}

	/**
	 * Read from the "COMIC" argument; its publisher is replaced by the database instance before
	 * the load starts.
	 */
	private ComicDTO					comicOrigen;

	private ApplicationDataContext		dataContext;

	private ProgressDialog				pDialog;

	private ComicSerieTask				comicTask;

	/**
	 * Shared between the loading task, which fills it, and the context-menu handlers, which read
	 * the comics it holds.
	 */
	private ListadoComics				novedadesComics;

	private GridView					viewLista;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_lista_comics, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		this.setHasOptionsMenu(true);

		try {
			// These null checks reuse the existing list, data context and dialog if this method
			// runs again on the same fragment instance, so loaded data is not dropped.
			if (novedadesComics == null) {
				novedadesComics = new ListadoComics();
			}

			// Carga la lista vacia de novedades
			viewLista = (GridView) getActivity().findViewById(R.id.lista_comics_lista);
			// Needed for openContextMenu in the click listener below to show anything.
			registerForContextMenu(viewLista);

			// Inicializa el dataContext
			if (dataContext == null) {
				dataContext = new ApplicationDataContext(this.getActivity());
			}

			dataContext.getComicSet().fill();
			dataContext.getSerieSet().fill();
			dataContext.getEditorialSet().fill();

			comicOrigen = (ComicDTO) getArguments().getSerializable("COMIC");

			Editorial editorialAux = comicOrigen.getEditorial();

			// Looks up the stored publisher equal to the deserialized one, so the comic carries
			// the database instance.
			int position = dataContext.getEditorialSet().indexOf(editorialAux);

			editorialAux = dataContext.getEditorialSet().get(position);

			comicOrigen.setEditorial(editorialAux);

			this.getActivity().setTitle(calculaTitulo());

			// Oculta spinner con la selección de semanas
			Spinner comboSemanas = (Spinner) getActivity().findViewById(R.id.lista_comics_semanas);
			comboSemanas.setVisibility(View.GONE);

			// Inicializa progress dialog
			if (pDialog == null) {
				pDialog = new ProgressDialog(getActivity());
			}

			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setMessage(this.getString(R.string.novedades_carga));
			// The back key can dismiss the dialog, but a touch outside it cannot.
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setMax(1);

			viewLista.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A plain tap opens the same menu as a long press.
					getActivity().openContextMenu(view);
				}
			});

			// Carga el listado inicial en segundo plano
			lanzaCargaDatos();
		}
		catch (Exception e) {
			Log.e("Error", this.getString(R.string.novedades_cargaError), e);
			Toast.makeText(getActivity(), this.getString(R.string.novedades_cargaError), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		ComicListAdapter.onCreateContextMenu(novedadesComics.getListaComics(), getActivity(), menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return ComicListAdapter.onContextItemSelected(novedadesComics.getListaComics(), getActivity(), item, dataContext, viewLista);
	}

	private void lanzaCargaDatos() {
		// The task gets the shared list, dialog and grid so it can show progress and put its
		// results on screen.
		comicTask = new ComicSerieTask(novedadesComics, getActivity(), pDialog, this.dataContext, this.viewLista);
		comicTask.execute(comicOrigen);
	}

	private String calculaTitulo() {
		// If the title string were "Serie" and the comic's name "Batman", this gives "Serie
		// Batman".
		return String.format("%s %s", getString(R.string.title_activity_serie), comicOrigen.getNombre());
	}

	@Override
	public void onResume() {
		super.onResume();
		this.getActivity().setTitle(calculaTitulo());
	}

}

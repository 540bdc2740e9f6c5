/*
 * Loads every comic in the same series as a chosen comic and shows them in a grid. Each comic is
 * marked against the series and comics held in ApplicationDataContext. doInBackground fetches
 * through NovedadesComicsManager.listadoSerie and replaces the list inside the caller's
 * ListadoComics. onPostExecute sorts the list, sets the follow, read and pending flags, binds an
 * adapter and sends an analytics event. Unlike ComicNovedadesTask, it writes nothing to the
 * database; the flags come only from the in-memory sets.
 */
package net.calsara.android.comicreleases.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.GridView;
import android.widget.Toast;

import java.util.Collections;

import net.calsara.android.comicreleases.R;
import net.calsara.android.comicreleases.activity.AbstractBaseActivity;
import net.calsara.android.comicreleases.adapter.ComicListAdapter;
import net.calsara.android.comicreleases.analytics.AnalyticsManager;
import net.calsara.android.comicreleases.dto.ComicDTO;
import net.calsara.android.comicreleases.dto.ListadoComics;
import net.calsara.android.comicreleases.enumerados.EnumeradoCategoryTracker;
import net.calsara.android.comicreleases.modelo.ApplicationDataContext;
import net.calsara.android.comicreleases.modelo.entity.Comic;
import net.calsara.android.comicreleases.modelo.entity.Serie;
import net.calsara.android.comicreleases.utils.NovedadesComicsManager;

public class ComicSerieTask extends AsyncTask<ComicDTO, Integer, Boolean> {

	private Activity actividad;
	
	private ListadoComics novedadesComics;
	
	private ProgressDialog pDialog;
	
	private ApplicationDataContext dataContext;
	/**
	 * Saved in doInBackground so onPostExecute can report its editorial to analytics.
	 */
	private ComicDTO comicInicial;

	private GridView viewLista;
	
	public ComicSerieTask(final ListadoComics novedadesComicsP, final Activity actividadP,
			final ProgressDialog pDialogP, final ApplicationDataContext dataContextP, final GridView viewListaP) 
	{
		this.novedadesComics = novedadesComicsP;
		this.actividad = actividadP;
		this.pDialog = pDialogP;
		this.dataContext = dataContextP;
		this.viewLista = viewListaP;
	}
		
	@Override
	protected void onPreExecute() {
		pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				cancel(true);
			}
		});
		
		pDialog.setProgress(0);
		pDialog.show();
	}
	
	@Override
	protected Boolean doInBackground(ComicDTO... params) {
		Boolean resultado = false;
		
		try {
			comicInicial = params[0];
			
			ListadoComics novedadesComicsAux = NovedadesComicsManager.listadoSerie(comicInicial);
			// Only the comic list is replaced; other attributes of the caller's listing keep their
			// previous values.
			novedadesComics.setListaComics(novedadesComicsAux.getListaComics());
			
			publishProgress(1);
			
			resultado = true;
		}
		catch (Exception e) {
			Log.e("Error", actividad.getString(R.string.novedades_cargaError),e);
		}
		
		return resultado;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// The value published is always 1, so the bar shows 1 out of the dialog's maximum.
		pDialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			Collections.sort(novedadesComics.getListaComics());
			
			// Each comic is marked on its own. A failure on one logs, toasts and moves on to the
			// next.
			for(ComicDTO comicDTO : novedadesComics.getListaComics()) {
				try {

					// A probe series used only for the lookup. indexOf matches it through
					// Serie.equals, and seguir defaults to false when nothing matches.
					Serie serie = new Serie();
					serie.setNombre(comicDTO.getNombre());
					serie.setEditorial(comicDTO.getEditorial());
					serie.setSeguir(false);
					
					boolean seguimiento = false;
					boolean leido = false;
					boolean pendiente = false;
					
					int positionSerie = dataContext.getSerieSet().indexOf(serie);
					if (positionSerie != -1) {
						// The stored instance replaces the probe, so seguir reflects the user's
						// saved setting.
						serie = dataContext.getSerieSet().get(positionSerie);
					}
					
					if (serie != null) {
						seguimiento = serie.getSeguir();
						
						// Comics without a number cannot be matched to stored comics, so read and
						// pending stay false.
						if (comicDTO.getNumero() != null) {
							
							Comic comic = new Comic();
							comic.setSerie(serie);
							comic.setNumero(comicDTO.getNumero());
							comic.setUrl(comicDTO.getUrl());
							comic.setUrlImagen(comicDTO.getUrlImagen());
							comic.setLeido(false);
							
							// A stored match sets pendiente to true and copies leido. A stored
							// unread comic gives leido false and pendiente true; an unstored one
							// leaves both false.
							int positionComic = dataContext.getComicSet().indexOf(comic);
							if (positionComic != -1) {
								Comic comicGuardado = dataContext.getComicSet().get(positionComic);
								leido = comicGuardado.getLeido();
								pendiente = true;
							}
						}
					}
					
					// All three flags are set on every comic, overwriting whatever the fetched DTO
					// carried.
					comicDTO.setSeguimiento(seguimiento);
					comicDTO.setLeido(leido);
					comicDTO.setPendiente(pendiente);
				}
				catch (Exception e) {
					Log.e("Error", actividad.getString(R.string.novedades_marcaError),e);
					Toast.makeText(actividad, actividad.getString(R.string.novedades_marcaError), Toast.LENGTH_SHORT).show();
				}
			}

			ComicDTO []array = novedadesComics.getListaComics()
					.toArray(new ComicDTO[novedadesComics.getListaComics().size()]);
			
			ComicListAdapter adapter = new ComicListAdapter((AbstractBaseActivity) actividad, array);
			
			viewLista.setAdapter(adapter);
			
			// The analytics label comes from the starting comic's editorial, not from the comics
			// listed.
			AnalyticsManager.sendEvent(actividad, EnumeradoCategoryTracker.CARGA_SERIE, comicInicial.getEditorial().getNombreCorto());
			
			pDialog.dismiss();
		}
		else {
			pDialog.dismiss();
			Toast.makeText(actividad, actividad.getString(R.string.novedades_cargaError), Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	protected void onCancelled() {
		Toast.makeText(actividad, actividad.getString(R.string.novedades_cargaCancel), Toast.LENGTH_SHORT).show();
	}
}

/*
 * Refreshes new releases for several editorials in one background run and saves them, without
 * showing any list. doInBackground walks the editorials in order: it shows each name in the
 * dialog, fetches the listing and writes it through ComicDao.actualizaBaseDatos. onPostExecute
 * sends an analytics event on success or shows an error toast. setElementos lets a new progress
 * dialog take over a task that is already running.
 */
package net.calsara.android.comicreleases.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import net.calsara.android.comicreleases.R;
import net.calsara.android.comicreleases.analytics.AnalyticsManager;
import net.calsara.android.comicreleases.dto.ListadoComics;
import net.calsara.android.comicreleases.enumerados.EnumeradoCategoryTracker;
import net.calsara.android.comicreleases.modelo.ApplicationDataContext;
import net.calsara.android.comicreleases.modelo.dao.ComicDao;
import net.calsara.android.comicreleases.modelo.entity.Editorial;
import net.calsara.android.comicreleases.utils.NovedadesComicsManager;

public class EditorialNovedadesTask extends AsyncTask<Editorial, String, Boolean> {

	private Activity actividad;
	
	private ProgressDialog pDialog;
	
	private ApplicationDataContext dataContext;
	/**
	 * The editorial being processed, updated on each pass of the loop. It is null before the first
	 * pass and read by setElementos to restore the dialog message.
	 */
	private Editorial editorialActual;
	
	public EditorialNovedadesTask(final Activity actividadP, 
			final ProgressDialog pDialogP, final ApplicationDataContext dataContextP) 
	{
		this.actividad = actividadP;
		this.pDialog = pDialogP;
		this.dataContext = dataContextP;
	}
	
	/**
	 * Reruns onPreExecute to show and wire the new dialog, then republishes the current name. Call
	 * it only after the loop has started, or editorialActual is null.
	 */
	public void setElementos(final ProgressDialog pDialogP) {
		this.pDialog = pDialogP;
	
		onPreExecute();
		
		publishProgress(editorialActual.getNombre());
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
	protected Boolean doInBackground(Editorial... params) {
		Boolean resultado = false;
		
		// One editorial failing does not stop the rest, but a cancel does. The result is true if at
		// least one succeeded.
		for(Editorial editorial : params) {
			// The cancel flag is checked only before each editorial, so this check never stops the
			// one already under way.
			if (isCancelled()) {
				break;
			}
			editorialActual = editorial;
			
			try {
				publishProgress(editorial.getNombre());
				
				// Passes week 0 with the cache turned off, so every editorial is fetched again.
				ListadoComics novedadesComics = NovedadesComicsManager.listadoNovedades(editorial, 0, false, actividad);
				// Saving happens inside the loop, so editorials saved earlier stay saved when a
				// later one fails.
				ComicDao.actualizaBaseDatos(dataContext, novedadesComics.getListaComics());
				
				resultado = true;
			}
			catch (Exception e) {
				Log.e("Error", actividad.getString(R.string.novedades_cargaError),e);
			}
		}
		
		// An empty argument list leaves this false, which leads to the error toast.
		return resultado;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		pDialog.setMessage(String.format(actividad.getString(R.string.novedades_cargaParam), values[0]));
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			// The event label is the enum constant's own string form.
			AnalyticsManager.sendEvent(actividad, EnumeradoCategoryTracker.CARGA_NOVEDADES_PANTALLA_PRINCIPAL, 
					EnumeradoCategoryTracker.CARGA_NOVEDADES_PANTALLA_PRINCIPAL.toString());
			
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

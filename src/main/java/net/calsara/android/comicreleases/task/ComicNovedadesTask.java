/*
 * Loads one editorial's new releases off the UI thread and shows them in a grid. onPreExecute
 * shows the caller's progress dialog. doInBackground fetches the listing through
 * NovedadesComicsManager and copies it into the caller's ListadoComics. onPostExecute then sorts
 * the comics, updates the database through ComicDao, binds an adapter, sets the title and sends an
 * analytics event. setElementos lets a recreated activity hand its new views to a task that is
 * already running.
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
import net.calsara.android.comicreleases.modelo.dao.ComicDao;
import net.calsara.android.comicreleases.modelo.entity.Editorial;
import net.calsara.android.comicreleases.utils.NovedadesComicsManager;
import net.calsara.android.comicreleases.utils.Utilidades;

public class ComicNovedadesTask extends AsyncTask<Editorial, String, Boolean> {

	private Activity actividad;
	
	/**
	 * Both semana and usarCache are forwarded unchanged to
	 * NovedadesComicsManager.listadoNovedades.
	 */
	private Integer semana;
	private Boolean usarCache;
	
	/**
	 * This listing is owned by the caller and filled in place, so the caller's own reference sees
	 * the loaded comics.
	 */
	private ListadoComics novedadesComics;
	
	private ProgressDialog pDialog;
	
	private ApplicationDataContext dataContext;
	/**
	 * Assigned only in doInBackground and stays null until then; onPostExecute and setElementos
	 * read it.
	 */
	private Editorial editorial;

	private GridView viewLista;
	
	public ComicNovedadesTask(final Boolean usarCacheP, final ListadoComics novedadesComicsP, final Integer semanaP, final Activity actividadP,
			final ProgressDialog pDialogP, final ApplicationDataContext dataContextP, final GridView viewListaP) 
	{
		this.usarCache = usarCacheP;
		this.novedadesComics = novedadesComicsP;
		this.semana = semanaP;
		this.actividad = actividadP;
		this.pDialog = pDialogP;
		this.dataContext = dataContextP;
		this.viewLista = viewListaP;
	}
	
	/**
	 * Swaps in the views of a new activity. It then reruns onPreExecute so the new dialog is shown
	 * and gets a cancel listener, and republishes the editorial name to restore its message. Call
	 * it only after doInBackground has set editorial, or getNombre fails on null.
	 */
	public void setElementos(final Activity actividadP,  final ListadoComics novedadesComicsP, final GridView viewListaP,
			final ProgressDialog pDialogP) {
		this.actividad = actividadP;
		this.pDialog = pDialogP;
		this.novedadesComics = novedadesComicsP;
		this.viewLista = viewListaP;
	
		onPreExecute();
		
		publishProgress(editorial.getNombre());
	}
	
	@Override
	protected void onPreExecute() {
		// Cancelling the dialog cancels the task with interruption. AsyncTask then calls
		// onCancelled instead of onPostExecute.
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
		
		try {
			// Only the first editorial is used. An empty argument list throws here, is caught
			// below, and yields false.
			editorial = params[0];
			publishProgress(editorial.getNombre());
			
			ListadoComics novedadesComicsAux = NovedadesComicsManager.listadoNovedades(editorial, semana, usarCache, actividad);
			// Attributes are copied into the existing object rather than replacing the field, so
			// the activity's instance is updated.
			Utilidades.copiaAtributos(novedadesComicsAux, novedadesComics);
			
			resultado = true;
		}
		catch (Exception e) {
			// Any failure is logged and false is returned, which makes onPostExecute show the
			// error toast.
			Log.e("Error", actividad.getString(R.string.novedades_cargaError),e);
		}
		
		return resultado;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		pDialog.setMessage(String.format(actividad.getString(R.string.novedades_cargaParam), values[0]));
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			// Sorting uses ComicDTO's natural order and happens before saving and display, so the
			// grid follows that order.
			Collections.sort(novedadesComics.getListaComics());
			
			// A failed database update only warns the user; the listing is still shown.
			try {
				ComicDao.actualizaBaseDatos(dataContext, novedadesComics.getListaComics());
			}
			catch (Exception e) {
				Log.e("Error", actividad.getString(R.string.novedades_marcaError),e);
				Toast.makeText(actividad, actividad.getString(R.string.novedades_marcaError), Toast.LENGTH_SHORT).show();
			}
			
			ComicDTO []array = novedadesComics.getListaComics()
					.toArray(new ComicDTO[novedadesComics.getListaComics().size()]);

			ComicListAdapter adapter = new ComicListAdapter((AbstractBaseActivity) actividad, array);
			
			viewLista.setAdapter(adapter);
			
			// The title reads as "editorial name (update date)", with the date formatted by the
			// listing itself.
			String title = String.format("%s (%s)", editorial.getNombre(), novedadesComics.getFechaActualizacionString(actividad.getApplicationContext()));
			actividad.setTitle(title);

			AnalyticsManager.sendEvent(actividad, EnumeradoCategoryTracker.CARGA_NOVEDADES, editorial.getNombreCorto());

			pDialog.dismiss();
		}
		else {
			pDialog.dismiss();
			Toast.makeText(actividad, actividad.getString(R.string.novedades_cargaError), Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	protected void onCancelled() {
		// AsyncTask skips onPostExecute after a cancel, so this toast is the only feedback.
		Toast.makeText(actividad, actividad.getString(R.string.novedades_cargaCancel), Toast.LENGTH_SHORT).show();
	}
}

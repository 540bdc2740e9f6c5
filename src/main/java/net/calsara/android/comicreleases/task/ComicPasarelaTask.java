/*
 * Loads a comic's preview image addresses in the background and shows them one at a time in a
 * WebView. onPreExecute creates its own cancelable progress dialog, and doInBackground refills
 * listaImagenes from NovedadesComicsManager. onPostExecute loads the first image and attaches a
 * gesture detector built over the same addresses. next and previous step the shared photo index
 * with wraparound and need a non-empty list.
 */
package net.calsara.android.comicreleases.task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import net.calsara.android.comicreleases.R;
import net.calsara.android.comicreleases.dto.ComicDTO;
import net.calsara.android.comicreleases.utils.MyWebGestureDetector;
import net.calsara.android.comicreleases.utils.NovedadesComicsManager;

public class ComicPasarelaTask extends AsyncTask<ComicDTO, Integer, Boolean> {
	
	private Activity actividad;
	
	/**
	 * Created once in the constructor and refilled in place, so the object reference never
	 * changes.
	 */
	private List<String> listaImagenes;
	
	private ProgressDialog pDialog;
	
	private WebView webView;
	
	private DisplayMetrics displayMetrics;
	
	/**
	 * Index of the image now shown in listaImagenes. It starts at 0 and is shared by
	 * onPostExecute, next and previous.
	 */
	int photo = 0;
	
	@SuppressLint("NewApi")
	public ComicPasarelaTask(final Activity actividadP, final WebView webViewP)
	{
		this.actividad = actividadP;
		this.webView = webViewP;
		displayMetrics = new DisplayMetrics();
		actividadP.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		
		this.listaImagenes = new ArrayList<String>();
	}
	
	@Override
	protected void onPreExecute() {
		pDialog = new ProgressDialog(actividad);
		pDialog.setMessage(actividad.getString(R.string.novedades_carga));
		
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
			// Only the first comic passed to execute is used.
			List<String> listaImagenesAux = NovedadesComicsManager.listadoPasarelaImagenes(params[0]);
			
			// Clearing first keeps addresses from an earlier run from mixing with the new ones.
			listaImagenes.clear();
			listaImagenes.addAll(listaImagenesAux);
			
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
		
	}

	@Override
	protected void onPostExecute(Boolean result) {
		
		// onPostExecute runs even when loading failed. The list is then empty, so no page is
		// loaded, but the gesture handler is still installed over an empty array.
		if(listaImagenes.size() > 0)
			webView.loadUrl(listaImagenes.get(photo));
		
		// Un deslizamiento horizontal sobre la imagen muestra la siguiente o la anterior.
		final GestureDetector gestos = new GestureDetector(actividad,
				new MyWebGestureDetector(webView, listaImagenes.toArray(new String[listaImagenes.size()])));
		webView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning the detector's result tells the WebView whether the touch was
				// consumed.
				return gestos.onTouchEvent(event);
			}
		});
		
		pDialog.dismiss();
	}
	
	public void next()
	{
		// Example with 3 images: photo 2 becomes (2+1)%3 = 0, back to the first. An empty list
		// makes the modulo divide by zero.
		photo = ((photo+1) % listaImagenes.size());
		
		webView.loadUrl(listaImagenes.get(photo));
	}
	
	/**
	 * Adding the size keeps the left operand non-negative, which matters because Java's % keeps
	 * the sign. With 3 images, photo 0 gives (0-1+3)%3 = 2.
	 */
	public void previous()
	{
		// wraps from the first image to the last one
		photo = (photo - 1 + listaImagenes.size()) % listaImagenes.size();
		
		webView.loadUrl( listaImagenes.get(photo) );
	}
}

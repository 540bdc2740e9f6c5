package net.calsara.android.comicreleases.utils;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * Same swipe thresholds as MyImageGestureDetector, but shows the selected url in a WebView and
 * reports the fling as handled whenever a horizontal swipe is recognised.
 */
public class MyWebGestureDetector extends GestureDetector.SimpleOnGestureListener {
	// Distancia mínima.
	private static final int SWIPE_MIN_DISTANCE = 120;

	// Velocidad mínima del movimiento.
	private static final int SWIPE_THRESHOLD_VELOCITY = 30;

	// Inclinación máxima del movimiento para ser considerado como movimiento horizontal.
	private static final int SWIPE_MAX_OFF_PATH = 250;

	// Imagen que se muestra en este momento.
	private int photo = 0;

	// Referencia al componente de web.
	private WebView webView;

	// Urls de las imágenes.
	private String[] imagesList;

	/**
	 * Constructor.
	 * @param webView Componente de web.
	 * @param urls Urls de las imágenes a mostrar en el componente de web.
	 */
	public MyWebGestureDetector(WebView webView, String[] urls) {
		this.webView = webView;
		this.imagesList = urls;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean res = false;
		try {
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
				// Desplazamiento demasiado vertical.
				res = false;
			} else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// Movimiento a la izquierda, recargamos siguiente vista.
				photo = (photo + 1) % imagesList.length;
				res = true;
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// Movimiento a la derecha, recargamos vista anterior.
				photo = (photo - 1) % imagesList.length;
				// Backward swipes stop at the first url, while forward ones wrap to the start.
				if (photo < 0) {
					photo = 0;
				}
				res = true;
			}

			// Si hay cambios, cargamos en la vista web la nueva imagen.
			if (res) {
				// Both directions load from here. An empty url array fails on the modulo first and
				// is only logged.
				webView.loadUrl(imagesList[photo]);
			}
		} catch (Exception e) {
			// error
			Log.e("SwypeImagesActivity", "error on gesture detector");
		}
		return res;
	}
}

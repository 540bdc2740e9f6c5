package net.calsara.android.comicreleases.utils;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Gestos para controlar el cambio de imagen con el gesto sobre el propio componente de imagen.
 */
public class MyImageGestureDetector extends GestureDetector.SimpleOnGestureListener {
	// Distancia mínima.
	private static final int SWIPE_MIN_DISTANCE = 120;

	// Velocidad mínima del movimiento.
	private static final int SWIPE_THRESHOLD_VELOCITY = 30;

	// Inclinación máxima del movimiento para ser considerado como movimiento horizontal.
	private static final int SWIPE_MAX_OFF_PATH = 250;

	// Imagen que se muestra en este momento.
	private int photo = 0;

	// Referencia al control de imagen.
	private ImageView imageView;

	// Urls de las imágenes.
	private String[] imagesList;

	// Pulgadas de la pantalla.
	private Float pulgadas;

	// Recursos de pantalla.
	private DisplayMetrics displayMetrics;

	/**
	 * Constructor.
	 * @param imageView Componente de imagen.
	 * @param urls Urls de las imágenes a mostrar en el componente de imagen.
	 * @param displayMetrics Recursos de la pantalla.
	 * @param pulgadas Pulgadas de alto con las que se muestra la imagen.
	 */
	public MyImageGestureDetector(ImageView imageView, String[] urls, 
			DisplayMetrics displayMetrics, Float pulgadas) {
		this.imageView = imageView;
		this.imagesList = urls;
		this.pulgadas = pulgadas;
		this.displayMetrics = displayMetrics;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean res = false;
		try {
			// Vertical drift over 250 px rejects the fling before any horizontal test, so a
			// diagonal swipe never changes the image.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
				// Desplazamiento demasiado vertical.
				res = false;
			} else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// Movimiento a la izquierda, recargamos siguiente vista.
				photo = (photo + 1) % imagesList.length;
				
				// Forward swipes wrap around: with 3 urls, index 2 goes back to 0. An empty array
				// throws ArithmeticException on the modulo, which is caught below, and the image
				// stays as it was.
				ImageManager.fetchDrawableOnThread(imagesList[photo], imageView, displayMetrics, pulgadas);
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				// Movimiento a la derecha, recargamos vista anterior.
				photo = (photo - 1) % imagesList.length;
				// Java's remainder keeps the sign, so 0 - 1 gives -1. Clamping makes a backward
				// swipe on the first image stay there instead of wrapping to the last.
				if (photo < 0) {
					photo = 0;
				}
				
				ImageManager.fetchDrawableOnThread(imagesList[photo], imageView, displayMetrics, pulgadas);
			}
		} catch (Exception e) {
			// error
			Log.e("SwypeImagesActivity", "error on gesture detector");
		}
		return res;
	}
}

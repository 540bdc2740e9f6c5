package net.calsara.android.comicreleases.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Carga de imágenes desde la web.
 */
public class ImageManager {

	/**
	 * Descarga la imagen en segundo plano y la muestra después en el control de imagen, desde el
	 * hilo principal. Sin url, o si la descarga falla, el control se queda como estaba.
	 * @param url Url de la imagen.
	 * @param imageView Control de imagen sobre el que mostrarla.
	 * @param displayMetrics Recursos de la pantalla.
	 * @param pulgadas Pulgadas de alto con las que se muestra la imagen.
	 */
	public static void fetchDrawableOnThread(final String url, final ImageView imageView,
			final DisplayMetrics displayMetrics, final Float pulgadas) {
		if (url == null) {
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream entrada = new URL(url).openStream();
					final Drawable imagen;
					try {
						imagen = Drawable.createFromStream(entrada, url);
					} finally {
						entrada.close();
					}

					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							Utilidades.asignaImagen(imagen, imageView, displayMetrics, pulgadas);
						}
					});
				} catch (Exception e) {
					Log.e("Error", "Error al cargar la imagen " + url, e);
				}
			}
		}).start();
	}
}

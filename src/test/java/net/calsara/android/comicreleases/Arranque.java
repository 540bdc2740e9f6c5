/*
 * Boots the app without asserting anything and leaves its output on standard output and in a PNG.
 * NATIVE graphics mode makes drawing onto the Bitmap produce rendered pixels.
 */
package net.calsara.android.comicreleases;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import net.calsara.android.comicreleases.activity.MainActivity;

/**
 * Arranque de la aplicación con Robolectric como anfitrión: inicia MyApplication y MainActivity,
 * escribe el título y las opciones del menú lateral y guarda la pantalla en target/pantalla.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

	@Test
	public void arranca() throws Exception {
		MainActivity actividad = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs work queued on the main looper before the title, menu and window are read.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Título: " + actividad.getTitle());
		ListView menu = (ListView) actividad.findViewById(R.id.main_drawer);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			System.out.println("Menú lateral: " + menu.getAdapter().getItem(i));
		}

		View pantalla = actividad.getWindow().getDecorView();
		// The bitmap takes the decor view's size, which the layout pass done by setup() has
		// already set.
		Bitmap imagen = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
		pantalla.draw(new Canvas(imagen));
		// The relative path resolves against the working directory, and FileOutputStream fails if
		// the target folder is missing.
		try (FileOutputStream salida = new FileOutputStream("target/pantalla.png")) {
			imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
		}
		System.out.println("Pantalla guardada en target/pantalla.png");
	}
}

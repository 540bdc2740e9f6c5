/*
 * Drives the main activity's navigation the way a user would: side menu clicks, the home button,
 * the back button, a recreate that stands for a rotation, and image flings. Each action is
 * followed by idling the main looper, so fragment transactions and posted work finish before the
 * asserts. The drawer test advances simulated time by hand, because no frames are drawn. The
 * gesture test runs against the local HTTP server and checks which images are actually requested.
 */
package net.calsara.android.comicreleases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import net.calsara.android.comicreleases.activity.MainActivity;
import net.calsara.android.comicreleases.activity.SettingsActivity;
import net.calsara.android.comicreleases.dialog.AboutDialog;
import net.calsara.android.comicreleases.fragment.EditorialesFragment;
import net.calsara.android.comicreleases.fragment.ListaLecturaFragment;
import net.calsara.android.comicreleases.utils.MyImageGestureDetector;

@RunWith(RobolectricTestRunner.class)
public class NavegacionTest {

	/**
	 * performItemClick with a null view passes the position as both position and id. The idle
	 * afterwards lets the fragment transaction commit before the caller inspects the frame.
	 */
	static void eligeEnMenuLateral(MainActivity actividad, int posicion) {
		((ListView) actividad.findViewById(R.id.main_drawer)).performItemClick(null, posicion, posicion);
		Pruebas.idle();
	}

	@Test
	public void elMenuLateralAbreNovedadesAjustesYAcercaDe() {
		MainActivity actividad = Pruebas.arranca();
		// Moving to section 1 first means that choosing 0 afterwards is a real change of fragment,
		// not a no-op on the start screen.
		eligeEnMenuLateral(actividad, 1);

		eligeEnMenuLateral(actividad, 0);
		assertEquals("Novedades", actividad.getTitle().toString());
		assertTrue(actividad.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof EditorialesFragment);

		eligeEnMenuLateral(actividad, 2);
		// Robolectric records started intents instead of launching them, so the next started
		// intent shows which activity entry 2 opens.
		Intent ajustes = shadowOf(actividad).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), ajustes.getComponent().getClassName());

		// Index 5 is the last menu entry, "Acerca de", which shows the about dialog.
		eligeEnMenuLateral(actividad, 5);
		Dialog acercaDe = ShadowDialog.getLatestDialog();
		assertTrue(acercaDe instanceof AboutDialog && acercaDe.isShowing());
		assertEquals("1.0", ((TextView) acercaDe.findViewById(R.id.about_version)).getText().toString());
		assertNotNull(((ImageView) acercaDe.findViewById(R.id.about_logo)).getDrawable());
	}

	/** Deja correr la animación del menú lateral, como lo harían los fotogramas al dibujarlo. */
	static void animaMenuLateral(DrawerLayout cajon) {
		// Twenty steps of 50 ms advance one second of looper time. computeScroll moves the
		// drawer's scroller one step each time, as drawing would.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			cajon.computeScroll();
		}
	}

	@Test
	public void elBotonDeInicioAbreYCierraElMenuLateral() {
		MainActivity actividad = Pruebas.arranca();
		DrawerLayout cajon = (DrawerLayout) actividad.findViewById(R.id.main_layout);

		// android.R.id.home is the action bar's home button, which toggles the drawer here.
		shadowOf(actividad).clickMenuItem(android.R.id.home);
		animaMenuLateral(cajon);
		assertTrue(cajon.isDrawerOpen(GravityCompat.START));
		shadowOf(actividad).clickMenuItem(android.R.id.home);
		animaMenuLateral(cajon);
		// isDrawerVisible is false only once the drawer has fully slid out, which is stricter than
		// isDrawerOpen being false.
		assertFalse(cajon.isDrawerVisible(GravityCompat.START));
	}

	@Test
	public void atrasVuelveALaSeccionAnteriorYUnGiroConservaLaActual() {
		// The controller is kept so that recreate can rebuild the activity from its saved state,
		// as a rotation does.
		ActivityController<MainActivity> controlador = Robolectric.buildActivity(MainActivity.class).setup();
		Pruebas.idle();
		eligeEnMenuLateral(controlador.get(), 1);

		controlador.recreate();
		Pruebas.idle();
		// After recreate, the controller returns the new instance. The old reference would point
		// at a destroyed activity.
		MainActivity girada = controlador.get();
		assertEquals("Lista de lectura", girada.getTitle().toString());
		assertTrue(girada.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof ListaLecturaFragment);

		// Back pops the entry added when section 1 was chosen, returning to the publishers
		// fragment.
		girada.onBackPressed();
		Pruebas.idle();
		assertEquals("Novedades", girada.getTitle().toString());
		assertTrue(girada.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof EditorialesFragment);

		// Atrás en la primera sección cierra la aplicación en vez de dejar el marco vacío.
		girada.onBackPressed();
		assertTrue(girada.isFinishing());
	}

	/**
	 * A bare ACTION_DOWN event at (x, y), with down time, event time and meta state all 0; onFling
	 * only needs the two positions.
	 */
	static MotionEvent toque(float x, float y) {
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
	}

	@Test
	public void losGestosPasanLasImagenesConUnDeslizamientoHorizontal() throws Exception {
		try (Pruebas servidor = new Pruebas()) {
			MainActivity actividad = Pruebas.arranca();
			// Index 0 is /portada.png, which the server constructor always registers; the fling
			// moves on to index 1.
			String[] urls = { servidor.url("/portada.png"), servidor.url("/1.png"), servidor.url("/2.png") };
			ImageView imagen = new ImageView(actividad);
			imagen.setLayoutParams(new android.view.ViewGroup.LayoutParams(1, 1));
			MyImageGestureDetector gestosImagen = new MyImageGestureDetector(imagen, urls, null, null);
			// This fling moves 400 left but also 300 down. The final request list holds only
			// /1.png, so this fling triggers no load at all.
			gestosImagen.onFling(toque(500, 0), toque(100, 300), -1000, 1000);
			// /1.png is registered only now, just before the purely horizontal fling that should
			// request it.
			servidor.pagina("/1.png", Pruebas.PNG);
			gestosImagen.onFling(toque(500, 0), toque(100, 0), -1000, 0);
			// The image loads asynchronously. espera polls every 20 ms for up to 500 rounds,
			// idling the main looper each time.
			Pruebas.espera(() -> imagen.getDrawable() != null);
			// Exactly one request: the first fling fetched nothing, and the cover at index 0 was
			// never requested either.
			assertEquals(Arrays.asList("/1.png"), servidor.peticiones);
		}
	}
}

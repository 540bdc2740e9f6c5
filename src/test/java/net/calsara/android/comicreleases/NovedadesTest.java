/*
 * Opens publishers from the main screen against pages served by the local test server and checks
 * the comic list that results. Publisher URLs stored in the data context are re-pointed at the
 * server before the activity starts, so every load the app makes hits registered pages or gets a
 * 404. Tests cover the week spinner, a rotation while a load is still in flight, a failing page,
 * and the refresh action. The refresh test checks that every publisher is fetched and that numbers
 * of followed series are saved.
 */
package net.calsara.android.comicreleases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import net.calsara.android.comicreleases.activity.MainActivity;
import net.calsara.android.comicreleases.dto.ComicDTO;
import net.calsara.android.comicreleases.modelo.ApplicationDataContext;
import net.calsara.android.comicreleases.modelo.dao.SerieDao;
import net.calsara.android.comicreleases.modelo.entity.Comic;
import net.calsara.android.comicreleases.modelo.entity.Editorial;
import net.calsara.android.comicreleases.modelo.entity.Serie;
import net.calsara.android.comicreleases.utils.Utilidades;

@RunWith(RobolectricTestRunner.class)
public class NovedadesTest {

	/**
	 * dos yields two items, Hulk #1 and Hulk #2. Each has a relative issue link, an author "Autora
	 * n" plus a plain "Autor", and the shared cover, whose "URL/" pagina rewrites to the server
	 * address.
	 */
	static final String MARVEL = ParsersTest.dos("<div class='row-item-image'><img title='Hulk #@' src='URL/annihil.us/portada.png'></div>"
			+ "<div class='row-item-text'><a href='/comics/issue/@'>Hulk #@</a><a href='/comics/creators/a'>Autora @</a>"
			+ "<a href='/comics/creators/b'>Autor</a></div>");

	/** Abre la editorial pulsando su logo en la pantalla principal. */
	static void abre(MainActivity actividad, int grid, int posicion) {
		GridView editoriales = (GridView) actividad.findViewById(grid);
		// getView with a null convert view inflates a fresh item, whose button click runs the same
		// listener the real grid item has. The idle lets the resulting fragment change finish.
		editoriales.getAdapter().getView(posicion, null, editoriales).findViewById(R.id.item_editorial_boton).performClick();
		Pruebas.idle();
	}

	/** Una editorial con la página de Marvel de prueba, abierta desde la pantalla principal. */
	static MainActivity abreMarvel(Pruebas servidor) throws Exception {
		servidor.pagina("/marvel/week/", MARVEL);
		servidor.pagina("/annihil.us/portada.png", Pruebas.PNG);
		// The publisher's stored URL is saved before the activity starts, so the app reads the
		// server URL instead of the real site.
		servidor.apuntaEditorial(new ApplicationDataContext(RuntimeEnvironment.getApplication()), "Marvel", "/marvel/week/");
		MainActivity actividad = Pruebas.arranca();
		// Marvel is at index 0 of the second grid, which holds the two publishers that do not fit
		// the first.
		abre(actividad, R.id.editoriales_lista_resto, 0);
		return actividad;
	}

	@Test
	public void abrirUnaEditorialMuestraSusComicsYOtraSemanaLosDeEsaSemana() throws Exception {
		try (Pruebas servidor = new Pruebas()) {
			MainActivity actividad = abreMarvel(servidor);

			assertEquals("Marvel (ahora mismo)", actividad.getTitle().toString());
			GridView lista = (GridView) actividad.findViewById(R.id.lista_comics_lista);
			// Two comics come from the two items of the MARVEL page.
			assertEquals(2, lista.getAdapter().getCount());
			View fila = lista.getAdapter().getView(1, null, lista);
			assertEquals("Hulk #2", ClasesAppTest.texto(fila, R.id.item_novedades_titulo));
			assertEquals("Autora 2, Autor", ClasesAppTest.texto(fila, R.id.item_novedades_autor));
			Date miercoles = Utilidades.calculaDiaSemana(new Date(), Calendar.WEDNESDAY);
			// The launch date shown is the Wednesday of the current week, as computed by
			// Utilidades.
			assertEquals(Utilidades.formateaFecha(miercoles, actividad), ClasesAppTest.texto(fila, R.id.item_novedades_lanzamiento));
			ImageView portada = (ImageView) fila.findViewById(R.id.item_novedades_imagen);
			// The cover is loaded separately from the list, so the test waits for its drawable.
			Pruebas.espera(() -> portada.getDrawable() != null);

			Spinner semanas = (Spinner) actividad.findViewById(R.id.lista_comics_semanas);
			assertEquals(View.VISIBLE, semanas.getVisibility());
			assertEquals(4, semanas.getAdapter().getCount());
			// Selecting index 1 of the four week choices makes the app load another week.
			semanas.setSelection(1);
			Pruebas.idle();
			// The expected dateStart is found by stepping back from this week's Wednesday with
			// calculaIncrementoFecha(-1) and taking that date's Sunday.
			Date domingoAnterior = Utilidades.calculaDiaSemana(Utilidades.calculaIncrementoFecha(miercoles, -1), Calendar.SUNDAY);
			String semanaAnterior = "dateStart=" + Utilidades.formateaFechaFormato(domingoAnterior, "yyyy-MM-dd");
			// The assertion message lists every request, so a failure shows which query was sent
			// instead.
			assertTrue(servidor.peticiones.toString(), servidor.peticiones.stream().anyMatch(p -> p.contains(semanaAnterior)));
		}
	}

	@Test
	public void unGiroDuranteLaCargaMuestraElResultadoEnLaPantallaNueva() throws Exception {
		try (Pruebas servidor = new Pruebas()) {
			// show=0 returns one comic and show=1 returns "Fin". The Dynamite listing reads pages
			// until the one that ends it.
			servidor.pagina("/dynamite?show=0", "<a href='/v'><img src='../portada.png'></a><a href='v1.html'><span>Vampirella #1</span></a>");
			servidor.pagina("/dynamite?show=1", "<p>Fin</p>");
			// Holding matches the path only, so both /dynamite?show= requests wait on the latch.
			servidor.retenidas.add("/dynamite");
			servidor.apuntaEditorial(new ApplicationDataContext(RuntimeEnvironment.getApplication()), "Dynamite", "/dynamite?show=");
			ActivityController<MainActivity> controlador = Robolectric.buildActivity(MainActivity.class).setup();
			Pruebas.idle();
			// La carga corre de verdad en segundo plano y la página no responde hasta después del giro.
			ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			// With a real thread pool, the held request blocks a background thread, not the main
			// thread, so the activity can be recreated meanwhile.
			abre(controlador.get(), R.id.editoriales_lista, 3);
			// The server has already received the request, so the load is known to be in flight
			// before the recreate.
			Pruebas.espera(() -> !servidor.peticiones.isEmpty());

			controlador.recreate();
			Pruebas.idle();
			// The latch starts at 1, so a single countDown releases every held request.
			servidor.cerrojo.countDown();

			MainActivity girada = controlador.get();
			// The title changes only when the result reaches the recreated activity, so the test
			// waits for it.
			Pruebas.espera(() -> "Dynamite (ahora mismo)".equals(girada.getTitle().toString()));
			GridView lista = (GridView) girada.findViewById(R.id.lista_comics_lista);
			assertEquals("Vampirella #1", ((ComicDTO) lista.getAdapter().getItem(0)).getTitulo());
		}
	}

	@Test
	public void unaPaginaQueFallaMuestraElError() throws Exception {
		try (Pruebas servidor = new Pruebas()) {
			// /no-existe is not registered, so the server answers 404.
			servidor.apuntaEditorial(new ApplicationDataContext(RuntimeEnvironment.getApplication()), "IDW", "/no-existe");
			MainActivity actividad = Pruebas.arranca();
			// Index 4 of the first grid is IDW.
			abre(actividad, R.id.editoriales_lista, 4);

			assertEquals("Error al cargar los cómics", ShadowToast.getTextOfLatestToast());
			// The week spinner is hidden when the list fails to load.
			assertEquals(View.GONE, actividad.findViewById(R.id.lista_comics_semanas).getVisibility());
		}
	}

	@Test
	public void actualizarRecorreTodasLasEditorialesYGuardaLosNumerosDeLasSeriesSeguidas() throws Exception {
		try (Pruebas servidor = new Pruebas()) {
			servidor.pagina("/marvel/week/", MARVEL);
			ApplicationDataContext dataContext = new ApplicationDataContext(RuntimeEnvironment.getApplication());
			dataContext.getEditorialSet().fill();
			for (Editorial editorial : dataContext.getEditorialSet()) {
				// Each publisher gets /<short name>/week/?. Only the Marvel page is registered, so
				// the other seven requests get 404.
				editorial.setUrl(servidor.url("/" + editorial.getNombreCorto() + "/week/?"));
				editorial.setStatus(2);
			}
			dataContext.getEditorialSet().save();
			// The loop gave Marvel "/Marvel/week/?", which does not match the registered lowercase
			// path, so it is re-pointed at /marvel/week/.
			Editorial marvel = servidor.apuntaEditorial(dataContext, "Marvel", "/marvel/week/");
			dataContext.getSerieSet().fill();
			// The third argument marks the Hulk series as followed, so comics of it found during
			// the refresh are stored.
			SerieDao.altaSerie(dataContext, new Serie("Hulk", marvel, true));

			MainActivity actividad = Pruebas.arranca();
			shadowOf(actividad).clickMenuItem(R.id.menu_refresh);
			Pruebas.idle();

			// Una petición por editorial, también Marvel, que está en el segundo grid.
			assertEquals(8, servidor.peticiones.size());
			// Filled in "numero" order, so index 1 is the comic with the larger number.
			dataContext.getComicSet().fill("numero");
			assertEquals(2, dataContext.getComicSet().size());
			Comic segundo = dataContext.getComicSet().get(1);
			assertEquals("Hulk", segundo.getSerie().getNombre());
			// The number 2 is parsed from the title "Hulk #2".
			assertEquals(Double.valueOf(2), segundo.getNumero());
		}
	}
}

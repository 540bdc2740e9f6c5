/*
 * Robolectric tests that act on comics as a user would. Tapping a row opens a context-menu dialog,
 * and menu() reads its options and clicks one. Each test then checks the screen (DTO flags and row
 * background colour) and the database, which is read back through a fresh ApplicationDataContext.
 * Some tests run against a local Pruebas server that serves publisher pages. Others seed the
 * database directly and open the reading list from the side menu.
 */
package net.calsara.android.comicreleases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import net.calsara.android.comicreleases.activity.MainActivity;
import net.calsara.android.comicreleases.dto.ComicDTO;
import net.calsara.android.comicreleases.modelo.ApplicationDataContext;
import net.calsara.android.comicreleases.modelo.entity.Comic;
import net.calsara.android.comicreleases.modelo.entity.Editorial;

@RunWith(RobolectricTestRunner.class)
public class AccionesComicTest {

	/**
	 * Pulsa la fila como el usuario y elige en su menú contextual la opción dada (null: ninguna).
	 * Devuelve las opciones del menú, con ✓ las marcadas.
	 */
	static List<String> menu(AbsListView lista, int fila, String opcion) {
		// getChildAt counts from the first visible row, so fila matches the adapter position only
		// while the list is unscrolled, as it is in these tests.
		lista.performItemClick(lista.getChildAt(fila), fila, lista.getItemIdAtPosition(fila));
		Pruebas.idle();
		// The latest dialog is taken to be the AlertDialog holding the context menu, and each
		// adapter entry is cast to MenuItem.
		ListView opciones = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		List<String> titulos = new ArrayList<String>();
		for (int i = 0; i < opciones.getAdapter().getCount(); i++) {
			MenuItem item = (MenuItem) opciones.getAdapter().getItem(i);
			// The title and the check state are encoded in one string, e.g. a followed comic gives
			// "Seguir✓", so tests can compare whole menus with one list.
			titulos.add(item.getTitle() + (item.isChecked() ? "✓" : ""));
		}
		if (opcion != null) {
			// The plain title is tried first and then the marked one, so callers pass "Seguir"
			// whether or not that option is currently checked.
			int elegida = titulos.indexOf(opcion) < 0 ? titulos.indexOf(opcion + "✓") : titulos.indexOf(opcion);
			// The position is passed as both position and id, and no row view is needed for the
			// dialog's list to dispatch the click.
			opciones.performItemClick(null, elegida, elegida);
			Pruebas.idle();
		}
		return titulos;
	}

	/**
	 * Builds a fresh row view from the adapter instead of reading the one on screen, so the colour
	 * reflects the adapter's current data. The cast requires rows to use a ColorDrawable
	 * background.
	 */
	static int fondo(AbsListView lista, int fila) {
		return ((ColorDrawable) lista.getAdapter().getView(fila, null, lista).getBackground()).getColor();
	}

	/**
	 * A new data context is used on each call, so the comics come from the database rather than
	 * from objects the activity already holds in memory.
	 */
	static List<Comic> comicsGuardados(Context contexto) throws Exception {
		ApplicationDataContext dataContext = new ApplicationDataContext(contexto);
		dataContext.getComicSet().fill("numero");
		return dataContext.getComicSet();
	}

	/** Abre la lista de lectura desde el menú lateral. */
	static ExpandableListView abreListaLectura(MainActivity actividad) {
		// Side-menu position 1 is the reading list, the entry whose title ClasesAppTest checks as
		// "Lista de lectura".
		NavegacionTest.eligeEnMenuLateral(actividad, 1);
		return (ExpandableListView) actividad.findViewById(R.id.lista_expandable_lista);
	}

	/**
	 * Returns each group header's label as the adapter renders it, for example "Hulk (2)", with
	 * name and comic count together.
	 */
	static List<String> grupos(ExpandableListView lista) {
		List<String> grupos = new ArrayList<String>();
		for (int i = 0; i < lista.getExpandableListAdapter().getGroupCount(); i++) {
			grupos.add(ClasesAppTest.texto(lista.getExpandableListAdapter().getGroupView(i, false, null, lista), R.id.item_group_nombre));
		}
		return grupos;
	}

	/**
	 * Walks one comic through every toggle. Following Hulk #1 marks both Hulk DTOs as followed
	 * because following is per series, marks #1 as pending and stores one comic. The menu grows
	 * from three to five options once the comic is followed and pending.
	 */
	@Test
	public void seguirPendienteYLeidoMarcanYDesmarcanEnPantallaYEnLaBaseDeDatos() throws Exception {
		try (Pruebas servidor = new Pruebas()) {
			MainActivity actividad = NovedadesTest.abreMarvel(servidor);
			GridView lista = (GridView) actividad.findViewById(R.id.lista_comics_lista);
			ComicDTO hulk1 = (ComicDTO) lista.getAdapter().getItem(0);
			ComicDTO hulk2 = (ComicDTO) lista.getAdapter().getItem(1);

			assertEquals(Arrays.asList("Seguir", "Otros cómics", "Web"), menu(lista, 0, "Seguir"));
			assertTrue(hulk1.isSeguimiento() && hulk1.isPendiente() && hulk2.isSeguimiento());
			assertEquals(actividad.getColor(R.color.comicSeguimiendo), fondo(lista, 0));
			assertEquals(1, comicsGuardados(actividad).size());

			assertEquals(Arrays.asList("Seguir✓", "Pendiente✓", "Leído", "Otros cómics", "Web"), menu(lista, 0, "Leído"));
			assertTrue(hulk1.isLeido());
			assertEquals(actividad.getColor(R.color.comicLeido), fondo(lista, 0));
			assertTrue(comicsGuardados(actividad).get(0).getLeido());

			// Selecting "Leído" a second time toggles it back, in memory and in the stored comic.
			menu(lista, 0, "Leído");
			assertFalse(hulk1.isLeido());
			assertFalse(comicsGuardados(actividad).get(0).getLeido());

			// Dropping the pending mark deletes the stored comic, and the row returns to the plain
			// colour.
			menu(lista, 0, "Pendiente");
			assertFalse(hulk1.isPendiente());
			assertTrue(comicsGuardados(actividad).isEmpty());
			assertEquals(actividad.getColor(R.color.comic), fondo(lista, 0));

			// Unfollowing clears the flag on both DTOs of the series. The series row stays in the
			// database with seguir set to false rather than being removed.
			menu(lista, 0, "Seguir");
			assertFalse(hulk1.isSeguimiento() || hulk2.isSeguimiento());
			ApplicationDataContext dataContext = new ApplicationDataContext(actividad);
			dataContext.getSerieSet().fill();
			assertFalse(dataContext.getSerieSet().get(0).getSeguir());
		}
	}

	/**
	 * A comic with no release date can still be followed. No toast appears, the stored comic has a
	 * null date, and the reading list shows the number padded to two digits ("#01") with an empty
	 * date field.
	 */
	@Test
	public void seguirUnComicSinFechaLoGuardaYLaListaDeLecturaLoMuestraSinFecha() throws Exception {
		try (Pruebas servidor = new Pruebas()) {
			// The page for show=1 carries no comic links, unlike show=0, which lists one.
			servidor.pagina("/dynamite?show=0", "<a href='/v'><img src='../portada.png'></a><a href='v1.html'><span>Vampirella #1</span></a>");
			servidor.pagina("/dynamite?show=1", "<p>Fin</p>");
			servidor.apuntaEditorial(new ApplicationDataContext(RuntimeEnvironment.getApplication()), "Dynamite", "/dynamite?show=");
			MainActivity actividad = Pruebas.arranca();
			// Position 3 of the publisher grid is Dynamite, the fourth in the alphabetical grid
			// order shown in AjustesTest.
			NovedadesTest.abre(actividad, R.id.editoriales_lista, 3);

			menu((GridView) actividad.findViewById(R.id.lista_comics_lista), 0, "Seguir");

			assertNull(ShadowToast.getLatestToast());
			Comic guardado = comicsGuardados(actividad).get(0);
			assertNull(guardado.getFechaLanzamiento());
			assertEquals("Vampirella", guardado.getSerie().getNombre());
			ExpandableListView lista = abreListaLectura(actividad);
			View fila = lista.getExpandableListAdapter().getChildView(0, 0, true, null, lista);
			assertEquals("Vampirella #01", ClasesAppTest.texto(fila, R.id.item_novedades_titulo));
			assertEquals("", ClasesAppTest.texto(fila, R.id.item_novedades_lanzamiento));
		}
	}

	/**
	 * After Hulk #1 is followed, "Otros cómics" opens the series page served for issue 1, which
	 * lists two issues. Only #1 was stored, so both issues show as followed but only #1 as
	 * pending.
	 */
	@Test
	public void otrosComicsAbreLaSerieConSusMarcas() throws Exception {
		try (Pruebas servidor = new Pruebas()) {
			MainActivity actividad = NovedadesTest.abreMarvel(servidor);
			servidor.pagina("/comics/issue/1", "<div id='moreInSeries'>" + ParsersTest.dos("<div class='row-item-image'>"
					+ "<a href='/comics/issue/@'><img src='URL/annihil.us/portada.png' alt='Hulk #@'></a></div>") + "</div>");
			GridView lista = (GridView) actividad.findViewById(R.id.lista_comics_lista);
			menu(lista, 0, "Seguir");

			menu(lista, 0, "Otros cómics");

			assertEquals("Serie Hulk", actividad.getTitle().toString());
			GridView serie = (GridView) actividad.findViewById(R.id.lista_comics_lista);
			assertEquals(2, serie.getAdapter().getCount());
			ComicDTO hulk1 = (ComicDTO) serie.getAdapter().getItem(0);
			ComicDTO hulk2 = (ComicDTO) serie.getAdapter().getItem(1);
			assertTrue(hulk1.isSeguimiento() && hulk1.isPendiente());
			assertTrue(hulk2.isSeguimiento() && !hulk2.isPendiente());
		}
	}

	/** Desliza el dedo sobre la vista desde (x1, 100) hasta (x2, y2) en 100 ms. */
	static void desliza(View vista, float x1, float x2, float y2) {
		// The three events are stamped at 0, 50 and 100 ms, with a midpoint move between them. For
		// example, desliza(web, 500, 100, 100) travels 400 px left with no vertical change.
		vista.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, 100, 0));
		vista.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (100 + y2) / 2, 0));
		vista.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	/**
	 * The CBR detail page gives a cover (a.jpg) and two previews (b.jpg, c.jpg), and the context
	 * menu offers only "Pasarela". The expected loaded URLs use /preview/0/ where the page gives
	 * /preview/2/.
	 */
	@Test
	public void laPasarelaCargaLaPrimeraImagenYRecorreLasDemas() throws Exception {
		try (Pruebas servidor = new Pruebas()) {
			servidor.pagina("/cbr", "<div class='grid-comic'><table><tr><td class='grid-comic-details'>"
					+ "<a href='/cbr/1'>Saga #1</a></td></tr></table></div>");
			servidor.pagina("/cbr/1", "<div id='review-cover'><img src='URL/preview/2/a.jpg'></div>"
					+ "<div><table><tr><td><img src='URL/preview/2/b.jpg'><img src='URL/preview/2/c.jpg'></td></tr></table></div>");
			servidor.apuntaEditorial(new ApplicationDataContext(RuntimeEnvironment.getApplication()), "CBRPreviews", "/cbr");
			MainActivity actividad = Pruebas.arranca();
			NovedadesTest.abre(actividad, R.id.editoriales_lista, 0);

			assertEquals(Arrays.asList("Pasarela"), menu((GridView) actividad.findViewById(R.id.lista_comics_lista), 0, "Pasarela"));

			assertEquals("Saga #1", actividad.getTitle().toString());
			WebView web = (WebView) actividad.findViewById(R.id.pasarela_image);
			assertEquals(servidor.url("/preview/0/a.jpg"), shadowOf(web).getLastLoadedUrl());
			// A right-to-left swipe advances from a to b, and a left-to-right one goes back.
			desliza(web, 500, 100, 100);
			assertEquals(servidor.url("/preview/0/b.jpg"), shadowOf(web).getLastLoadedUrl());
			// Demasiado vertical: no cambia.
			desliza(web, 500, 100, 500);
			assertEquals(servidor.url("/preview/0/b.jpg"), shadowOf(web).getLastLoadedUrl());
			desliza(web, 100, 500, 100);
			assertEquals(servidor.url("/preview/0/a.jpg"), shadowOf(web).getLastLoadedUrl());
			// "Anterior" from the first image wraps to the last (a to c). Two presses of
			// "siguiente" then go c to a to b, so navigation is circular over the three images.
			shadowOf(actividad).clickMenuItem(R.id.menu_pasarela_anterior);
			assertEquals(servidor.url("/preview/0/c.jpg"), shadowOf(web).getLastLoadedUrl());
			shadowOf(actividad).clickMenuItem(R.id.menu_pasarela_siguiente);
			shadowOf(actividad).clickMenuItem(R.id.menu_pasarela_siguiente);
			assertEquals(servidor.url("/preview/0/b.jpg"), shadowOf(web).getLastLoadedUrl());
		}
	}

	@Test
	public void laListaDeLecturaFiltraSeExpandeYActuaSobreSusComics() throws Exception {
		Context contexto = RuntimeEnvironment.getApplication();
		// The preference makes groups start expanded, which the isGroupExpanded assertion depends
		// on and which puts child rows right after each group row.
		PreferenceManager.getDefaultSharedPreferences(contexto).edit().putBoolean("listaLectura_expandida", true).commit();
		ApplicationDataContext dataContext = new ApplicationDataContext(contexto);
		Editorial marvel = Pruebas.editorial(dataContext, "Marvel");
		ClasesAppTest.guardaSerie(dataContext, marvel, "Hulk", 1, 2);
		ClasesAppTest.guardaSerie(dataContext, marvel, "Thor", 1);
		dataContext.getComicSet().get(0).setLeido(true);
		dataContext.getComicSet().get(0).setStatus(2);
		dataContext.getSerieSet().get(1).setSeguir(false);
		dataContext.getSerieSet().get(1).setStatus(2);
		dataContext.getComicSet().save();
		dataContext.getSerieSet().save();
		MainActivity actividad = Pruebas.arranca();
		ExpandableListView lista = abreListaLectura(actividad);

		assertEquals(Arrays.asList("Hulk (1)"), grupos(lista));
		shadowOf(actividad).clickMenuItem(R.id.menu_pendiente_todos);
		assertEquals(Arrays.asList("Hulk (2)", "Thor (1)"), grupos(lista));
		assertTrue(lista.isGroupExpanded(0) && lista.isGroupExpanded(1));
		shadowOf(actividad).clickMenuItem(R.id.menu_pendiente_seguimiento);
		assertEquals(Arrays.asList("Hulk (2)"), grupos(lista));

		// Fila 0: el grupo; fila 2: Hulk #2.
		Pruebas.idle();
		assertEquals(Arrays.asList("Seguir✓", "Pendiente✓", "Leído", "Otros cómics", "Web"), menu(lista, 2, "Leído"));
		// The three stored comics are Hulk #1, Hulk #2 and Thor #1, and the assertion expects Hulk
		// #2 at index 2.
		assertTrue(comicsGuardados(actividad).get(2).getLeido());
		// Con los dos números leídos, no queda ninguno sin leer.
		shadowOf(actividad).clickMenuItem(R.id.menu_pendiente_noLeidos);
		assertTrue(grupos(lista).isEmpty());
	}

	/**
	 * Toggling "Seguir" from a child row of the first group must work like it does in the grid.
	 * Unfollowing turns the row plain and following again restores the followed colour. No toast
	 * appears either time, and the stored flag follows both changes.
	 */
	@Test
	public void seguirDesdeLaListaDeLecturaFuncionaEnCualquierGrupo() throws Exception {
		Context contexto = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(contexto).edit().putBoolean("listaLectura_expandida", true).commit();
		ApplicationDataContext dataContext = new ApplicationDataContext(contexto);
		Editorial marvel = Pruebas.editorial(dataContext, "Marvel");
		for (String serie : Arrays.asList("Hulk", "Loki", "Thor")) {
			ClasesAppTest.guardaSerie(dataContext, marvel, serie, 1);
		}
		MainActivity actividad = Pruebas.arranca();
		ExpandableListView lista = abreListaLectura(actividad);
		shadowOf(actividad).clickMenuItem(R.id.menu_pendiente_todos);
		Pruebas.idle();
		assertEquals(Arrays.asList("Hulk (1)", "Loki (1)", "Thor (1)"), grupos(lista));

		// Fila 1: Hulk #1, del primer grupo.
		menu(lista, 1, "Seguir");
		assertNull(ShadowToast.getLatestToast());
		assertEquals(actividad.getColor(R.color.comic), fondo(lista, 1));
		dataContext.getSerieSet().fill("nombre");
		assertFalse(dataContext.getSerieSet().get(0).getSeguir());

		menu(lista, 1, "Seguir");
		assertNull(ShadowToast.getLatestToast());
		assertEquals(actividad.getColor(R.color.comicSeguimiendo), fondo(lista, 1));
		dataContext.getSerieSet().fill("nombre");
		assertTrue(dataContext.getSerieSet().get(0).getSeguir());
	}
}

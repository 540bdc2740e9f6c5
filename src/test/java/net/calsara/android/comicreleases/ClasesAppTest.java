/*
 * Tests for adapters, row binding and intents: reading-list grouping, cover download into a row,
 * the Web context action, and the contact and rate side-menu entries, each wrapped in a chooser.
 * guardaSerie and texto are helpers that the other test classes use too.
 */
package net.calsara.android.comicreleases;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import net.calsara.android.comicreleases.activity.MainActivity;
import net.calsara.android.comicreleases.adapter.ComicExpandListAdapter;
import net.calsara.android.comicreleases.adapter.ComicListAdapter;
import net.calsara.android.comicreleases.dto.ComicDTO;
import net.calsara.android.comicreleases.modelo.ApplicationDataContext;
import net.calsara.android.comicreleases.modelo.dao.ComicDao;
import net.calsara.android.comicreleases.modelo.dao.SerieDao;
import net.calsara.android.comicreleases.modelo.entity.Comic;
import net.calsara.android.comicreleases.modelo.entity.Editorial;
import net.calsara.android.comicreleases.modelo.entity.Serie;

@RunWith(RobolectricTestRunner.class)
public class ClasesAppTest {

	/** Guarda los números de una serie seguida. */
	static void guardaSerie(ApplicationDataContext dataContext, Editorial editorial, String nombre, double... numeros) throws Exception {
		dataContext.getSerieSet().fill();
		dataContext.getComicSet().fill();
		Serie serie = SerieDao.altaSerie(dataContext, new Serie(nombre, editorial, true));
		for (double numero : numeros) {
			ComicDao.altaComic(dataContext, new Comic(serie, numero, null, "http://localhost/" + nombre, "", new Date(), false));
		}
	}

	static String texto(View vista, int id) {
		return ((TextView) vista.findViewById(id)).getText().toString();
	}

	@Test
	public void laListaDeLecturaAgrupaPorSerieConSuCantidad() throws Exception {
		MainActivity actividad = Pruebas.arranca();
		ApplicationDataContext dataContext = new ApplicationDataContext(actividad);
		Editorial marvel = Pruebas.editorial(dataContext, "Marvel");
		guardaSerie(dataContext, marvel, "Hulk", 1, 2);
		guardaSerie(dataContext, marvel, "Thor", 7);

		NavegacionTest.eligeEnMenuLateral(actividad, 1);

		assertEquals("Lista de lectura", actividad.getTitle().toString());
		ExpandableListView lista = (ExpandableListView) actividad.findViewById(R.id.lista_expandable_lista);
		ExpandableListAdapter adaptador = lista.getExpandableListAdapter();
		assertEquals(2, adaptador.getGroupCount());
		// Group labels combine name and comic count. The child at 0,1 is Hulk #2, shown with its
		// number padded to two digits.
		assertEquals("Hulk (2)", texto(adaptador.getGroupView(0, false, null, lista), R.id.item_group_nombre));
		assertEquals("Thor (1)", texto(adaptador.getGroupView(1, false, null, lista), R.id.item_group_nombre));
		assertEquals("Hulk #02", texto(adaptador.getChildView(0, 1, true, null, lista), R.id.item_novedades_titulo));

		// Otro adaptador, de otra lista, no cambia las series del que se muestra.
		new ComicExpandListAdapter(actividad, new ComicDTO[] { BaseDatosTest.comic("Loki #1", marvel) });
		assertEquals(2, adaptador.getGroupCount());
		assertEquals("Hulk (2)", texto(adaptador.getGroupView(0, false, null, lista), R.id.item_group_nombre));
	}

	@Test
	public void laFilaDeUnComicMuestraSuPortadaDescargada() throws Exception {
		try (Pruebas servidor = new Pruebas()) {
			MainActivity actividad = Pruebas.arranca();
			ComicDTO comic = BaseDatosTest.comic("Hulk #1", Pruebas.editorial(new ApplicationDataContext(actividad), "Marvel"));
			comic.setUrlImagen(servidor.url("/portada.png"));
			GridView grid = new GridView(actividad);

			View fila = new ComicListAdapter(actividad, new ComicDTO[] { comic }).getView(0, null, grid);
			ImageView portada = (ImageView) fila.findViewById(R.id.item_novedades_imagen);

			// The cover arrives after getView returns, so the test polls until the ImageView has a
			// drawable instead of asserting right away.
			Pruebas.espera(() -> portada.getDrawable() != null);
			assertEquals("Hulk #1", texto(fila, R.id.item_novedades_titulo));
		}
	}

	@Test
	public void laAccionWebMuestraLaPaginaDelComic() throws Exception {
		MainActivity actividad = Pruebas.arranca();
		ApplicationDataContext dataContext = new ApplicationDataContext(actividad);
		ComicDTO comic = BaseDatosTest.comic("Hulk #1", Pruebas.editorial(dataContext, "Marvel"));
		GridView grid = new GridView(actividad);
		grid.setAdapter(new ComicListAdapter(actividad, new ComicDTO[] { comic }));

		// Id and position 7 select the Web action. idle() lets the resulting screen change run
		// before the title and the WebView's URL are checked.
		ComicListAdapter.selectContextMenu(actividad, dataContext, grid, comic, new RoboMenuItem(7), 7);
		Pruebas.idle();

		assertEquals("Hulk #1", actividad.getTitle().toString());
		WebView web = (WebView) actividad.findViewById(R.id.web_pagina);
		assertEquals(comic.getUrl(), shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void contactoYValorarAbrenUnSelectorConSuIntent() {
		MainActivity actividad = Pruebas.arranca();
		ListView menu = (ListView) actividad.findViewById(R.id.main_drawer);

		// Side-menu positions 3 and 4 are contact and rating. Each starts a chooser whose
		// EXTRA_INTENT carries the real intent, built by EmailIntent and RateIntent.
		menu.performItemClick(null, 3, 3);
		Intent selector = shadowOf(actividad).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
		assertEquals("Contacto", selector.getStringExtra(Intent.EXTRA_TITLE));
		Intent correo = selector.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, correo.getAction());
		assertArrayEquals(new String[] { "contacto@example.com" }, correo.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Novedades de cómics", correo.getStringExtra(Intent.EXTRA_SUBJECT));

		menu.performItemClick(null, 4, 4);
		selector = shadowOf(actividad).getNextStartedActivity();
		Intent tienda = selector.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, tienda.getAction());
		assertEquals("market://details?id=net.calsara.android.comicreleases", tienda.getDataString());
	}
}

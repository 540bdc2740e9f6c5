/*
 * Each test feeds a publisher's parser HTML from the local server and calls the manager's week or
 * series listing, as the app does. The expected titles, links and covers are absolute server URLs,
 * so relative hrefs must come back resolved. The asserts also cover authors, launch dates, the
 * query strings sent and the preview gallery. The last tests check that an unknown publisher
 * fails, and how the monthly setting and the cache change what a listing returns and how many
 * requests it makes.
 */
package net.calsara.android.comicreleases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.calsara.android.comicreleases.dto.ComicDTO;
import net.calsara.android.comicreleases.dto.ListadoComics;
import net.calsara.android.comicreleases.exception.ComicNewsException;
import net.calsara.android.comicreleases.modelo.entity.Editorial;
import net.calsara.android.comicreleases.parser.ComicParserFactory;
import net.calsara.android.comicreleases.utils.NovedadesComicsManager;
import net.calsara.android.comicreleases.utils.Utilidades;

/**
 * Cada parser lee sus páginas de prueba a través de NovedadesComicsManager, como la aplicación.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	/**
	 * A new server is built for each test. Its constructor also empties the manager's cache and
	 * makes AsyncTask run inline.
	 */
	private Pruebas servidor;
	private Context contexto;

	/** La plantilla dos veces, con su número (@) a 1 y a 2. */
	static String dos(String plantilla) {
		// For example, "a@b" becomes "a1ba2b": the two items one after the other.
		return plantilla.replace("@", "1") + plantilla.replace("@", "2");
	}

	@Before
	public void arranca() throws Exception {
		// Port 0 lets the system pick a free port, and url() reads it back.
		servidor = new Pruebas();
		contexto = RuntimeEnvironment.getApplication();
	}

	@After
	public void para() {
		servidor.close();
	}

	/**
	 * The short name is used for both names, and the URL points at the given route. The manager is
	 * called with 0 and false, the arguments the cache test varies.
	 */
	private ListadoComics novedades(String nombreCorto, String ruta) throws ComicNewsException {
		Editorial editorial = new Editorial(nombreCorto, nombreCorto, "logo", servidor.url(ruta));
		return NovedadesComicsManager.listadoNovedades(editorial, 0, false, contexto);
	}

	private ListadoComics serie(String nombreCorto, String url) throws ComicNewsException {
		ComicDTO comic = new ComicDTO();
		// Only the comic's own URL points at the server. The publisher URL "x" is never fetched
		// here.
		comic.setEditorial(new Editorial(nombreCorto, nombreCorto, "logo", "x"));
		comic.setUrl(servidor.url(url));
		return NovedadesComicsManager.listadoSerie(comic);
	}

	/** Dos cómics con su título, enlace y portada; las rutas esperadas son del servidor local. */
	private void compruebaDos(ListadoComics listado, String titulo, String url, String imagen) {
		// Exactly two comics: anything else the page contains must be skipped.
		assertEquals(2, listado.getListaComics().size());
		for (int n = 1; n <= 2; n++) {
			ComicDTO comic = listado.getListaComics().get(n - 1);
			assertEquals(titulo.replace("@", "" + n), comic.getTitulo());
			// Expected links are absolute server URLs, so the parser must resolve relative hrefs
			// against the page.
			assertEquals(servidor.url(url.replace("@", "" + n)), comic.getUrl());
			assertEquals(servidor.url(imagen.replace("@", "" + n)), comic.getUrlImagen());
		}
	}

	@Test
	public void marvelLeeLaSemanaYLaSerie() throws Exception {
		servidor.pagina("/marvel/week/", dos("<div class='row-item-image'><img title='Hulk #@' src='URL/annihil.us/@.png'></div>"
				+ "<div class='row-item-text'><a href='/comics/issue/@'>Hulk #@</a><a href='/comics/creators/@'>Autor @</a></div>"));
		ListadoComics listado = novedades("Marvel", "/marvel/week/");
		compruebaDos(listado, "Hulk #@", "/comics/issue/@", "/annihil.us/@.png");
		// Only the creators link counts as an author, so item 2 has the single author "Autor 2".
		assertEquals(Arrays.asList("Autor 2"), listado.getListaComics().get(1).getAutor());
		Date domingo = Utilidades.calculaDiaSemana(new Date(), Calendar.SUNDAY);
		// The query covers one week: dateStart is this week's Sunday and dateEnd is the Saturday
		// after it, both formatted as yyyy-MM-dd.
		assertTrue(servidor.peticiones.get(0).endsWith("?dateStart=" + Utilidades.formateaFechaFormato(domingo, "yyyy-MM-dd")
				+ "&dateEnd=" + Utilidades.formateaFechaFormato(Utilidades.calculaDiaSemana(domingo, Calendar.SATURDAY), "yyyy-MM-dd")));

		// The alt text has spaces around it, and the expected title has none, so the parser trims
		// it.
		servidor.pagina("/comics/issue/1", "<div id='moreInSeries'>"
				+ dos("<div class='row-item-image'><a href='/comics/issue/@'><img src='URL/annihil.us/@.png' alt=' Hulk #@ '></a></div>") + "</div>");
		compruebaDos(serie("Marvel", "/comics/issue/1"), "Hulk #@", "/comics/issue/@", "/annihil.us/@.png");
	}

	@Test
	public void dcYVertigoLeenLaPaginaFiltradaYLaSerie() throws Exception {
		// DC and Vertigo share the same page layout. Requests are cleared at the end of each
		// round, so get(0) is always that round's first request.
		for (String editorial : new String[] { "DC", "Vertigo" }) {
			// Un enlace ya absoluto se queda como está.
			servidor.pagina("/" + editorial, "<ul>" + dos("<li><div><a href='URL/" + editorial
					+ "/batman/@'><img src='URL/@.png'></a><a href='/x'>Batman #@</a></div></li>") + "</ul>");
			// The page is registered without the query, and the server falls back to the bare path
			// when the full URI has no entry.
			compruebaDos(novedades(editorial, "/" + editorial + "?content_type=comic"), "Batman #@", "/" + editorial + "/batman/@",
					"/@.png");
			// The parser adds "&date=" after the query the publisher URL already has.
			assertTrue(servidor.peticiones.get(0).contains("?content_type=comic&date="));

			// The listing is served at /<publisher>/batman while the comic URL ends in /1. No
			// prefix route ends in "/", so the request must go one segment up.
			servidor.pagina("/" + editorial + "/batman", "<table><tr>" + dos("<td><div><a href='/" + editorial
					+ "/batman/@'><img src='URL/@.png'></a><a>Batman #@</a></div><span>2026-03-0@ 00:00:00</span></td>") + "</tr></table>");
			ListadoComics listado = serie(editorial, "/" + editorial + "/batman/1");
			compruebaDos(listado, "Batman #@", "/" + editorial + "/batman/@", "/@.png");
			// The span carries a time of day, but the launch date holds only the day.
			assertEquals(Utilidades.cargaFecha("2026-03-02", "yyyy-MM-dd"), listado.getListaComics().get(1).getFechaLanzamiento());
			servidor.peticiones.clear();
		}
	}

	@Test
	public void imageLeeLaSemanaYLaSerie() throws Exception {
		// The publisher URL is /image, but the page is served at /image/0, so the first page
		// requested is the URL plus "/0".
		servidor.pagina("/image/0", dos("<div class='book-top'><a href='/comics/saga-@'><img alt='Saga #@' src='/saga-@.png'></a>"
				+ "<p class='book__credits'><span>Autora @ </span><span>Autor</span></p></div>"));
		ListadoComics listado = novedades("Image", "/image");
		compruebaDos(listado, "Saga #@", "/comics/saga-@", "/saga-@.png");
		// Author spans are trimmed: "Autora 1 " becomes "Autora 1".
		assertEquals(Arrays.asList("Autora 1", "Autor"), listado.getListaComics().get(0).getAutor());

		servidor.pagina("/comics/saga-1", "<div id='single_issues_list'>"
				+ dos("<a href='URL/comics/saga-@'><div><h3>Saga #@</h3><img src='URL/saga-@.png'><h4>March 0@, 2026</h4></div></a>") + "</div>");
		listado = serie("Image", "/comics/saga-1");
		compruebaDos(listado, "Saga #@", "/comics/saga-@", "/saga-@.png");
		// The heading "March 02, 2026" on the second item becomes its launch date.
		assertEquals(Utilidades.cargaFecha("2026-03-02", "yyyy-MM-dd"), listado.getListaComics().get(1).getFechaLanzamiento());
	}

	@Test
	public void darkHorseDynamiteIdwYBoomLeenSusNovedades() throws Exception {
		// Dark Horse items sit under a heading date in "MMMM dd, yyyy" form. Today's date keeps
		// them inside the default week.
		String hoy = Utilidades.formateaFechaFormato(new Date(), "MMMM dd, yyyy");
		servidor.pagina("/darkhorse", "<h3>" + hoy + "</h3>" + dos("<div class='list_item'><a class='product_link' href='/aliens/@'>"
				+ "<img src='URL/@.png'></a><a class='product_link' href='/aliens/@'>Aliens #@</a></div>"));
		compruebaDos(novedades("DarkHorse", "/darkhorse"), "Aliens #@", "/aliens/@", "/@.png");

		for (int pagina = 0; pagina < 2; pagina++) {
			// The first two links, one without an image and one with href '#', must be skipped.
			// Only the image link and the title link form a comic.
			servidor.pagina("/dynamite?show=" + pagina, ("<a href='/inicio'>Inicio</a><a href='#'><img src='x'></a><a href='/v'><img src='../@.png'></a>"
					+ "<a href='v@.html'><span>Vampirella #@</span></a>").replace("@", "" + (pagina + 1)));
		}
		// show=2 ends the paging after two pages, which give one comic each.
		servidor.pagina("/dynamite?show=2", "<p>Fin</p>");
		// "v1.html" resolves to /htmlfiles/v1.html, not to the request's directory, and "../1.png"
		// resolves to /1.png.
		compruebaDos(novedades("Dynamite", "/dynamite?show="), "Vampirella #@", "/htmlfiles/v@.html", "/@.png");

		servidor.pagina("/idw", "<div class='wc-gallery'>" + dos("<a href='URL/tmnt/@'><img src='URL/@.png' alt='TMNT #@'></a>") + "</div>");
		compruebaDos(novedades("IDW", "/idw"), "TMNT #@", "/tmnt/@", "/@.png");

		servidor.pagina("/boom", "<div id='thisWeek'>" + dos("<a href='URL/boom/@'><img src='URL/@.png' alt='Lumberjanes #@'></a>") + "</div>");
		compruebaDos(novedades("Boom", "/boom"), "Lumberjanes #@", "/boom/@", "/@.png");
	}

	@Test
	public void cbrPreviewsLeeLasNovedadesYLaPasarela() throws Exception {
		servidor.pagina("/cbr", dos("<div class='grid-comic'><img src='URL/@.png'><table><tr><td class='grid-comic-details'>"
				+ "<a href='/cbr/@'>Saga #@</a><a href='/autor'>Autora</a></td></tr></table>"
				+ "<span class='grid-comic-date'>Wed, December 17th, 2025</span></div>"));
		ListadoComics listado = novedades("CBRPreviews", "/cbr");
		compruebaDos(listado, "Saga #@", "/cbr/@", "/@.png");
		assertEquals(Arrays.asList("Autora"), listado.getListaComics().get(0).getAutor());
		// "December 17th" with an ordinal suffix and a weekday is still parsed to its date.
		assertEquals(Utilidades.cargaFecha("2025-12-17", "yyyy-MM-dd"), listado.getListaComics().get(0).getFechaLanzamiento());

		servidor.pagina("/cbr/1", "<div id='review-cover'><img src='URL/preview/12/a.jpg'></div>"
				+ "<div><table><tr><td><img src='URL/preview/3/b.jpg'><img src='URL/preview/5/a.jpg'></td></tr></table></div>");
		ComicDTO comic = listado.getListaComics().get(0);
		// The numbered folder becomes 0 in every image URL. The second a.jpg, identical after
		// that, is dropped, and the cover comes first.
		assertEquals(Arrays.asList(servidor.url("/preview/0/a.jpg"), servidor.url("/preview/0/b.jpg")),
				NovedadesComicsManager.listadoPasarelaImagenes(comic));
	}

	@Test
	public void unaEditorialSinParserDaError() {
		try {
			// The factory loads a class from the name, so an unknown name gives ComicNewsException
			// caused by ClassNotFoundException.
			ComicParserFactory.obtieneInstancia("Ninguna");
			fail();
		} catch (ComicNewsException e) {
			assertTrue(e.getCause() instanceof ClassNotFoundException);
		}
	}

	@Test
	public void elFiltroDeLosAjustesLlegaAlParserYLaCacheSeUsaSalvoAlActualizar() throws Exception {
		Calendar otraSemana = Calendar.getInstance();
		// Siete días antes o después: otra semana del mismo mes.
		otraSemana.add(Calendar.DAY_OF_MONTH, otraSemana.get(Calendar.DAY_OF_MONTH) > 7 ? -7 : 7);
		String item = "<div class='list_item'><a class='product_link' href='/a/@'>Aliens #@</a></div>";
		// Three groups: today, another week of this month, and one from long ago. Each setting
		// keeps a different number of them.
		servidor.pagina("/darkhorse", "<h3>" + Utilidades.formateaFechaFormato(new Date(), "MMMM dd, yyyy") + "</h3>" + item.replace("@", "1")
				+ "<h3>" + Utilidades.formateaFechaFormato(otraSemana.getTime(), "MMMM dd, yyyy") + "</h3>" + item.replace("@", "2")
				+ "<h3>January 01, 2001</h3>" + item.replace("@", "3"));
		Editorial darkHorse = new Editorial("DarkHorse", "DarkHorse", "logo", servidor.url("/darkhorse"));

		// Por defecto, semanal.
		assertEquals(1, NovedadesComicsManager.listadoNovedades(darkHorse, 0, false, contexto).getListaComics().size());
		// commit writes the preference synchronously, so the next call already reads "mensual".
		PreferenceManager.getDefaultSharedPreferences(contexto).edit().putString("novedades_periodicidad", "mensual").commit();
		ListadoComics mensual = NovedadesComicsManager.listadoNovedades(darkHorse, 0, false, contexto);
		// Monthly adds the other week's comic, and the old one stays out. Each of the two calls
		// made one request.
		assertEquals(2, mensual.getListaComics().size());
		assertEquals(2, servidor.peticiones.size());

		// La misma semana sale de la caché; otra semana o una actualización vuelven a leer la página.
		assertTrue(mensual == NovedadesComicsManager.listadoNovedades(darkHorse, 0, true, contexto));
		assertEquals(2, servidor.peticiones.size());
		NovedadesComicsManager.listadoNovedades(darkHorse, -1, true, contexto);
		NovedadesComicsManager.listadoNovedades(darkHorse, -1, false, contexto);
		// The two calls with -1 each read the page again, bringing the total to four.
		assertEquals(4, servidor.peticiones.size());
	}
}

/*
 * Scrapes publisher listing pages with Jsoup into ComicDTO lists, offering three page layouts to
 * subclasses: a carousel, a date-range filter page and a series page. Each method fetches the page
 * with a 10-second timeout and walks the candidate items. An anchor wrapping an img gives the link
 * and cover, and an anchor without children gives the title. Links are resolved against the page
 * URL, and items with no title are dropped.
 */
package net.calsara.android.comicreleases.parser.impl;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.calsara.android.comicreleases.dto.ComicDTO;
import net.calsara.android.comicreleases.dto.ListadoComics;
import net.calsara.android.comicreleases.modelo.entity.Editorial;
import net.calsara.android.comicreleases.parser.AbstractComicParser;
import net.calsara.android.comicreleases.utils.Utilidades;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public abstract class AbstractDCBasicoComicsParser extends AbstractComicParser {

	@Deprecated
	protected void obtenerDatosComicsCarrusel(ListadoComics novedadesComics, Integer semana, String stringUrl, Editorial editorial, boolean filtraSemana, boolean filtraMes) throws IOException {
		URL urlComic = new URL(stringUrl);
		Document docComic = Jsoup.connect(urlComic.toExternalForm()).timeout(10000).get();

		List<ComicDTO> listaAuxiliar = new ArrayList<ComicDTO>();

		// Carousel items are li elements whose class matches jcarousel-item.
		for (Element comic : docComic.select("li[class~=jcarousel-item]")) {
			ComicDTO comicDTO = new ComicDTO();
			String nombreComic = null;
			String linkComic = null;
			String urlImagenComic = null;
			String fechaLanzamiento = null;
			for (Element link : comic.select("a")) {
				Element hijo = null;
				if (!link.children().isEmpty()) {
					hijo = link.child(0);
				}
				
				// An anchor whose first child is an img supplies the link and cover; when several
				// do, the last one wins.
				if (hijo != null) {
					if ("img".equals(hijo.tagName())) {
						linkComic = link.attr("href");
						urlImagenComic = hijo.attr("src");
					}
				} else {
					// Only the first text-only anchor sets the title, and the last childless
					// sibling of its parent gives the date string.
					if (nombreComic == null) {
						nombreComic = link.text();
						for (Element hermano : link.parent().siblingElements()) {
							if (hermano.children().isEmpty()) {
								fechaLanzamiento = hermano.text();
							}
						}
					}
				}
			}
			if (nombreComic != null && !"".equals(nombreComic)) {
				comicDTO.setEditorial(editorial);
				comicDTO.setTitulo(nombreComic);
				comicDTO.setUrl(Utilidades.calculaUrlAbsoluta(urlComic, linkComic));
				comicDTO.setUrlImagen(urlImagenComic);
				// The date text must follow yyyy-MM-dd HH:mm:ss.
				Date fechaDate = Utilidades.cargaFecha(fechaLanzamiento, "yyyy-MM-dd HH:mm:ss");
				comicDTO.setFechaLanzamiento(fechaDate);
				// The filter compares against the current date, not against semana.
				if (compruebaFiltroSemanaMes(filtraSemana, filtraMes, new Date(), comicDTO.getFechaLanzamiento())) {
					novedadesComics.getListaComics().add(comicDTO);
				}
				// Se guardan aparte los comics con la fecha más temprana por si ninguno pasa el filtro
				if (!listaAuxiliar.isEmpty()) {
					// Keeps every comic sharing the earliest date seen so far. Dates 5th, 3rd, 3rd
					// leave the two 3rd issues; a later 3rd would join them, and a 1st would
					// replace them.
					if (fechaDate.compareTo(listaAuxiliar.get(0).getFechaLanzamiento()) < 0) {
						listaAuxiliar.clear();
						listaAuxiliar.add(comicDTO);
					} else if (fechaDate.compareTo(listaAuxiliar.get(0).getFechaLanzamiento()) == 0) {
						listaAuxiliar.add(comicDTO);
					}
				} else {
					listaAuxiliar.add(comicDTO);
				}
			}
		}

		// The earliest batch is used only when the filter let nothing through, so a page with
		// titled items never yields an empty listing.
		if (novedadesComics.getListaComics().isEmpty()) {
			novedadesComics.getListaComics().addAll(listaAuxiliar);
		}
	}

	protected void obtenerDatosComicsPaginaFiltro(ListadoComics novedadesComics, Integer semana, String stringUrl, Editorial editorial, boolean filtraSemana, boolean filtraMes) throws IOException {
		String formatoParametros = "&date=%s&date_end=%s";
		String formatoFecha = "MM/dd/yyyy";

		// The Wednesday of the current week, moved by semana through calculaIncrementoFecha,
		// anchors the date range.
		Date fechaMiercoles = Utilidades.calculaDiaSemana(new Date(), Calendar.WEDNESDAY);
		fechaMiercoles = Utilidades.calculaIncrementoFecha(fechaMiercoles, semana);

		// The range runs from the Sunday to the Saturday that calculaDiaSemana gives for that
		// Wednesday.
		Date primerDia = Utilidades.calculaDiaSemana(fechaMiercoles, Calendar.SUNDAY);
		Date ultimoDia = Utilidades.calculaDiaSemana(fechaMiercoles, Calendar.SATURDAY);

		// The parameters start with '&', so stringUrl must already carry a query string; the
		// result reads &date=MM/dd/yyyy&date_end=MM/dd/yyyy.
		String parametros = String.format(formatoParametros, Utilidades.formateaFechaFormato(primerDia, formatoFecha), Utilidades.formateaFechaFormato(ultimoDia, formatoFecha));

		String urlDefinitiva = stringUrl + parametros;

		URL urlComic = new URL(urlDefinitiva);
		Document docComic = Jsoup.connect(urlComic.toExternalForm()).timeout(10000).get();

		for (Element comic : docComic.select("li")) {
			// Only li elements whose first child is a div are treated as comic entries.
			if (!comic.children().isEmpty() && "div".equals(comic.child(0).tagName())) {
				ComicDTO comicDTO = new ComicDTO();
				String nombreComic = null;
				String linkComic = null;
				String urlImagenComic = null;
				for (Element link : comic.select("a")) {
					Element hijo = null;
					if (!link.children().isEmpty()) {
						hijo = link.child(0);
					}
					if (hijo != null) {
						if ("img".equals(hijo.tagName())) {
							linkComic = link.attr("href");
							urlImagenComic = hijo.attr("src");
						}
					} else {
						// ownText leaves out the text of child elements. Unlike the carousel,
						// every text-only anchor overwrites the title, so the last one wins.
						nombreComic = link.ownText();
					}
				}
				if (nombreComic != null && !"".equals(nombreComic)) {
					comicDTO.setEditorial(editorial);
					comicDTO.setTitulo(nombreComic);
					comicDTO.setUrl(Utilidades.calculaUrlAbsoluta(urlComic, linkComic));
					comicDTO.setUrlImagen(urlImagenComic);
					// The page gives no per-item date, so every comic gets the anchor Wednesday
					// and no week/month filter is applied.
					comicDTO.setFechaLanzamiento(fechaMiercoles);
					novedadesComics.getListaComics().add(comicDTO);
				}
			}
		}
	}

	protected void obtenerDatosComicsPaginaSerie(ListadoComics novedadesComics, String stringUrl, Editorial editorial, boolean filtraSemana, boolean filtraMes) throws IOException {

		// Drops the last path segment, so .../series/batman becomes .../series. A URL with no '/'
		// makes substring throw StringIndexOutOfBoundsException.
		int posUltimaBarra = stringUrl.lastIndexOf('/');

		String urlDefinitiva = stringUrl.substring(0, posUltimaBarra);

		URL urlComic = new URL(urlDefinitiva);

		Document docComic = Jsoup.connect(urlComic.toExternalForm()).timeout(10000).get();

		for (Element comic : docComic.select("td")) {
			// Table cells whose first child is a div are the entries; each row's date is kept as
			// parsed, with no filter or fallback.
			if (!comic.children().isEmpty() && "div".equals(comic.child(0).tagName())) {
				ComicDTO comicDTO = new ComicDTO();
				String nombreComic = null;
				String linkComic = null;
				String urlImagenComic = null;
				String fechaLanzamiento = null;
				for (Element link : comic.select("a")) {
					Element hijo = null;
					if (!link.children().isEmpty()) {
						hijo = link.child(0);
					}
					if (hijo != null) {
						if ("img".equals(hijo.tagName())) {
							linkComic = link.attr("href");
							urlImagenComic = hijo.attr("src");
						}
					} else {
						nombreComic = link.ownText();
						// As in the carousel, childless siblings of the link's parent give the date.
						for (Element hermano : link.parent().siblingElements()) {
							if (hermano.children().isEmpty()) {
								fechaLanzamiento = hermano.text();
							}
						}
					}
				}
				if (nombreComic != null && !"".equals(nombreComic)) {
					comicDTO.setEditorial(editorial);
					comicDTO.setTitulo(nombreComic);
					comicDTO.setUrl(Utilidades.calculaUrlAbsoluta(urlComic, linkComic));
					comicDTO.setUrlImagen(urlImagenComic);
					Date fechaDate = Utilidades.cargaFecha(fechaLanzamiento, "yyyy-MM-dd HH:mm:ss");
					comicDTO.setFechaLanzamiento(fechaDate);
					novedadesComics.getListaComics().add(comicDTO);
				}
			}
		}
	}
}

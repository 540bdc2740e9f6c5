/*
 * Builds the release list from a page where each h3 heading holds a date and the div siblings
 * after it hold that date's comics. Headings that parse as a date and pass
 * compruebaFiltroSemanaMes against a reference Wednesday have their following divs scanned. Each
 * div of class list_item becomes a ComicDTO carrying that heading's date. Any exception aborts the
 * whole listing as a ComicNewsException.
 */
package net.calsara.android.comicreleases.parser.impl;

import java.net.URL;
import java.util.Calendar;
import java.util.Date;

import net.calsara.android.comicreleases.dto.ComicDTO;
import net.calsara.android.comicreleases.dto.ListadoComics;
import net.calsara.android.comicreleases.exception.ComicNewsException;
import net.calsara.android.comicreleases.modelo.entity.Editorial;
import net.calsara.android.comicreleases.parser.AbstractComicParser;
import net.calsara.android.comicreleases.utils.Utilidades;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DarkHorseComicsParser extends AbstractComicParser {

	@Override
	protected void calculaListaNovedades(Editorial editorial, Integer semana, String stringUrl,
			ListadoComics novedadesComics, boolean filtraSemana, boolean filtraMes) throws ComicNewsException {
		try {
			URL url = new URL(stringUrl);

			Document doc = Jsoup.connect(url.toExternalForm()).timeout(10 * 1000).get();

			Elements divH3 = doc.select("h3");

			if (!divH3.isEmpty()) {

				// Tomamos como referencia la fecha de hoy
				Date fechaMiercoles = Utilidades.calculaDiaSemana(new Date(), Calendar.WEDNESDAY);
				// The reference is the Wednesday of the current week moved by semana, computed
				// once so every heading is compared against the same date.
				fechaMiercoles = Utilidades.calculaIncrementoFecha(fechaMiercoles, semana);

				for (Element h3 : divH3) {

					// A heading starts a comic group only when this parse returns a non-null date
					// that also passes the filter check.
					Date fechaLanzamiento = Utilidades.cargaFecha(h3.text(), "MMMM dd, yyyy");

					if (fechaLanzamiento != null
							&& compruebaFiltroSemanaMes(filtraSemana, filtraMes, fechaMiercoles, fechaLanzamiento)) {
						// Obtenemos el siguiente elemento
						Element elemento = h3;
						boolean primeraFecha = true;

						while (primeraFecha) {
							elemento = elemento.nextElementSibling();
							// The walk stops at the first sibling that is not a div, or at the end
							// of the parent, so the next heading ends the group; divs of other
							// classes are passed over without ending it.
							if (elemento == null || !"div".equals(elemento.tagName())) {
								primeraFecha = false;
								continue;
							}
							String nombreClase = elemento.attr("class");

							if ("list_item".equals(nombreClase)) {

								ComicDTO comic = new ComicDTO();
								comic.setEditorial(editorial);
								comic.setFechaLanzamiento(fechaLanzamiento);

								// Extraemos Elementos
								for (Element link : elemento.select("a")) {

									if ("product_link".equals(link.attr("class"))) {

										if (link.hasText()) {
											// Titulo y url
											comic.setTitulo(link.text());
											String href = link.attr("href");
											comic.setUrl(Utilidades.calculaUrlAbsoluta(url, href));
										} else {
											// An image-only product link must have a child
											// element, otherwise child(0) throws and the whole
											// listing fails; a protocol-relative src beginning
											// with // is given an http: prefix.
											Element imagen = link.child(0);

											String urlImagen = imagen.attr("src");

											if (urlImagen.startsWith("//")) {
												urlImagen = "http:" + urlImagen;
											}

											comic.setUrlImagen(urlImagen);
										}
									}
								}

								novedadesComics.getListaComics().add(comic);
							}
						}

					}
				}
			}
		} catch (Exception e) {
			throw new ComicNewsException("Error", e);
		}
	}

	@Override
	public void calculaComicsSerie(ComicDTO comic, ListadoComics novedadesComics) throws ComicNewsException {

	}

}

/*
 * Scrapes weekly release listings and series pages into ComicDTO entries. calculaListaNovedades
 * builds the week's URL from semana, reads each book-top block for its link, cover, title and
 * credits, and dates every comic with the same shifted Wednesday. calculaComicsSerie reads the
 * first single-issues list of a comic's page, taking title, image and release date from
 * grandchildren of each link. Both methods wrap any exception in ComicNewsException.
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

public class ImageComicsParser extends AbstractComicParser {

	@Override
	protected void calculaListaNovedades(Editorial editorial, Integer semana, String stringUrl, ListadoComics novedadesComics,
			boolean filtraSemana, boolean filtraMes) throws ComicNewsException {
		
		try {

			// The week offset is negated into the path: semana 1 gives a suffix of /-1 and semana
			// -2 gives /2. A null semana throws on unboxing and surfaces as ComicNewsException.
			String urlSemana = String.format(stringUrl + "/%s", String.valueOf(-semana));
			
			URL url = new URL(urlSemana);

			Document doc = Jsoup.connect(url.toExternalForm()).timeout(10 * 1000).userAgent("Mozilla").get();
			
			Elements divComics = doc.select("div.book-top");
			
			for (Element divComic : divComics) {
				
				ComicDTO comic = new ComicDTO();
				comic.setEditorial(editorial);
				// The release date is computed, not read from the page: this week's Wednesday
				// moved by semana.
				comic.setFechaLanzamiento(Utilidades.calculaIncrementoFecha(Utilidades.calculaDiaSemana(new Date(), Calendar.WEDNESDAY), semana));
				
				//Extraemos el titulo y la url
				Elements links = divComic.select("a");
				if(links != null && !links.isEmpty()){
					Element linkImagen = links.get(0);

					// Only the first link is used; its href and the image src are prefixed with
					// scheme and authority, so they are expected to be root-relative paths.
					String urlComic = url.getProtocol() + "://" + url.getAuthority() + linkImagen.attr("href");
					
					comic.setUrl(urlComic);
					
					//Cogemos los datos de la imagen
					Element imagen = linkImagen.child(0);
					
					comic.setTitulo(imagen.attr("alt"));
					String urlImagen = url.getProtocol() + "://" + url.getAuthority() + imagen.attr("src");
					comic.setUrlImagen(urlImagen);
				}
				
				Elements pAutoresList = divComic.select("p.book__credits");
				if(pAutoresList != null && !pAutoresList.isEmpty()){
					Element pAutores = pAutoresList.get(0);
					
					Elements autores = pAutores.children();
					
					for (Element element : autores) {
						String autor = element.text();
						comic.getAutor().add(autor.trim());
					}
				
				}
				// The comic is added even when no link was found, leaving its title and URLs null.
				novedadesComics.getListaComics().add(comic);
			}

		} catch (Exception e) {
			throw new ComicNewsException("Error", e);
		}
		
	}

	@Override
	public void calculaComicsSerie(ComicDTO paramComic, ListadoComics novedadesComics) throws ComicNewsException {
		try {

			URL urlComic = new URL(paramComic.getUrl());

			Document docComic = Jsoup.connect(urlComic.toExternalForm()).timeout(10 * 1000).get();

			Elements divComics = docComic.select("div#single_issues_list");

			if (!divComics.isEmpty()) {
				for (Element divComic : divComics.first().select("a[href]")) {

					ComicDTO comic = new ComicDTO();
					comic.setUrl(divComic.attr("href"));

					String imgComic = null;
					String tituloComic = null;
					String fechaLanzamiento = null;

					// Procesamos los hijos
					for (Element element : divComic.children()) {
						// Only grandchildren of the link are examined; direct children without
						// children are skipped, and a later h3, img or h4 overwrites an earlier
						// one.
						if (element.children().isEmpty()) {
							continue;
						}

						for (Element dato : element.children()) {
							if ("h3".equals(dato.tagName())) {
								tituloComic = dato.text();
							} else if ("img".equals(dato.tagName())) {
								imgComic = dato.attr("src");
								if (imgComic.startsWith("//")) {
									// A protocol-relative src gets the series page's own scheme,
									// for example https followed by a colon in front of the //.
									imgComic = (urlComic.getProtocol() + ":" + imgComic);
								}
							} else if ("h4".equals(dato.tagName())) {
								fechaLanzamiento = dato.text();
							}
						}
					}

					comic.setUrlImagen(imgComic);
					comic.setTitulo(tituloComic);
					comic.setEditorial(paramComic.getEditorial());
					comic.setFechaLanzamiento(Utilidades.cargaFecha(fechaLanzamiento, "MMMM dd, yyyy"));
					novedadesComics.getListaComics().add(comic);
				}

			}

		} catch (Exception e) {
			throw new ComicNewsException("Error", e);
		}
	}

}

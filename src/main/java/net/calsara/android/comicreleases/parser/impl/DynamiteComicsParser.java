/*
 * Reads numbered pages one at a time, appending the counter to stringUrl so that a base X gives
 * X0, X1 and so on, and turns each page into at most one ComicDTO. Paging stops at the first page
 * where no title is found. Any exception, including a failed fetch, stops it with
 * ComicNewsException, while comics already added stay in the list.
 */
package net.calsara.android.comicreleases.parser.impl;

import java.net.URL;

import net.calsara.android.comicreleases.dto.ComicDTO;
import net.calsara.android.comicreleases.dto.ListadoComics;
import net.calsara.android.comicreleases.exception.ComicNewsException;
import net.calsara.android.comicreleases.modelo.entity.Editorial;
import net.calsara.android.comicreleases.parser.AbstractComicParser;
import net.calsara.android.comicreleases.utils.Utilidades;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class DynamiteComicsParser extends AbstractComicParser {

	@Override
	protected void calculaListaNovedades(Editorial editorial, Integer semana, String stringUrl, ListadoComics novedadesComics,
			boolean filtraSemana, boolean filtraMes) throws ComicNewsException {

		int i = 0;
		boolean encontrado = true;
		while (encontrado) {
			try {
				URL url = new URL(stringUrl + i);

				i++;
				Document doc = Jsoup.connect(url.toExternalForm()).timeout(10 * 1000).get();

				String titulo = null;
				String urlComic = null;
				String urlImagen = null;

				for (Element elemento : doc.select("a")) {

					String href = elemento.attr("href");

					// Vemos si existe un hijo del elemento
					if (!"#".equals(href) && !elemento.children().isEmpty()) {

						Element hijo = elemento.child(0);
						
						// Si es una imagen
						if ("img".equals(hijo.tag().toString())) {
							urlImagen = Utilidades.calculaUrlAbsoluta(url, hijo.attr("src").replace("..", ""));
						} else {
							titulo = hijo.text();

							urlComic = elemento.attr("href");
							
							// The comic URL is the page URL resolved against an empty path, with
							// htmlfiles/ and the raw href appended.
							StringBuffer urlComicAux = new StringBuffer(Utilidades.calculaUrlAbsoluta(url, "")) ;

							urlComicAux.append("htmlfiles/").append(urlComic);
							
							urlComic = urlComicAux.toString();
						}
					}
				}
				

				if (titulo != null) {
					// Montamos el comic
					ComicDTO comic = new ComicDTO();
					comic.setEditorial(editorial);
					comic.setTitulo(titulo);
					comic.setUrlImagen(urlImagen);
					comic.setUrl(urlComic);

					novedadesComics.getListaComics().add(comic);
				} else {
					encontrado = false;
				}

			} catch (Exception e) {
				throw new ComicNewsException("Error", e);
			}
		}

	}

	@Override
	public void calculaComicsSerie(ComicDTO paramComic, ListadoComics novedadesComics) throws ComicNewsException {

	}

}

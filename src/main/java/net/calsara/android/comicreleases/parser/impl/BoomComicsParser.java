/*
 * Reads the current releases from a publisher page with Jsoup, turning each anchor inside divs
 * whose id matches thisWeek into a ComicDTO. With a public no-argument constructor and the
 * ComicsParser suffix, ComicParserFactory can build it from the prefix "Boom". calculaComicsSerie
 * adds nothing, so parseSerie returns an empty listing.
 */
package net.calsara.android.comicreleases.parser.impl;

import java.net.URL;

import net.calsara.android.comicreleases.dto.ComicDTO;
import net.calsara.android.comicreleases.dto.ListadoComics;
import net.calsara.android.comicreleases.exception.ComicNewsException;
import net.calsara.android.comicreleases.modelo.entity.Editorial;
import net.calsara.android.comicreleases.parser.AbstractComicParser;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BoomComicsParser extends AbstractComicParser {

	@Override
	public void calculaComicsSerie(ComicDTO paramComic, ListadoComics novedadesComics) throws ComicNewsException {

	}

	@Override
	protected void calculaListaNovedades(Editorial editorial, Integer semana, String stringUrl, ListadoComics novedadesComics, boolean filtraSemana, boolean filtraMes) throws ComicNewsException {

		try {
			URL urlComic = new URL(stringUrl);

			Document docComic = Jsoup.connect(urlComic.toExternalForm()).timeout(10000).get();

			// The ~= selector matches the id against the regular expression thisWeek, so any id
			// containing it qualifies.
			Elements elementoCarteleraHijo = docComic.select("div[id~=thisWeek]");

			for (Element entrada : elementoCarteleraHijo) {
				for (Element link : entrada.select("a")) {

					ComicDTO comicDTO = new ComicDTO();
					String nombreComic = null;
					String urlImagenComic = null;
					String linkComic = link.attr("href");
					// Title and cover come from the img's alt and src, and with several images the
					// last one wins. Anchors without an img keep a null title and are skipped.
					for (Element img : link.select("img")) {
						urlImagenComic = img.attr("src");

						nombreComic = img.attr("alt");

					}

					if (nombreComic != null && !"".equals(nombreComic)) {
						comicDTO.setEditorial(editorial);
						comicDTO.setTitulo(nombreComic);
						// The href is stored as written, not resolved against the page URL. No
						// release date is set, so semana and the filter flags have no effect here.
						comicDTO.setUrl(linkComic);
						comicDTO.setUrlImagen(urlImagenComic);

						novedadesComics.getListaComics().add(comicDTO);
					}
				}
			}
		} catch (Exception e) {
			// parseNovedades logs this exception and wraps it again in a second
			// ComicNewsException.
			throw new ComicNewsException("Error", e);
		}
	}

}

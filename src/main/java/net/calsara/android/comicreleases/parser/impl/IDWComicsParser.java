/*
 * Turns the anchors of the first wc-gallery div on the listing page into ComicDTO entries. The URL
 * is the anchor's href as written, and the image URL and title are the src and alt of its first
 * child. No release date or author is set. Any exception, such as an anchor without a child
 * element, aborts the listing with ComicNewsException.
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

public class IDWComicsParser extends AbstractComicParser {

	@Override
	protected void calculaListaNovedades(Editorial editorial, Integer semana, String stringUrl, ListadoComics novedadesComics,
			boolean filtraSemana, boolean filtraMes) throws ComicNewsException {

		try {

			URL urlComic = new URL(stringUrl);

			Document docComic = Jsoup.connect(urlComic.toExternalForm()).timeout(10 * 1000).get();

			// Solo se procesa la primera galeria
			for (Element panel : docComic.select("div.wc-gallery")) {

				for (Element comic : panel.select("a")) {
					
					ComicDTO comicDTO = new ComicDTO();
					comicDTO.setEditorial(editorial);
					
					String urlNovedad = comic.attr("href");
					comicDTO.setUrl(urlNovedad);
					
					Element imagen = comic.child(0);
					String imgUrl = imagen.attr("src");
					
					comicDTO.setUrlImagen(imgUrl);
					
					String titulo = imagen.attr("alt");
					comicDTO.setTitulo(titulo);
					
					novedadesComics.getListaComics().add(comicDTO);
				}
				
				// Breaking after the first pass limits processing to the first matching gallery;
				// later galleries are never read.
				break;
			}
			

		} catch (Exception e) {
			throw new ComicNewsException("Error", e);
		}
	}

	@Override
	public void calculaComicsSerie(ComicDTO paramComic, ListadoComics novedadesComics) throws ComicNewsException {
		
	}

}

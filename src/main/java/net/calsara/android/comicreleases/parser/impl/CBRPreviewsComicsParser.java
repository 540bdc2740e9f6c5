/*
 * Scrapes a preview listing page into ComicDTO entries and, separately, collects the distinct
 * cover image URLs of a single preview page. calculaListaNovedades fetches the listing with Jsoup
 * and walks each grid-comic div for its image, title link, author link and release date. It
 * appends a comic only when a title was found. obtenerListaImagenesPasarela fetches one page and
 * returns image URLs in the order they are found. Both methods wrap any failure, network or
 * parsing, in ComicNewsException, so a single bad element aborts the whole call.
 */
package net.calsara.android.comicreleases.parser.impl;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.calsara.android.comicreleases.dto.ComicDTO;
import net.calsara.android.comicreleases.dto.ListadoComics;
import net.calsara.android.comicreleases.exception.ComicNewsException;
import net.calsara.android.comicreleases.modelo.entity.Editorial;
import net.calsara.android.comicreleases.parser.AbstractComicParser;
import net.calsara.android.comicreleases.parser.IPasarelaImagenesParser;
import net.calsara.android.comicreleases.utils.Utilidades;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class CBRPreviewsComicsParser extends AbstractComicParser implements IPasarelaImagenesParser {

	@Override
	protected void calculaListaNovedades(Editorial editorial, Integer semana, String stringUrl, ListadoComics novedadesComics,
			boolean filtraSemana, boolean filtraMes) throws ComicNewsException {

		try {

			URL urlComic = new URL(stringUrl);

			Document docComic = Jsoup.connect(urlComic.toExternalForm()).timeout(10 * 1000).get();

			for (Element comic : docComic.select("div[class~=grid-comic]")) {

				ComicDTO comicDTO = new ComicDTO();

				String nombreComic = null;
				String linkComic = null;
				String urlImagenComic = null;
				Date fechaLanzamiento = null;
				String autor = null;

				// When a block holds several images, each iteration overwrites the previous one,
				// so the last img src is the one kept.
				for (Element img : comic.select("img")) {
					urlImagenComic = img.attr("src");
				}

				// The first detail link gives the title and href; every later link overwrites
				// autor, so only the last one survives as the single author.
				int i = 0;
				for (Element link : comic.select("td[class~=grid-comic-details] a")) {
					if (i == 0) {
						nombreComic = link.text();
						linkComic = link.attr("href");
						i++;
					} else {
						autor = link.text();
					}
				}

				for (Element element : comic.select("span[class~=grid-comic-date]")) {
					String fechaString = element.text();
					SimpleDateFormat sdf = new SimpleDateFormat("MMMM", Locale.ENGLISH);
					String mes = sdf.format(new Date());
					
					// The day carries an ordinal suffix, so the pattern is tried with each of the
					// four suffixes as a quoted literal. The first suffix for which cargaFecha
					// returns a non-null date wins; if none does, the date stays null, and a later
					// date span overwrites an earlier one.
					String[] terminaciones = new String[]{"st","nd","rd","th"};

					String formatoFecha = "EEE, MMMM dd'%s', yyyy";

					for (String terminacion : terminaciones) {
						String formatoFechaCompleto = String.format(formatoFecha, terminacion);
						fechaLanzamiento = Utilidades.cargaFecha(fechaString, formatoFechaCompleto);
						if (fechaLanzamiento != null) {
							break;
						}
					}

				}

				// Blocks without a title are dropped; a missing image, link or date is stored as
				// null instead.
				if (nombreComic != null && !"".equals(nombreComic)) {
					comicDTO.setEditorial(editorial);

					comicDTO.setTitulo(nombreComic);
					comicDTO.setUrl(Utilidades.calculaUrlAbsoluta(urlComic, linkComic));
					comicDTO.setUrlImagen(urlImagenComic);

					List<String> autores = new ArrayList<String>();
					autores.add(autor);
					comicDTO.setAutor(autores);
					comicDTO.setFechaLanzamiento(fechaLanzamiento);

					novedadesComics.getListaComics().add(comicDTO);
				}
			}

		} catch (Exception e) {
			throw new ComicNewsException("Error", e);
		}
	}

	@Override
	public void calculaComicsSerie(ComicDTO paramComic, ListadoComics novedadesComics) throws ComicNewsException {

	}

	@Override
	public List<String> obtenerListaImagenesPasarela(String urlOrigen)
			throws ComicNewsException {
		List<String> urlImagenes = new ArrayList<String>();
		try {

			URL urlComic = new URL(urlOrigen);

			Document docComic = Jsoup.connect(urlComic.toExternalForm()).timeout(10 * 1000).get();

			for (Element element : docComic.select("div[id~=review-cover] img")) {
				String url = element.attr("src");
				
				// Collapses the number after preview/ to 0, so URLs differing only in that number
				// become equal and the contains check keeps one; for instance preview/12 and
				// preview/3 both become preview/0.
				url = url.replaceAll("preview/([0-9])+", "preview/0");

				if (!urlImagenes.contains(url)) {
					urlImagenes.add(url);
				}
			}
			// Images from this second selector are appended after the review-cover ones, skipping
			// any URL already collected.
			for (Element element : docComic.select("div table img")) {
				String url = element.attr("src");
				
				url = url.replaceAll("preview/([0-9])+", "preview/0");

				if (!urlImagenes.contains(url)) {
					urlImagenes.add(url);
				}
			}

		} catch (Exception e) {
			throw new ComicNewsException("Error", e);
		}
		return urlImagenes;
	}

}

/*
 * Delegates both the weekly listing and the series listing to helpers inherited from
 * AbstractDCBasicoComicsParser, wrapping any exception they raise in ComicNewsException. The
 * series lookup takes its start URL and publisher from the comic passed in and passes false for
 * both filter flags.
 */
package net.calsara.android.comicreleases.parser.impl;

import net.calsara.android.comicreleases.dto.ComicDTO;
import net.calsara.android.comicreleases.dto.ListadoComics;
import net.calsara.android.comicreleases.exception.ComicNewsException;
import net.calsara.android.comicreleases.modelo.entity.Editorial;

public class DCComicsParser extends AbstractDCBasicoComicsParser {

	@Override
	protected void calculaListaNovedades(Editorial editorial, Integer semana, String stringUrl,
			ListadoComics novedadesComics, boolean filtraSemana, boolean filtraMes) throws ComicNewsException {
		try {

			this.obtenerDatosComicsPaginaFiltro(novedadesComics, semana, stringUrl, editorial, filtraSemana, filtraMes);

		} catch (Exception e) {
			throw new ComicNewsException("Error", e);
		}
	}

	@Override
	public void calculaComicsSerie(ComicDTO paramComic, ListadoComics novedadesComics) throws ComicNewsException {
		try {

			String stringUrl = paramComic.getUrl();
			Editorial editorial = paramComic.getEditorial();

			this.obtenerDatosComicsPaginaSerie(novedadesComics, stringUrl, editorial, false, false);

		} catch (Exception e) {
			throw new ComicNewsException("Error", e);
		}

	}

}

/*
 * Fetches a publisher's new releases and a comic's whole series by delegating to the page-reading
 * helpers of the DC base parser. Any exception from those helpers is rethrown wrapped in a
 * ComicNewsException.
 */
package net.calsara.android.comicreleases.parser.impl;

import net.calsara.android.comicreleases.dto.ComicDTO;
import net.calsara.android.comicreleases.dto.ListadoComics;
import net.calsara.android.comicreleases.exception.ComicNewsException;
import net.calsara.android.comicreleases.modelo.entity.Editorial;

public class VertigoComicsParser extends AbstractDCBasicoComicsParser {
	
	@Override
	protected void calculaListaNovedades(Editorial editorial, Integer semana,
			String stringUrl, ListadoComics novedadesComics,
			boolean filtraSemana, boolean filtraMes) throws ComicNewsException
	{
		try {
			// All six arguments are forwarded unchanged, so week and month filtering is left
			// entirely to the helper.
			obtenerDatosComicsPaginaFiltro(novedadesComics, semana, stringUrl, editorial, filtraSemana, filtraMes);
		}
		catch (Exception e) {
			// The message is generic; the original exception travels along as the cause.
			throw new ComicNewsException("Error", e);
		}
	}

	@Override
	public void calculaComicsSerie(ComicDTO paramComic,
			ListadoComics novedadesComics) throws ComicNewsException 
	{
		try {
			// The series page and editorial come from the given comic. Both filter flags are
			// passed as false, unlike the listing, which forwards the caller's flags.
			String stringUrl = paramComic.getUrl();
			Editorial editorial = paramComic.getEditorial();
			
			obtenerDatosComicsPaginaSerie(novedadesComics, stringUrl, editorial, false, false);
		}
		catch (Exception e) {
			throw new ComicNewsException("Error", e);
		}
		
	}
}

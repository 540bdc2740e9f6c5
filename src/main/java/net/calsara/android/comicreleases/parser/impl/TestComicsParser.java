/*
 * Supplies fixed sample data instead of reading any page. The new-releases listing gets one
 * hard-coded comic tagged with the requested editorial, the series lookup adds nothing, and the
 * image carousel gets two fixed image addresses.
 */
package net.calsara.android.comicreleases.parser.impl;

import java.util.ArrayList;
import java.util.List;

import net.calsara.android.comicreleases.dto.ComicDTO;
import net.calsara.android.comicreleases.dto.ListadoComics;
import net.calsara.android.comicreleases.exception.ComicNewsException;
import net.calsara.android.comicreleases.modelo.entity.Editorial;
import net.calsara.android.comicreleases.parser.AbstractComicParser;
import net.calsara.android.comicreleases.parser.IPasarelaImagenesParser;

public class TestComicsParser extends AbstractComicParser 
implements IPasarelaImagenesParser {

	@Override
	protected void calculaListaNovedades(Editorial editorial, Integer semana,
			String stringUrl, ListadoComics novedadesComics,
			boolean filtraSemana, boolean filtraMes) throws ComicNewsException {
		
		// The week, URL and both filter flags are ignored. The comic is appended to whatever list
		// is already there, so repeated calls on the same listing add duplicates.
		ComicDTO comic = new ComicDTO();
		comic.setEditorial(editorial);
		comic.setTitulo("Deadly Class #6");
		comic.setUrl("http://www.comicbookresources.com/?page=preview&id=22245");
		comic.setUrlImagen("http://www.comicbookresources.com/imgsrv/preview/145/0/1/DeadlyClass06-Cover-479a8.jpg");
		
		novedadesComics.getListaComics().add(comic);
	}

	/**
	 * The body is empty, so the given listing comes back unchanged.
	 */
	@Override
	public void calculaComicsSerie(ComicDTO paramComic,
			ListadoComics novedadesComics) throws ComicNewsException {
		
	}

	@Override
	public List<String> obtenerListaImagenesPasarela(String urlOrigen)
			throws ComicNewsException {
		
		// A new list is built on each call, so callers receive a fresh list they can change.
		List<String> urlImagenes = new ArrayList<String>();
		
		urlImagenes.add("http://www.comicbookresources.com/imgsrv/preview/0/0/1/GHOST4-6-PG-01-0fce1.jpg");
		urlImagenes.add("http://www.comicbookresources.com/imgsrv/preview/0/0/1/GHOST4-6-PG-03-72382.jpg");
		
		return urlImagenes;
	}

}

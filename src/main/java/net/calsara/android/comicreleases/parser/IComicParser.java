package net.calsara.android.comicreleases.parser;

import net.calsara.android.comicreleases.dto.ComicDTO;
import net.calsara.android.comicreleases.dto.ListadoComics;
import net.calsara.android.comicreleases.exception.ComicNewsException;
import net.calsara.android.comicreleases.modelo.entity.Editorial;

/**
 * One implementation per editorial, created by ComicParserFactory from a name prefix.
 */
public interface IComicParser {

	/**
	 * Obtiene una lista con las novedades de la semana indicada.
	 * 
	 * @param editorial
	 *            Editorial dentro de la cual se obtiene la lista.
	 * @param semana
	 *            Desplazamiento en semanas respecto a la actual. 0 implica la
	 *            actual. -1 implica la pasada, 1 implica la siguiente, etc.
	 * @return Lista con las novedades.
	 * @throws ComicNewsException
	 */
	ListadoComics parseNovedades(Editorial editorial, Integer semana, boolean filtraSemana, boolean filtraMes) throws ComicNewsException;

	/**
	 * Obtiene una lista con la información relativa a la serie extraida del
	 * comic.
	 * 
	 * @param paramComic
	 *            Comic para el que se quiere obtener información.
	 * @return Listado con la información de la serie del comic.
	 * @throws ComicNewsException
	 */
	ListadoComics parseSerie(ComicDTO paramComic) throws ComicNewsException;
}

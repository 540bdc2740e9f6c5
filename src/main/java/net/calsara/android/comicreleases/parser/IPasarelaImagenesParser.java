package net.calsara.android.comicreleases.parser;

import java.util.List;

import net.calsara.android.comicreleases.exception.ComicNewsException;

/**
 * Turns an image gateway URL into the list of individual image URLs.
 */
public interface IPasarelaImagenesParser {

	/**
	 * Obtiene lista de imagenes a partir de una url de pasarela de imagenes.
	 * 
	 * @param stringUrl
	 *            Url de la pasarela de imagenes.
	 * @return Listado con las imagenes obtenidas.
	 * @throws ComicNewsException
	 */
	List<String> obtenerListaImagenesPasarela(String stringUrl) throws ComicNewsException;
}

package net.calsara.android.comicreleases.modelo.dao;

import java.util.List;

import net.calsara.android.comicreleases.dto.ComicDTO;
import net.calsara.android.comicreleases.exception.ComicNewsDataException;
import net.calsara.android.comicreleases.modelo.ApplicationDataContext;
import net.calsara.android.comicreleases.modelo.entity.Comic;
import net.calsara.android.comicreleases.modelo.entity.Editorial;
import net.calsara.android.comicreleases.modelo.entity.Serie;
import net.calsara.android.comicreleases.utils.Utilidades;

/**
 * Operaciones de acceso a BD sobre la entidad Comic
 * 
 */
public class ComicDao {

	/**
	 * Añade un objeto tipo {@link Comic} en la BD Inserta todos los datos del objeto Comic como nuevo
	 * 
	 * En caso de que el objeto Comic introducido ya exista en BD (es la misma tupla) hace un update de su estado de lectura y su url.
	 * 
	 * @param pDataContext
	 * @param pComic
	 * @return Comic
	 * @throws ComicNewsDataException
	 */
	public static Comic altaComic(ApplicationDataContext pDataContext, Comic pComic) throws ComicNewsDataException {

		try {
			// The lookup searches only the rows currently loaded in the set, so the caller must
			// fill the comic set first.
			int pos = pDataContext.getComicSet().indexOf(pComic);

			Comic res = null;

			// Si el elemento no existe lo insertamos, en caso contrario, lo actualizamos.
			if (pos != -1) {
				// For an existing comic, only leido and url are taken from pComic. The stored
				// instance is returned, not pComic.
				res = pDataContext.getComicSet().get(pos);
				// Actualiza solo la información del cómic que es obtenida mediante web scraping 
				res.setLeido(pComic.getLeido());
				res.setUrl(pComic.getUrl());
				res.setStatus(2);
				pDataContext.getComicSet().save();
			}
			else {
				pDataContext.getComicSet().add(pComic);
				pDataContext.getComicSet().save();
				res = pComic;
			}

			return res;
		}
		catch (Exception e) {
			// Every failure, including a null argument, is wrapped in ComicNewsDataException.
			throw new ComicNewsDataException(e.getMessage(), e);
		}
	}

	/**
	 * Marca comic para baja.
	 * 
	 * @param pDataContext
	 * @param pComic
	 * @throws ComicNewsDataException
	 */
	public static void eliminaComic(ApplicationDataContext pDataContext, Comic pComic) throws ComicNewsDataException {

		try {
			int pos = pDataContext.getComicSet().indexOf(pComic);

			// Si el elemento existe lo marcamos para baja lógica
			if (pos != -1) {
				Comic res = pDataContext.getComicSet().get(pos);
				// Logical delete: the row is marked with status 3 and not removed from the set
				// here. Nothing happens if the comic is not loaded.
				res.setStatus(3);
				pDataContext.getComicSet().save();
			}
		}
		catch (Exception e) {
			throw new ComicNewsDataException(e.getMessage(), e);
		}
	}

	/**
	 * Replaces the set's contents with the comics of pSerie, ordered by number. pSerie must have
	 * an ID.
	 */
	public static void obtenerXSerie(ApplicationDataContext pDataContext, Serie pSerie) throws ComicNewsDataException {
		try {
			// @formatter:off
			pDataContext.getComicSet().fill(
					"tComic INNER JOIN LINK_tComic_serie_tSerie ON tComic.ID = LINK_tComic_serie_tSerie.tComic_ID",
					"tSerie_ID = ?",
					new String[]{pSerie.getID().toString()},
					"tComic.numero",
					null, null);
			// @formatter:on
		}
		catch (Exception e) {
			throw new ComicNewsDataException(e.getMessage(), e);
		}
	}

	/**
	 * Actualiza la BD con los datos obtenidos de los listados leidos desde la web.
	 * 
	 * @param pDataContext
	 * @param pListaComics
	 * @throws ComicNewsDataException
	 */
	public static void actualizaBaseDatos(ApplicationDataContext pDataContext, List<ComicDTO> pListaComics) throws ComicNewsDataException {

		// Inicializa entidad comprobación BD
		Editorial editorialAux;
		// Writes comics only for series already in the series set, and sets three flags on each
		// DTO. A DTO whose series is unknown gets all flags false.
		Serie serieAux;
		Comic comicAux, comicBD;

		for (ComicDTO auxComicDTO : pListaComics) {
			editorialAux = auxComicDTO.getEditorial();
			serieAux = new Serie(auxComicDTO.getNombre(), editorialAux, false);

			// Always false here, so series are never created from scraped data.
			boolean altaAutomaticaSeries = false;

			// Declared inside the loop, so each DTO starts with every flag false.
			boolean esSerieSeguida = false;
			boolean esComicLeido = false;
			boolean esComicPendiente = false;

			int posSerie = pDataContext.getSerieSet().indexOf(serieAux);

			if (posSerie != -1) {
				serieAux = pDataContext.getSerieSet().get(posSerie);
			}
			else {
				if (altaAutomaticaSeries) {
					// se da de alta la serie de forma automática
					serieAux = SerieDao.altaSerie(pDataContext, serieAux);
				}
				else {
					serieAux = null;
				}
			}

			if (serieAux != null) {
				// Determina si la serie es seguida
				esSerieSeguida = serieAux.getSeguir();

				// Comprueba que exista número de serie
				if (auxComicDTO.getNumero() != null) {
					// DTOs without a number keep leido and pendiente false; only the seguimiento
					// flag is set.
					comicAux = new Comic(serieAux, auxComicDTO.getNumero(), auxComicDTO.getUrlImagen(), auxComicDTO.getUrl(), "", auxComicDTO.getFechaLanzamiento(), false);

					int posComic = pDataContext.getComicSet().indexOf(comicAux);

					if (posComic != -1) {

						// Determina si el comic ha sido leido
						comicBD = pDataContext.getComicSet().get(posComic);

						// Keeps the stored read state, so a refreshed scrape does not reset it.
						// altaComic then finds comicBD and saves it with status 2.
						comicAux.setLeido(comicBD.getLeido());

						Utilidades.copiaAtributos(comicAux, comicBD);

						ComicDao.altaComic(pDataContext, comicBD);

						esComicLeido = comicAux.getLeido();
					}
					else {
						// Se trata de un comic nuevo en BD
						comicBD = ComicDao.altaComic(pDataContext, comicAux);
					}

					if (comicBD != null) {
						esComicPendiente = true;
					}
					else {
						esComicPendiente = false;
					}
				}
			}

			// Actualiza los datos del comic para que la vista rellene correctamente la información
			auxComicDTO.setSeguimiento(esSerieSeguida);
			auxComicDTO.setLeido(esComicLeido);
			auxComicDTO.setPendiente(esComicPendiente);
		}
	}
}

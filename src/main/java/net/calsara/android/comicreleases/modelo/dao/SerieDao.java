package net.calsara.android.comicreleases.modelo.dao;

import net.calsara.android.comicreleases.exception.ComicNewsDataException;
import net.calsara.android.comicreleases.modelo.ApplicationDataContext;
import net.calsara.android.comicreleases.modelo.entity.Editorial;
import net.calsara.android.comicreleases.modelo.entity.Serie;

/*
 * Operaciones de acceso a BD sobre la entidad Serie
 */
public class SerieDao {

	/*
	 * Da de alta una serie, o actualiza su seguimiento si ya existe en BD.
	 * 
	 * @param pDataContext
	 * 
	 * @param pSerie
	 * 
	 * @return
	 * 
	 * @throws ComicNewsDataException
	 */
	public static Serie altaSerie(ApplicationDataContext pDataContext, Serie pSerie) throws ComicNewsDataException {

		try {
			// Searches only the series currently loaded in the set.
			int pos = pDataContext.getSerieSet().indexOf(pSerie);

			Serie res = null;

			// Si el elemento no existe lo insertamos, en caso contrario, lo retornamos al usuario.
			if (pos != -1) {
				res = pDataContext.getSerieSet().get(pos);
				// Saves only when the follow flag really changes; otherwise nothing is written. A
				// null stored flag throws, and the exception is wrapped.
				if (!res.getSeguir().equals(pSerie.getSeguir())) {
					res.setSeguir(pSerie.getSeguir());
					res.setStatus(2);
					pDataContext.getSerieSet().save();
				}
			}
			else {
				pDataContext.getSerieSet().add(pSerie);
				pDataContext.getSerieSet().save();
				// When the series already exists, the stored instance is returned instead of
				// pSerie. Callers should use the return value.
				res = pSerie;
			}

			return res;
		}
		catch (Exception e) {
			throw new ComicNewsDataException(e.getMessage(), e);
		}
	}

	/**
	 * Replaces the set's contents with the series of pEditorial, ordered by name. pEditorial must
	 * have an ID.
	 */
	public static void obtenerXEditorial(ApplicationDataContext pDataContext, Editorial pEditorial) throws ComicNewsDataException {
		// @formatter:off
		try {
			pDataContext.getSerieSet().fill(
					"tSerie INNER JOIN LINK_tSerie_editorial_tEditorial ON tSerie.ID = LINK_tSerie_editorial_tEditorial.tSerie_ID",
					"tEditorial_ID = ?",
					new String[]{pEditorial.getID().toString()},
					"tSerie.nombre",
					null, null);
		}
		catch (Exception e) {
			throw new ComicNewsDataException(e.getMessage(), e);
		}
		// @formatter:on
	}
}

/*
 * Template for publisher parsers. Each public entry point creates an empty ListadoComics, hands it
 * to an abstract hook that fills it, and returns it. Any exception from the hook is logged under
 * the tag "Error" and rethrown as ComicNewsException, so callers see a single exception type.
 * Subclasses also share a week/month date filter and an image-gateway flag.
 */
package net.calsara.android.comicreleases.parser;

import android.util.Log;

import java.util.Date;

import net.calsara.android.comicreleases.dto.ComicDTO;
import net.calsara.android.comicreleases.dto.ListadoComics;
import net.calsara.android.comicreleases.exception.ComicNewsException;
import net.calsara.android.comicreleases.modelo.entity.Editorial;
import net.calsara.android.comicreleases.utils.Utilidades;

public abstract class AbstractComicParser implements IComicParser {

	@Override
	public ListadoComics parseNovedades(Editorial editorial, Integer semana, boolean filtraSemana, boolean filtraMes) throws ComicNewsException {

		ListadoComics novedadesComics = new ListadoComics();
		// The week offset is stored on the listing before filling, so it is present even if the
		// hook adds nothing.
		novedadesComics.setSemana(semana);
		try {
			// editorial.getUrl() is evaluated inside the try, so a null editorial also surfaces as
			// ComicNewsException.
			calculaListaNovedades(editorial, semana, editorial.getUrl(), novedadesComics, filtraSemana, filtraMes);
			return novedadesComics;
		} catch (Exception e) {
			Log.e("Error", "Error", e);
			throw new ComicNewsException("Error", e);
		}
	}

	@Override
	public ListadoComics parseSerie(ComicDTO comic) throws ComicNewsException {

		ListadoComics novedadesComics = new ListadoComics();
		try {
			calculaComicsSerie(comic, novedadesComics);
			return novedadesComics;
		} catch (Exception e) {
			Log.e("Error", "Error", e);
			throw new ComicNewsException("Error", e);
		}
	}

	/**
	 * Devuelve si un comic ha llegado la misma semana si se está filtrando
	 * por ello y el mismo mes si se estuviera filtrando por ello.
	 */
	protected boolean compruebaFiltroSemanaMes(boolean filtraSemana, boolean filtraMes, Date fecha1, Date fecha2) {

		// Each active filter can only veto, so with both flags false the result is always true.
		// Example: filtraSemana=true, filtraMes=false, dates on the 3rd and the 12th of one month;
		// the week check fails, the month check passes, and the result is false.
		boolean correcto = true;
		boolean semanaCorrecta;
		if (filtraSemana && !Utilidades.isMismaSemana(fecha1, fecha2)) {
			semanaCorrecta = false;
		} else {
			semanaCorrecta = true;
		}
		
		boolean mesCorrecto;
		if (filtraMes && !Utilidades.isMismoMes(fecha1, fecha2)) {
			mesCorrecto = false;
		} else {
			mesCorrecto = true;
		}

		if (!semanaCorrecta || !mesCorrecto) {
			correcto = false;
		}
		return correcto;
	}

	protected abstract void calculaComicsSerie(ComicDTO paramComic, ListadoComics novedadesComics) throws ComicNewsException;

	protected abstract void calculaListaNovedades(Editorial editorial, Integer semana, String stringUrl, ListadoComics novedadesComics, boolean filtraSemana, boolean filtraMes) throws ComicNewsException;

	/**
	 * Indica si la editorial usa el mecanismo de pasarela de imágenes.
	 * 
	 * @return false por defecto, indica que no usa pasarelas.
	 */
	public boolean pasarelaImagenesActivado() {
		// Subclasses that use an image gateway override this to return true.
		return false;
	}
}

package net.calsara.android.comicreleases.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.calsara.android.comicreleases.R;
import net.calsara.android.comicreleases.dto.ComicDTO;
import net.calsara.android.comicreleases.dto.ListadoComics;
import net.calsara.android.comicreleases.exception.ComicNewsException;
import net.calsara.android.comicreleases.modelo.entity.Editorial;
import net.calsara.android.comicreleases.parser.ComicParserFactory;
import net.calsara.android.comicreleases.parser.IComicParser;
import net.calsara.android.comicreleases.parser.IPasarelaImagenesParser;

/**
 * Clase estática para almacenar los datos de las novedades del día y proporcionarles acceso
 * desde
 * diferentes clases.
 */
public class NovedadesComicsManager {

	// Referencia local al útimo ListadoComics recuperado, para que se pueda reutilizar
	// desde varios Activitys.
	private static final Map<String, ListadoComics> datosComics = new HashMap<String, ListadoComics>();


	/**
	 * Constructor ocultado.
	 */
	private NovedadesComicsManager() {}

	/**
	 * Devuelve un listado de novedades del día para una editorial.
	 *
	 * @param editorial Imprint, editorial o grupo del que recupera las novedades.
	 * @param semana Semana del año de las novedades a recuperar.
	 * @param usarCache Indica si se utiliza el caché si no se ha actualizado o se fuerza a
	 *        recuperar los datos.
	 * @param context Context del que obtiene la configuración.
	 * @return Listado de novedades para la editorial.
	 * @throws ComicNewsException Error en el tratamiento de las novedades.
	 */
	public static ListadoComics listadoNovedades(Editorial editorial, Integer semana, Boolean usarCache, Context context)
			throws ComicNewsException {
		// Each flag is true only if the stored setting equals that exact resource string. Any
		// other value leaves both false, and the parser receives them that way.
		String filtroMesSemana = SettingsManager.getNovedadesPeriodicidad(context);
		boolean filtraSemana = context.getString(R.string.settings_novedades_periodicidad_semanal)
				.equals(filtroMesSemana);
		boolean filtraMes = context.getString(R.string.settings_novedades_periodicidad_mensual)
				.equals(filtroMesSemana);

		// One listing is cached per publisher short name, shared by every caller for the life of
		// the process.
		ListadoComics novedadesComics = datosComics.get(editorial.getNombreCorto());

		// Fetch again when the caller forces it, nothing is cached, or the cached listing is for
		// another week. A change in the periodicity setting alone does not refresh the entry. A
		// null semana throws here.
		if (!usarCache || novedadesComics == null || !semana.equals(novedadesComics.getSemana())) {
			// Recuperamos los datos con el parser de la editorial.
			IComicParser parser = ComicParserFactory.obtieneInstancia(editorial.getNombreCorto());
			novedadesComics = parser.parseNovedades(editorial, semana, filtraSemana, filtraMes);
			// Marks when the data was fetched. It is set only on a fresh parse, so cache hits keep
			// the older time.
			novedadesComics.setFechaActualizacion(new Date());

			datosComics.put(editorial.getNombreCorto(), novedadesComics);
		}
		return novedadesComics;
	}

	/**
	 * Devuelve los números recuperados de una serie concreta.
	 *
	 * @param comic Serie a recuperar sus números.
	 * @return Listado de números de la serie.
	 * @throws ComicNewsException Error en el tratamiento de los números.
	 */
	public static ListadoComics listadoSerie(ComicDTO comic) throws ComicNewsException {
		IComicParser parser = ComicParserFactory.obtieneInstancia(comic.getEditorial().getNombreCorto());

		// Series listings are never cached, so every call parses again.
		ListadoComics listadoSerie = parser.parseSerie(comic);

		return listadoSerie;
	}

	/**
	 * Devuelve las urls de las imágenes desde una pasarela previamente recuperada.
	 *
	 * @param comic Comic del que se desea recuperar las imágenes.
	 * @return Listado de urls de las imágenes del comic.
	 * @throws ComicNewsException Error al recuperar las imágenes.
	 */
	public static List<String> listadoPasarelaImagenes(ComicDTO comic) throws ComicNewsException {
		IComicParser comicParser = ComicParserFactory.obtieneInstancia(comic.getEditorial().getNombreCorto());
		List<String> urlImagenes = new ArrayList<String>();

		// Parsers without the gallery interface yield an empty list.
		if (comicParser instanceof IPasarelaImagenesParser) {
			final IPasarelaImagenesParser pasarelaParser = (IPasarelaImagenesParser) comicParser;

			urlImagenes = pasarelaParser.obtenerListaImagenesPasarela(comic.getUrl());
		}
		return urlImagenes;
	}

}

package net.calsara.android.comicreleases.parser;

import java.lang.reflect.Constructor;

import net.calsara.android.comicreleases.exception.ComicNewsException;

public class ComicParserFactory {

	/**
	 * Obtiene una instancia de la clase parser para una editorial.
	 * 
	 * @param editorial
	 *            Prefijo del nombre de la clase parser dentro del paquete impl.
	 * @return Instancia del parser.
	 * @throws ComicNewsException
	 */
	public static IComicParser obtieneInstancia(String editorial) throws ComicNewsException {

		try {
			// The parser class is found by name. For "Boom" this loads the impl package's
			// BoomComicsParser, which needs a public no-argument constructor and must implement
			// IComicParser.
			String paqueteClase = ComicParserFactory.class.getPackage().getName() + ".impl";
			String nombreClase = editorial + "ComicsParser";

			Class<?> clase = Class.forName(paqueteClase + '.' + nombreClase);
			Constructor<?> constructor = clase.getConstructor();
			IComicParser comicParser = (IComicParser) constructor.newInstance();
			return comicParser;

		} catch (Exception e) {
			// Any failure, including an unknown name or a wrong type, surfaces as
			// ComicNewsException.
			throw new ComicNewsException("Error instanciando la clase de parseo", e);
		}
	}
}

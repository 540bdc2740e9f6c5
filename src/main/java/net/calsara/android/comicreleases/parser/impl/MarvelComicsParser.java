/*
 * Scrapes weekly or monthly release listings and series pages into ComicDTO entries.
 * calculaListaNovedades picks a month URL or builds a week URL bounded by Sunday and Saturday. It
 * then pairs image and text divs by position to fill cover, title, issue link and creators.
 * calculaComicsSerie reads the first moreInSeries block of a comic's page. Both methods wrap any
 * exception in ComicNewsException.
 */
package net.calsara.android.comicreleases.parser.impl;

import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.calsara.android.comicreleases.dto.ComicDTO;
import net.calsara.android.comicreleases.dto.ListadoComics;
import net.calsara.android.comicreleases.exception.ComicNewsException;
import net.calsara.android.comicreleases.modelo.entity.Editorial;
import net.calsara.android.comicreleases.parser.AbstractComicParser;
import net.calsara.android.comicreleases.utils.Utilidades;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MarvelComicsParser extends AbstractComicParser {
	
	/**
	 * Pattern used to format the Sunday and Saturday bounds placed in the week URL.
	 */
	private static final String FORMATO_FECHA = "yyyy-MM-dd";
	
	@Override
	protected void calculaListaNovedades(Editorial editorial, Integer semana, String stringUrl, ListadoComics novedadesComics,
			boolean filtraSemana, boolean filtraMes) throws ComicNewsException {
		
		//Definimos las variables para las fechas
		// La definimos aqui ya que la fecha de los comics no la sabremos
		Date fechaMiercoles = null;
		
		try{
			
			String urlListado = null;

			if(filtraMes){
				// In month mode fechaMiercoles stays null, so every comic in the listing gets a
				// null release date.
				urlListado = stringUrl.replace("/week/", "/month/");
			}else{
				fechaMiercoles = Utilidades.calculaDiaSemana(new Date(), Calendar.WEDNESDAY);
				
				// Tomamos como referencia la fecha de hoy
				fechaMiercoles = Utilidades.calculaIncrementoFecha(fechaMiercoles, semana);

				// Volvemos al domingo
				Date fechaDomingo = Utilidades.calculaDiaSemana(fechaMiercoles, Calendar.SUNDAY);
				
				// Calculamos el ultimo dia
				Date fechaSabado = Utilidades.calculaDiaSemana(fechaMiercoles, Calendar.SATURDAY);
				
				// The first placeholder appends the Sunday date to the path and the other two fill
				// dateStart and dateEnd: with base B, Sunday S and Saturday T the URL becomes
				// BS?dateStart=S&dateEnd=T.
				String formatoUrl = stringUrl + "%s?dateStart=%s&dateEnd=%s";
				
				// Transformamos la fecha a su formato
				String fechaDomingoStr = Utilidades.formateaFechaFormato(fechaDomingo, MarvelComicsParser.FORMATO_FECHA);
				String fechaSabadoStr = Utilidades.formateaFechaFormato(fechaSabado, MarvelComicsParser.FORMATO_FECHA);
				
				// La url definitiva
				urlListado = String.format(formatoUrl, fechaDomingoStr, fechaDomingoStr, fechaSabadoStr);
			}
			
			URL url = new URL(urlListado);
			
			Document doc = Jsoup.connect(url.toExternalForm()).timeout(10 * 1000).get();

			// Seleccionamos los divs de los comics
			Elements divImagenes = doc.select("div.row-item-image");
			Elements divTextos = doc.select("div.row-item-text");
			
			// Procesamos los divs
			for (int i = 0; i < divImagenes.size(); i++) {
				ComicDTO comic = new ComicDTO();
				comic.setEditorial(editorial);
				
				// La fecha de salida es la del miercoles
				comic.setFechaLanzamiento(fechaMiercoles);

				// Obtenemos los elementos div

				Element divImagen = divImagenes.get(i);
				// Image and text divs are matched by index; if the page has fewer text divs than
				// image divs, get throws and the whole listing fails.
				Element divTexto = divTextos.get(i);

				// Extraemos la imagen y el titulo
				for (Element imagen : divImagen.getElementsByTag("img")) {
					String title = imagen.attr("title");
					
					if(title != null && !"".equals(title)){
						String urlImagen = imagen.attr("src");
						
						// Sources lacking annihil.us get i.annihil.us inserted right after the
						// scheme separator, so the result reads the scheme, then ://i.annihil.us,
						// then whatever followed the separator.
						if(!urlImagen.contains("annihil.us")){
							urlImagen = urlImagen.replace("://", "://i.annihil.us");
						}
						
						// Cogemos la imagen y el titulo
						comic.setUrlImagen(urlImagen);
						comic.setTitulo(imagen.attr("title"));
					}
				}
				
				// When several issue links match, the last one resolved becomes the comic URL.
				for(Element linkTitulo : divTexto.select("a[href~=/comics/issue/.*]")){
					String href = linkTitulo.attr("href").trim();
					comic.setUrl(Utilidades.calculaUrlAbsoluta(url, href));
				}
				
				comic.setAutor(new ArrayList<String>());
				
				for(Element linkAutor : divTexto.select("a[href~=/comics/creators/.*]")){
					comic.getAutor().add(linkAutor.text());
				}
				
				novedadesComics.getListaComics().add(comic);

			}

		}catch (Exception e) {
			throw new ComicNewsException("Error", e);
		}
	}

	@Override
	public void calculaComicsSerie(ComicDTO paramComic, ListadoComics novedadesComics) throws ComicNewsException {
		try {

			URL urlComic = new URL(paramComic.getUrl());

			Document docComic = Jsoup.connect(urlComic.toExternalForm()).timeout(10 * 1000).get();

			Elements divComics = docComic.select("div#moreInSeries");

			if (!divComics.isEmpty()) {
				// Only the first moreInSeries block is read. Each direct anchor child of an image
				// div yields a comic whose URL is resolved against the page, with the image and
				// trimmed title taken from its img children.
				for (Element divComic : divComics.first().select("div.row-item-image > a[href]")) {

					ComicDTO comic = new ComicDTO();
					comic.setUrl(Utilidades.calculaUrlAbsoluta(urlComic, divComic.attr("href")));

					String imgComic = null;
					String tituloComic = null;

					// Procesamos los hijos
					for (Element dato : divComic.children()) {
						if ("img".equals(dato.tagName())) {
							imgComic = dato.attr("src");
							tituloComic = dato.attr("alt").trim();
						}
					}

					comic.setUrlImagen(imgComic);
					comic.setTitulo(tituloComic);
					comic.setEditorial(paramComic.getEditorial());
					novedadesComics.getListaComics().add(comic);
				}
			}
		} catch (Exception e) {
			throw new ComicNewsException("Error", e);
		}
		
	}

}

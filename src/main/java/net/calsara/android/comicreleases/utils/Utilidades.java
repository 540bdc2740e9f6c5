package net.calsara.android.comicreleases.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import net.calsara.android.comicreleases.R;

/**
 * Utilidades para varias situaciones.
 */
public class Utilidades {

	/**
	 * Transforma una url relativa para que pase a ser absoluta utilizando los datos de la url
	 * actual. Una url que ya es absoluta no cambia.
	 *
	 * @param urlActual Url de la que obtiene el protocolo, el host y el puerto.
	 * @param urlTransformar Url que se transforma para quedarse con la primera parte.
	 * @return Url transformada.
	 */
	public static String calculaUrlAbsoluta(URL urlActual, String urlTransformar) {
		// Una url que ya es absoluta se devuelve tal cual.
		if (urlTransformar.trim().startsWith("http://") || urlTransformar.trim().startsWith("https://")) {
			return urlTransformar.trim();
		}

		StringBuilder retorno = new StringBuilder();
		String urlTransformarLimpia = urlTransformar.trim().replace("http://", "")
				.replace("https://", "");

		retorno.append(urlActual.getProtocol()).append("://").append(urlActual.getAuthority());

		// The slash is added only when missing, so "/a" and "a" give the same result.
		if (!urlTransformarLimpia.startsWith("/")) {
			retorno.append("/");
		}

		retorno.append(urlTransformarLimpia);

		return retorno.toString();
	}

	/**
	 * Concatena en una url parámetros nuevos.
	 *
	 * @param urlTransformar Url base que se intenta concatenar los datos.
	 * @param parametros Parámetros "clave" = "valor" que se concatenan en la url.
	 * @return Url compuesta.
	 */
	public static String concatenaParametrosURL(String urlTransformar, String[]... parametros) {
		StringBuilder retorno = new StringBuilder(urlTransformar.trim());
		boolean primero = false;

		// When a '?' already exists, every pair, the first included, is prefixed with '&'. "x"
		// with {a,1},{b,2} gives "x?a=1&b=2". Keys and values are appended without encoding.
		if (!urlTransformar.contains("?")) {
			retorno.append("?");
			primero = true;
		}

		for (String[] parametro : parametros) {
			// Each pair needs at least two elements. Extra ones are ignored, and fewer throw
			// ArrayIndexOutOfBoundsException.
			String clave = parametro[0];
			String valor = parametro[1];

			if (!primero) {
				retorno.append("&");
			} else {
				primero = false;
			}

			retorno.append(clave).append("=").append(valor);
		}

		return retorno.toString();
	}

	/**
	 * Comprueba la antigüedad de una fecha en el caché y devuelve el texto con los días u horas
	 * desde el último acceso.
	 *
	 * @param fecha Fecha del comic en el cache a mostrar.
	 * @param context Context del que obtiene los recursos.
	 * @return Texto con la antigüedad del comic.
	 */
	public static String antiguedadFecha(Date fecha, Context context) {
		long milPerHour = 1000 * 60 * 60; // milisegundos por hora
		long milPerDay = milPerHour * 24; // milisegundos por día
		long milActualizacion = fecha.getTime();
		long milActual = new Date().getTime();
		// Both counts are truncated whole units: 47 hours gives 1 day, and the day text wins. A
		// future date gives negative counts and falls through to the "just now" text.
		long numeroDias = (milActual - milActualizacion) / milPerDay;
		long numeroHoras = (milActual - milActualizacion) / milPerHour;
		String retorno;

		if (numeroDias > 1) {
			retorno = String.format(context.getString(R.string.general_fecha_dias), numeroDias);
		} else if (numeroDias == 1) {
			retorno = String.format(context.getString(R.string.general_fecha_dia), numeroDias);
		} else if (numeroHoras > 1) {
			// Horas
			retorno = String.format(context.getString(R.string.general_fecha_horas), numeroHoras);
		} else if (numeroHoras == 1) {
			// Hora
			retorno = String.format(context.getString(R.string.general_fecha_hora), numeroHoras);
		} else {
			// Muy reciente
			retorno = String.format(context.getString(R.string.general_fecha_ahora));
		}

		return retorno;
	}

	/**
	 * Carga una fecha a partir de un texto leido de una página web.
	 *
	 * @param fecha Texto con la fecha a cargar.
	 * @param formato Formato con la que leer la fecha del texto.
	 * @return Fecha leída, o null si no se pudo leer.
	 */
	public static Date cargaFecha(String fecha, String formato) {
		Date res = null;
		try {
			// The English locale lets month and day names in scraped text parse whatever the
			// device language is. Any failure, null input included, returns null.
			SimpleDateFormat formatter = new SimpleDateFormat(formato, Locale.ENGLISH);
			res = formatter.parse(fecha);
		} catch (Exception e) {
			// Error, se devuelve null.
		}
		return res;
	}

	/**
	 * Devuelve el texto de la fecha pasada según el formato del sistema operativo.
	 *
	 * @param fecha Fecha a convertir en texto.
	 * @param contexto Cotnext para obtener las características de formato de fecha del sistema.
	 * @return Fecha como texto en el formato configurado en el sistema.
	 */
	public static String formateaFecha(Date fecha, Context contexto) {
		String res = "";

		try {
			// Uses the device's date format setting. Any error returns an empty string.
			DateFormat formatter = android.text.format.DateFormat.getDateFormat(contexto);

			res = formatter.format(fecha);
		} catch (Exception e) {
			// Error, se devuelve el texto vacío.
		}
		return res;
	}

	/**
	 * Devuelve el texto de la fecha pasada según el formato personalizado.
	 *
	 * @param fecha Fecha a convertir en texto.
	 * @param formato Formato de la fecha.
	 * @return Fecha como texto en el formato proporcionado.
	 */
	public static String formateaFechaFormato(Date fecha, String formato) {
		String res = "";
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(formato, Locale.ENGLISH);
			res = formatter.format(fecha);
		} catch (Exception e) {
			// Error, se devuelve el texto vacío.
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Calcula la fecha del día de la semana pedido dentro de la semana de la fecha dada.
	 * @param fecha Fecha de la que se toma la semana.
	 * @param diaBuscado Día de la semana.
	 * @return Fecha del día de la semana pedido.
	 */
	@SuppressWarnings("boxing")
	public static Date calculaDiaSemana(Date fecha, int diaBuscado) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(fecha);
		int diaActual = calendar.get(Calendar.DAY_OF_WEEK);
		// diaBuscado uses Calendar.DAY_OF_WEEK numbering (SUNDAY = 1 to SATURDAY = 7), so the week
		// always runs Sunday to Saturday. A Friday (6) asked for WEDNESDAY (4) moves -2 days. The
		// time of day is kept.
		int diferenciaDias = diaBuscado - diaActual;

		calendar.add(Calendar.DAY_OF_MONTH, diferenciaDias);

		return calendar.getTime();
	}

	/**
	 * Comprueba si se trata de la misma semana o no.
	 * @param fecha1 Fecha a comprobar.
	 * @param fecha2 Segunda fecha a comprobar.
	 * @return True si es la misma semana, false en otro caso.
	 */
	public static boolean isMismaSemana(Date fecha1, Date fecha2) {
		GregorianCalendar calendar1 = new GregorianCalendar();
		calendar1.setTime(fecha1);
		GregorianCalendar calendar2 = new GregorianCalendar();
		calendar2.setTime(fecha2);

		// Week numbers follow the default locale's calendar rules. Week and calendar year must
		// both match, so two days of a week spanning New Year compare as different.
		Integer numeroSemana1 = calendar1.get(Calendar.WEEK_OF_YEAR);
		Integer numeroSemana2 = calendar2.get(Calendar.WEEK_OF_YEAR);
		Integer anyo1 = calendar1.get(Calendar.YEAR);
		Integer anyo2 = calendar2.get(Calendar.YEAR);

		return numeroSemana1.equals(numeroSemana2) && anyo1.equals(anyo2);
	}

	/**
	 * Comprueba si se trata del mismo mes o no.
	 * @param fecha1 Fecha a comprobar.
	 * @param fecha2 Segunda fecha a comprobar.
	 * @return True si es el mismo mes, false en otro caso.
	 */
	public static boolean isMismoMes(Date fecha1, Date fecha2) {
		GregorianCalendar calendar1 = new GregorianCalendar();
		calendar1.setTime(fecha1);
		GregorianCalendar calendar2 = new GregorianCalendar();
		calendar2.setTime(fecha2);

		// MONTH is zero-based. Comparing YEAR as well keeps January of different years apart.
		Integer numeroMes1 = calendar1.get(Calendar.MONTH);
		Integer numeroMes2 = calendar2.get(Calendar.MONTH);
		Integer anyo1 = calendar1.get(Calendar.YEAR);
		Integer anyo2 = calendar2.get(Calendar.YEAR);

		return numeroMes1.equals(numeroMes2) && anyo1.equals(anyo2);
	}

	/**
	 * Calcula la fecha incrementada X semanas respecto a la proporcionada.
	 * @param fecha1 Fecha a la que se incrementa.
	 * @param incremento Número de semanas a incrementar (o decrementar si es negativo).
	 * @return Fecha incrementada.
	 */
	@SuppressWarnings("boxing")
	public static Date calculaIncrementoFecha(Date fecha1, Integer incremento) {
		GregorianCalendar calendar1 = new GregorianCalendar();
		calendar1.setTime(fecha1);

		// Moves by whole calendar weeks, so the wall-clock time is kept across daylight-saving
		// changes. A null incremento throws on unboxing.
		calendar1.add(Calendar.WEEK_OF_YEAR, incremento);

		return calendar1.getTime();
	}

	/**
	 * Muestra una imagen en un control de imagen, calculando el tamaño para que se vea en
	 * pulgadas determinadas.
	 * @param imagen Imagen a mostrar.
	 * @param imageView Control de imagen sobre el que asociar la imagen.
	 * @param displayMetrics Recursos de la pantalla.
	 * @param pulgadas Número de pulgadas que se desean mostrar sobre el alto la imagen.
	 */
	public static void asignaImagen(Drawable imagen, ImageView imageView,
			DisplayMetrics displayMetrics, Float pulgadas) {
		// Recogemos los valores de las dimensiones.
		double height = 1;
		// Without an image, a 1:2 ratio still sizes the view, half as wide as tall.
		double width = 0.5;

		if (imagen != null) {
			height = imagen.getIntrinsicHeight();
			width = imagen.getIntrinsicWidth();
		}

		// Mostramos la imagen.
		imageView.setImageDrawable(imagen);

		// Recalculamos las dimensiones del control para que el alto tenga las X pulgadas pedidas.
		if (displayMetrics != null && pulgadas != null) {
			double ydpi = displayMetrics.ydpi;

			// Scales so the height is pulgadas inches. At ydpi 320 and 2 inches, a 400 px tall
			// image gets conversion 1.6, so it becomes 640 px tall, and the width scales by the
			// same factor to keep the aspect ratio.
			double conversion = pulgadas * (ydpi / height); // La diferencia proporcional entre
															// pulgadas y pixels.

			int newHeight = (int) Math.round(height * conversion);
			int newWidth = (int) Math.round(width * conversion);

			// Se modifican las dimensiones de la foto en el layout.
			imageView.getLayoutParams().height = newHeight;
			// getLayoutParams() must be non-null, so the view needs layout params before this
			// runs.
			imageView.getLayoutParams().width = newWidth;
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
	}

	/**
	 * Calcula las dimensiones de la pantalla en pulgadas.
	 * @param actividad Actividad de la que se obtiene el view de base.
	 * @param metrics Medidas de las dimensiones de la pantalla.
	 * @return [ancho, alto] en pulgadas de la pantalla de la actividad.
	 */
	@SuppressLint("NewApi")
	public static Float[] calculaPulgadasPantalla(Activity actividad, DisplayMetrics metrics) {
		int actualHeight;
		int actualWidth;
		View content = actividad.getWindow().findViewById(android.R.id.content);

		// Calculamos los valores de dimensiones.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		actividad.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		// From API 11 the content view's size is used, which excludes window decorations and is 0
		// until the view has been laid out. Older versions use the full display size.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			actualHeight = content.getHeight();
		} else {
			actualHeight = displaymetrics.heightPixels;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			actualWidth = content.getWidth();
		} else {
			actualWidth = displaymetrics.widthPixels;
		}

		// Width uses xdpi and height uses ydpi because density can differ per axis. 720 px at xdpi
		// 320 gives 2.25 inches.
		return new Float[] { (float) actualWidth / displaymetrics.xdpi, (float) actualHeight / displaymetrics.ydpi };
	}

	/**
	 * Valida con tres decimales y transformando el número a texto.
	 *
	 * @param numero Número a transformar en texto.
	 * @return Número como texto con tres decimales.
	 */
	public static String formateaNumero(Double numero) {
		String result = "";
		if (numero != null) {
			try {
				// This plain text is kept if formatting throws.
				result = numero.toString();
				// The pattern gives at least two integer digits and at most three decimals:
				// 3.14159 becomes "03.142" and 12.5 becomes "12.5".
				DecimalFormat df = new DecimalFormat("00.###");
				DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
				// Forcing '.' keeps the output the same in every locale.
				dfs.setDecimalSeparator('.');
				df.setDecimalFormatSymbols(dfs);

				result = df.format(numero);
			} catch (Exception e) {
				// Error al cargar el número, se mantiene el valor por defecto.
			}
		}
		return result;
	}

	/**
	 * Copia los atributos de un objeto de forma genérica. Si no existe para un atributo
	 * (por el
	 * nombre), no lo cargará. No comprueba si es una lista y hay que inicializarla.
	 *
	 * @param origen Objeto del que se obtienen los valores de sus atributos.
	 * @param destino Objeto al que se asignan los atributos.
	 */
	public static void copiaAtributos(Object origen, Object destino) {
		try {
			// Only fields declared on the origin's own class are copied, not inherited ones, and
			// they are matched by name on the destination's own class. Object values are assigned
			// as the same reference.
			Field[] atributosOrigen = origen.getClass().getDeclaredFields();

			for (Field atributoOrigen : atributosOrigen) {
				// Each field is handled on its own, so one that cannot be read or set is skipped
				// without stopping the rest.
				try {
					atributoOrigen.setAccessible(true);

					Object valor = atributoOrigen.get(origen);
					Field atributoDestino = destino.getClass().getDeclaredField(atributoOrigen.getName());

					atributoDestino.setAccessible(true);
					atributoDestino.set(destino, valor);
				} catch (Exception e) {
					// No lo cargamos
				}
			}
		} catch (Exception e) {
			// No existe el objeto o no se pudo tratar
		}
	}
}

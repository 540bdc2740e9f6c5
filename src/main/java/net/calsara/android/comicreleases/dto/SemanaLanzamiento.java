package net.calsara.android.comicreleases.dto;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

import net.calsara.android.comicreleases.R;
import net.calsara.android.comicreleases.utils.Utilidades;

/**
 * Pojo auxiliar para mostrar por pantallas los listados de cómics por semana de lanzamiento.
 * 
 * 
 */
public class SemanaLanzamiento {
	/** Incremento en semanas de la fecha pasada respecto a Origen. */
	private int incrementoSemana;

	/** Fecha base de calculo. */
	private Date fechaOrigen;
	
	/** El contexo donde se carga el POJO. */
	private Context contexto;

	/**
	 * Constructor por defecto.
	 * 
	 * @param fechaOrigen
	 *            Fecha base de calculo.
	 * @param incrementoSemana
	 *            Incremento en semanas de la fecha pasada respecto a Origen.
	 * @param contexto
	 * 			  El contexo donde se carga el POJO.
	 */
	public SemanaLanzamiento(final Date fechaOrigen, final int incrementoSemana, final Context contexto) {
		// The context is kept for the object's whole life because toString needs it each time it
		// runs.
		super();
		this.fechaOrigen = fechaOrigen;
		this.incrementoSemana = incrementoSemana;
		this.contexto = contexto;
	}


	@Override
	public String toString() {
		// Cálculo de los días inicial y final de la semana
		final Date fechaMiercoles = Utilidades.calculaIncrementoFecha(fechaOrigen, incrementoSemana);
		final Date fechaInicio = Utilidades.calculaDiaSemana(fechaMiercoles, Calendar.SUNDAY);
		// Start and end come from the same shifted date, from Sunday to Saturday.
		final Date fechaFin = Utilidades.calculaDiaSemana(fechaMiercoles, Calendar.SATURDAY);

		final String fechaInicioFormat = Utilidades.formateaFecha(fechaInicio, contexto);
		final String fechaFinFormat = Utilidades.formateaFecha(fechaFin, contexto);
		
		// The string resource must take two placeholders, the start date first and the end date
		// second.
		return String.format(contexto.getString(R.string.novedades_texto_semana), fechaInicioFormat, fechaFinFormat);
	}


	/**
	 * @return the incremento
	 */
	public int getIncrementoSemana() {
		return incrementoSemana;
	}


	/**
	 * @return the fechaOrigen
	 */
	public Date getFechaOrigen() {
		return fechaOrigen;
	}

}

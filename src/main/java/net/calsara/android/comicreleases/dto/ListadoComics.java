package net.calsara.android.comicreleases.dto;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.calsara.android.comicreleases.utils.Utilidades;

/**
 * Listado de cómics para un listado concreto.
 * 
 * 
 */
public class ListadoComics {
	/** Lista de cómics. */
	private List<ComicDTO> listaComics = new ArrayList<ComicDTO>();

	/** Fecha última acutalización. */
	private Date fechaActualizacion;

	/** Semana. */
	private Integer semana;


	/**
	 * @return the listaComics
	 */
	public List<ComicDTO> getListaComics() {
		// Null after setListaComics(null) is replaced by a new empty list, so this getter never
		// returns null.
		if (listaComics == null) {
			listaComics = new ArrayList<ComicDTO>();
		}

		return listaComics;
	}


	/**
	 * @param listaComics
	 *            the listaComics to set
	 */
	public void setListaComics(final List<ComicDTO> listaComics) {
		this.listaComics = listaComics;
	}


	/**
	 * @return the fechaActualizacion
	 */
	public Date getFechaActualizacion() {
		return fechaActualizacion;
	}


	/**
	 * @param fechaActualizacion
	 *            the fechaActualizacion to set
	 */
	public void setFechaActualizacion(final Date fechaActualizacion) {
		this.fechaActualizacion = fechaActualizacion;
	}
	
	/**
	 * Obtiene la fecha de la última actualización formateada.
	 * 
	 * @return Fecha de la última actualización formateada.
	 */
	public String getFechaActualizacionString(final Context context) {
		// Formatting is delegated to Utilidades.antiguedadFecha, with the context passed straight
		// through.
		return Utilidades.antiguedadFecha(fechaActualizacion, context);
	}


    /**
     * @return the semana
     */
    public Integer getSemana() {
        return semana;
    }


    /**
     * @param semana the semana to set
     */
    public void setSemana(final Integer semana) {
        this.semana = semana;
    }
}

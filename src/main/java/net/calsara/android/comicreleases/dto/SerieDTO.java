package net.calsara.android.comicreleases.dto;

import net.calsara.android.comicreleases.modelo.entity.Editorial;

/**
 * DTO de serie: un grupo de la lista de lectura.
 */
public class SerieDTO {
	/** Nombre de la serie. */
	private String nombre;

	/** Editorial de la serie. */
	private Editorial editorial;

	/** Cantidad de cómics de la serie. */
	private Integer cantidadComics;

	public SerieDTO(final String nombre, final Editorial editorial, final Integer cantidadComics) {
		this.nombre = nombre;
		this.editorial = editorial;
		this.cantidadComics = cantidadComics;
	}

	public String getNombre() {
		return nombre;
	}

	public Editorial getEditorial() {
		return editorial;
	}

	public Integer getCantidadComics() {
		return cantidadComics;
	}

	public void setCantidadComics(final Integer cantidadComics) {
		this.cantidadComics = cantidadComics;
	}
}

/*
 * Persists one issue of a series: its number, cover and page links, description, read flag and
 * release date. Equality and ordering both treat the series plus the issue number as the key.
 * equals needs both to match, while compareTo orders by series name and then by number.
 */
package net.calsara.android.comicreleases.modelo.entity;

import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.Table;
import com.mobandme.ada.annotations.TableField;

import java.util.Date;

@Table(name = "tComic")
public class Comic extends Entity implements Comparable<Comic> {

	/**
	 * Together with numero, this identifies the issue in equals and compareTo, and the table
	 * mapping marks it required.
	 */
	@TableField(datatype = 13, name = "serie", required = true)
	private Serie serie;

	@TableField(datatype = 4, name = "numero", required = true)
	private Double numero;

	@TableField(datatype = 7, name = "urlImagen", maxLength = 255)
	private String urlImagen;

	@TableField(datatype = 7, name = "url", maxLength = 255)
	private String url;

	@TableField(datatype = 7, name = "descripcion", maxLength = 255)
	private String descripcion;

	@TableField(datatype = 1, name = "leido", required = true)
	private Boolean leido;

	@TableField(datatype = 14, name = "fechaLanzamiento", required = true)
	private Date fechaLanzamiento;

	public Comic() {
	}

	public Comic(Serie serie, Double numero, String urlImagen, String url, String descripcion, Date fechaLanzamiento,
			Boolean leido) {
		this.serie = serie;
		this.numero = numero;
		this.urlImagen = urlImagen;
		this.url = url;
		this.descripcion = descripcion;
		this.leido = leido;
		this.fechaLanzamiento = fechaLanzamiento;
	}

	public Serie getSerie() {
		return serie;
	}

	public void setSerie(Serie serie) {
		this.serie = serie;
	}

	public Double getNumero() {
		return numero;
	}

	public void setNumero(Double numero) {
		this.numero = numero;
	}

	public String getUrlImagen() {
		return urlImagen;
	}

	public void setUrlImagen(String urlImagen) {
		this.urlImagen = urlImagen;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public Boolean getLeido() {
		return leido;
	}

	public void setLeido(Boolean leido) {
		this.leido = leido;
	}

	public Date getFechaLanzamiento() {
		return fechaLanzamiento;
	}

	public void setFechaLanzamiento(Date fechaLanzamiento) {
		this.fechaLanzamiento = fechaLanzamiento;
	}

	@Override
	public boolean equals(Object o) {
		boolean res = false;
		if (o != null) {
			// The cast assumes o is a Comic. Any null series or number on either side leaves the
			// result false, even when o is this same instance.
			Comic otra = (Comic) o;
			if (otra.getSerie() != null && getSerie() != null && otra.getNumero() != null && getNumero() != null) {
				// Series match through Serie.equals (name and editorial) and numbers through
				// Double.equals, so 1.0 and 1.5 are different issues.
				if (getSerie().equals(otra.getSerie()) && getNumero().equals(otra.getNumero())) {
					res = true;
				} else {
					res = false;
				}
			}
		}
		return res;
	}

	@Override
	public int compareTo(Comic another) {
		int resultado;
		// A comic without a series sorts after any other; this side is checked first, so two
		// comics without a series each report 1.
		if (this.getSerie() == null) {
			resultado = 1;
		} else if (another.getSerie() == null) {
			resultado = -1;
		} else {
			// Serie.compareTo looks only at names, so same-named series from different editorials
			// fall through to the number comparison.
			resultado = this.getSerie().compareTo(another.getSerie());
			if (resultado == 0) {
				// Issue numbers order numerically within a series name, e.g. 2.0 before 10.0; a
				// null numero here throws NullPointerException.
				resultado = this.getNumero().compareTo(another.getNumero());
			}
		}

		return resultado;
	}
}

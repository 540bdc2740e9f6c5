/*
 * Persists a publisher: display name, short name, icon and site URL.
 * AbstractComicParser.parseNovedades hands the URL to the parser as the page to read. Instances
 * are Serializable, and equality rests only on the short name.
 */
package net.calsara.android.comicreleases.modelo.entity;

import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.Table;
import com.mobandme.ada.annotations.TableField;

import java.io.Serializable;

@Table(name = "tEditorial")
public class Editorial extends Entity implements Serializable {

	private static final long serialVersionUID = 6622762968781106864L;

	@TableField(name = "nombre", datatype = 7, required = true, unique = true, maxLength = 255)
	private String nombre;

	/**
	 * The short name is the identity used by equals, and Serie.equals relies on it to tell apart
	 * series that share a name.
	 */
	@TableField(name = "nombreCorto", datatype = 7, required = true, unique = true, maxLength = 255)
	private String nombreCorto;
	
	@TableField(name = "icono", datatype = 7, required = true, maxLength = 255)
	private String icono;
	
	/**
	 * Read by AbstractComicParser.parseNovedades and passed to the subclass hook as the page URL.
	 */
	@TableField(name = "url", datatype = 7, required = true, unique = true, maxLength = 255)
	private String url;

	public Editorial() {
	}

	public Editorial(String nombre, String nombreCorto, String icono, String url) {
		this.nombre = nombre;
		this.nombreCorto = nombreCorto;
		this.icono = icono;
		this.url = url;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getNombreCorto() {
		return nombreCorto;
	}

	public void setNombreCorto(String nombreCorto) {
		this.nombreCorto = nombreCorto;
	}

	public String getIcono() {
		return icono;
	}

	public void setIcono(String icono) {
		this.icono = icono;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean res = false;
		if (o != null) {
			// The cast assumes o is an Editorial; if either short name is null, the result is
			// false.
			Editorial otra = (Editorial) o;
			if (this.getNombreCorto() != null && otra.getNombreCorto() != null) {
				res = this.getNombreCorto().equals(otra.getNombreCorto());
			}
		}
		return res;
	}
}

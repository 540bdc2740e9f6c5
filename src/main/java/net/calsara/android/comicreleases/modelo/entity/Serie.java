/*
 * Persists a comic series that belongs to one editorial, with a seguir flag. Equality uses name
 * plus editorial, while ordering uses the name alone, so two series can be unequal yet compare as
 * 0.
 */
package net.calsara.android.comicreleases.modelo.entity;

import com.mobandme.ada.Entity;
import com.mobandme.ada.annotations.Table;
import com.mobandme.ada.annotations.TableField;

@Table(name = "tSerie")
public class Serie extends Entity implements Comparable<Serie> {

	@TableField(datatype = 7, name = "nombre", required = true, unique = true, maxLength = 255)
	private String nombre;

	@TableField(datatype = 13, name = "editorial", required = true)
	private Editorial editorial;

	@TableField(datatype = 1, name = "seguir", required = true)
	private Boolean seguir;

	public Serie() {

	}

	public Serie(String nombre, Editorial editorial, Boolean seguir) {
		this.nombre = nombre;
		this.editorial = editorial;
		this.seguir = seguir;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public Editorial getEditorial() {
		return editorial;
	}

	public void setEditorial(Editorial editorial) {
		this.editorial = editorial;
	}

	public Boolean getSeguir() {
		return seguir;
	}

	public void setSeguir(Boolean seguir) {
		this.seguir = seguir;
	}

	@Override
	public boolean equals(Object o) {
		boolean res = false;
		if (o != null) {
			// The cast assumes o is a Serie, and a null name or editorial on either side gives
			// false. Editorials compare by short name, so one series name under two publishers
			// with different short names counts as two series.
			Serie otra = (Serie) o;
			if (otra.getNombre() != null && this.getNombre() != null && otra.getEditorial() != null && this.getEditorial() != null) {
				if (this.getNombre().equals(otra.getNombre()) && this.getEditorial().equals(otra.getEditorial())) {
					res = true;
				} else {
					res = false;
				}
			}
		}
		return res;
	}

	@Override
	public int compareTo(Serie another) {
		int resultado;
		// Series without a name sort last; this side is checked first.
		if (this.getNombre() == null) {
			resultado = 1;
		} else if (another.getNombre() == null) {
			resultado = -1;
		} else {
			// String.compareTo is case-sensitive by UTF-16 code, so "Zorro" sorts before
			// "aventuras".
			resultado = this.getNombre().compareTo(another.getNombre());
		}

		return resultado;
	}
}

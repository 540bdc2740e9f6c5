/*
 * Sustituto mínimo del ORM ADA (com.mobandme.ada), que ningún repositorio sirve: solo los miembros
 * que usa la aplicación, sobre el SQLite de Android.
 */
package com.mobandme.ada;

/**
 * Entidad persistida por un ObjectSet. El estado indica qué hacer con ella en el siguiente save():
 * 2 actualizarla, 3 borrarla.
 */
public abstract class Entity {

	private Long ID;
	private int status;

	public Long getID() {
		return ID;
	}

	void setID(Long id) {
		this.ID = id;
	}

	int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}

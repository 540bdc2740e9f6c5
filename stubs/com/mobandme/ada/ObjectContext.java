/*
 * Sustituto mínimo del ORM ADA (com.mobandme.ada), que ningún repositorio sirve: solo los miembros
 * que usa la aplicación, sobre el SQLite de Android.
 */
package com.mobandme.ada;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base de datos de la aplicación. Las tablas de las entidades de cada ObjectSet creado sobre este
 * contexto se crean al abrirla por primera vez, y después se llama a onPopulate.
 */
public class ObjectContext {

	private final List<Class<? extends Entity>> entidades = new ArrayList<Class<? extends Entity>>();
	private final SQLiteOpenHelper helper;

	public ObjectContext(Context pContext, String pNombre, int pVersion) {
		helper = new SQLiteOpenHelper(pContext, pNombre, null, pVersion) {
			@Override
			public void onCreate(SQLiteDatabase pDatabase) {
				creaTablas(pDatabase);
				onPopulate(pDatabase);
			}

			@Override
			public void onUpgrade(SQLiteDatabase pDatabase, int pAnterior, int pNueva) {
				creaTablas(pDatabase);
			}
		};
	}

	/**
	 * Se ejecuta una sola vez, al crear la base de datos, con sus tablas ya creadas.
	 */
	protected void onPopulate(SQLiteDatabase pDatabase) {
	}

	void registraEntidad(Class<? extends Entity> pClase) {
		entidades.add(pClase);
	}

	SQLiteDatabase getBaseDatos() {
		return helper.getWritableDatabase();
	}

	private void creaTablas(SQLiteDatabase pDatabase) {
		for (Class<? extends Entity> clase : entidades) {
			for (String sql : ObjectSet.sqlCreacion(clase)) {
				pDatabase.execSQL(sql);
			}
		}
	}
}

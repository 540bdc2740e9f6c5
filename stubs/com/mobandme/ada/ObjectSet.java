/*
 * Sustituto mínimo del ORM ADA (com.mobandme.ada), que ningún repositorio sirve: solo los miembros
 * que usa la aplicación, sobre el SQLite de Android.
 */
package com.mobandme.ada;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mobandme.ada.annotations.Table;
import com.mobandme.ada.annotations.TableField;
import com.mobandme.ada.exceptions.AdaFrameworkException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lista de entidades de una tabla. Cada fill() sustituye su contenido por las filas leídas, con
 * sus referencias cargadas como objetos completos; save() escribe los cambios hechos desde entonces:
 * inserta las entidades añadidas, actualiza las de estado 2 y borra las de estado 3 y las quitadas
 * con remove(int).
 *
 * Cada tabla tiene la clave entera ID; una referencia se guarda en la tabla
 * LINK_[tabla]_[campo]_[tabla destino], con las columnas [tabla]_ID y [tabla destino]_ID.
 */
public class ObjectSet<T extends Entity> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;

	private static final int BOOLEANO = 1;
	private static final int DECIMAL = 4;
	private static final int REFERENCIA = 13;
	private static final int FECHA = 14;

	private static final int ACTUALIZAR = 2;
	private static final int BORRAR = 3;

	private final Class<T> clase;
	private final ObjectContext contexto;
	private final List<T> quitadas = new ArrayList<T>();

	public ObjectSet(Class<T> pClase, ObjectContext pContexto) {
		clase = pClase;
		contexto = pContexto;
		contexto.registraEntidad(pClase);
	}

	public void fill() throws AdaFrameworkException {
		fill((String) null);
	}

	public void fill(String pOrderBy) throws AdaFrameworkException {
		fill(baseDatos(), null, null, pOrderBy);
	}

	public void fill(SQLiteDatabase pDatabase, String pWhere, String[] pArgs, String pOrderBy) throws AdaFrameworkException {
		carga(pDatabase, tabla(clase), pWhere, pArgs, pOrderBy, null, null);
	}

	public void fill(String pFrom, String pWhere, String[] pArgs, String pOrderBy, String pGroupBy, String pHaving)
			throws AdaFrameworkException {
		carga(baseDatos(), pFrom, pWhere, pArgs, pOrderBy, pGroupBy, pHaving);
	}

	@Override
	public T remove(int pIndice) {
		T entidad = super.remove(pIndice);
		quitadas.add(entidad);
		return entidad;
	}

	public void save() throws AdaFrameworkException {
		save(baseDatos());
	}

	public void save(SQLiteDatabase pDatabase) throws AdaFrameworkException {
		try {
			for (T entidad : quitadas) {
				borra(pDatabase, entidad);
			}
			quitadas.clear();

			for (int i = size() - 1; i >= 0; i--) {
				T entidad = get(i);
				if (entidad.getStatus() == BORRAR) {
					borra(pDatabase, entidad);
					super.remove(i);
				} else if (entidad.getID() == null) {
					entidad.setID(pDatabase.insertOrThrow(tabla(clase), null, valores(entidad)));
					guardaReferencias(pDatabase, entidad);
				} else if (entidad.getStatus() == ACTUALIZAR) {
					pDatabase.update(tabla(clase), valores(entidad), "ID = ?", new String[] { entidad.getID().toString() });
					guardaReferencias(pDatabase, entidad);
				}
				entidad.setStatus(0);
			}
		} catch (Exception e) {
			throw new AdaFrameworkException(e);
		}
	}

	private SQLiteDatabase baseDatos() throws AdaFrameworkException {
		try {
			return contexto.getBaseDatos();
		} catch (Exception e) {
			throw new AdaFrameworkException(e);
		}
	}

	private void carga(SQLiteDatabase pDatabase, String pFrom, String pWhere, String[] pArgs, String pOrderBy,
			String pGroupBy, String pHaving) throws AdaFrameworkException {
		try {
			List<T> filas = new ArrayList<T>();
			Cursor cursor = pDatabase.query(pFrom, new String[] { tabla(clase) + ".*" }, pWhere, pArgs, pGroupBy, pHaving, pOrderBy);
			try {
				while (cursor.moveToNext()) {
					filas.add(lee(pDatabase, clase, cursor));
				}
			} finally {
				cursor.close();
			}
			clear();
			quitadas.clear();
			addAll(filas);
		} catch (Exception e) {
			throw new AdaFrameworkException(e);
		}
	}

	private static <E extends Entity> E lee(SQLiteDatabase pDatabase, Class<E> pClase, Cursor pCursor) throws Exception {
		E entidad = pClase.getConstructor().newInstance();
		entidad.setID(pCursor.getLong(pCursor.getColumnIndexOrThrow("ID")));

		for (Field campo : campos(pClase)) {
			TableField columna = campo.getAnnotation(TableField.class);
			Object valor = null;

			if (columna.datatype() == REFERENCIA) {
				Class<? extends Entity> destino = campo.getType().asSubclass(Entity.class);
				String enlace = enlace(pClase, campo);
				Cursor cursor = pDatabase.rawQuery("SELECT " + tabla(destino) + ".* FROM " + tabla(destino) + " INNER JOIN " + enlace
						+ " ON " + tabla(destino) + ".ID = " + enlace + "." + tabla(destino) + "_ID WHERE " + enlace + "."
						+ tabla(pClase) + "_ID = ?", new String[] { entidad.getID().toString() });
				try {
					if (cursor.moveToFirst()) {
						valor = lee(pDatabase, destino, cursor);
					}
				} finally {
					cursor.close();
				}
			} else {
				int indice = pCursor.getColumnIndexOrThrow(columna.name());
				if (pCursor.isNull(indice)) {
					valor = null;
				} else if (columna.datatype() == BOOLEANO) {
					valor = pCursor.getInt(indice) != 0;
				} else if (columna.datatype() == DECIMAL) {
					valor = pCursor.getDouble(indice);
				} else if (columna.datatype() == FECHA) {
					valor = new Date(pCursor.getLong(indice));
				} else {
					valor = pCursor.getString(indice);
				}
			}
			campo.set(entidad, valor);
		}
		return entidad;
	}

	private static ContentValues valores(Entity pEntidad) throws Exception {
		ContentValues valores = new ContentValues();

		for (Field campo : campos(pEntidad.getClass())) {
			TableField columna = campo.getAnnotation(TableField.class);
			Object valor = campo.get(pEntidad);

			if (columna.datatype() == REFERENCIA) {
				continue;
			} else if (valor == null) {
				valores.putNull(columna.name());
			} else if (valor instanceof Boolean) {
				valores.put(columna.name(), (Boolean) valor);
			} else if (valor instanceof Double) {
				valores.put(columna.name(), (Double) valor);
			} else if (valor instanceof Date) {
				valores.put(columna.name(), ((Date) valor).getTime());
			} else {
				valores.put(columna.name(), valor.toString());
			}
		}
		return valores;
	}

	private static void guardaReferencias(SQLiteDatabase pDatabase, Entity pEntidad) throws Exception {
		Class<? extends Entity> clase = pEntidad.getClass();
		String[] id = new String[] { pEntidad.getID().toString() };

		for (Field campo : campos(clase)) {
			if (campo.getAnnotation(TableField.class).datatype() == REFERENCIA) {
				String enlace = enlace(clase, campo);
				pDatabase.delete(enlace, tabla(clase) + "_ID = ?", id);

				Entity destino = (Entity) campo.get(pEntidad);
				if (destino != null && destino.getID() != null) {
					ContentValues valores = new ContentValues();
					valores.put(tabla(clase) + "_ID", pEntidad.getID());
					valores.put(tabla(campo.getType()) + "_ID", destino.getID());
					pDatabase.insertOrThrow(enlace, null, valores);
				}
			}
		}
	}

	private static void borra(SQLiteDatabase pDatabase, Entity pEntidad) throws Exception {
		if (pEntidad.getID() != null) {
			Class<? extends Entity> clase = pEntidad.getClass();
			String[] id = new String[] { pEntidad.getID().toString() };

			pDatabase.delete(tabla(clase), "ID = ?", id);
			for (Field campo : campos(clase)) {
				if (campo.getAnnotation(TableField.class).datatype() == REFERENCIA) {
					pDatabase.delete(enlace(clase, campo), tabla(clase) + "_ID = ?", id);
				}
			}
		}
	}

	/**
	 * Sentencias que crean la tabla de la entidad y sus tablas de referencias.
	 */
	static List<String> sqlCreacion(Class<? extends Entity> pClase) {
		List<String> sentencias = new ArrayList<String>();
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tabla(pClase) + " (ID INTEGER PRIMARY KEY AUTOINCREMENT");

		for (Field campo : campos(pClase)) {
			TableField columna = campo.getAnnotation(TableField.class);

			if (columna.datatype() == REFERENCIA) {
				String destino = tabla(campo.getType());
				sentencias.add("CREATE TABLE IF NOT EXISTS " + enlace(pClase, campo) + " (" + tabla(pClase) + "_ID INTEGER NOT NULL, "
						+ destino + "_ID INTEGER NOT NULL)");
			} else {
				sql.append(", ").append(columna.name());
				if (columna.datatype() == DECIMAL) {
					sql.append(" REAL");
				} else if (columna.datatype() == BOOLEANO || columna.datatype() == FECHA) {
					sql.append(" INTEGER");
				} else {
					sql.append(" TEXT");
				}
				if (columna.unique()) {
					sql.append(" UNIQUE");
				}
			}
		}
		sentencias.add(0, sql.append(")").toString());
		return sentencias;
	}

	private static List<Field> campos(Class<?> pClase) {
		List<Field> campos = new ArrayList<Field>();
		for (Field campo : pClase.getDeclaredFields()) {
			if (campo.isAnnotationPresent(TableField.class)) {
				campo.setAccessible(true);
				campos.add(campo);
			}
		}
		return campos;
	}

	private static String enlace(Class<?> pClase, Field pCampo) {
		return "LINK_" + tabla(pClase) + "_" + pCampo.getAnnotation(TableField.class).name() + "_" + tabla(pCampo.getType());
	}

	private static String tabla(Class<?> pClase) {
		return pClase.getAnnotation(Table.class).name();
	}
}

package net.calsara.android.comicreleases.modelo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mobandme.ada.ObjectContext;
import com.mobandme.ada.ObjectSet;
import com.mobandme.ada.exceptions.AdaFrameworkException;

import net.calsara.android.comicreleases.modelo.entity.Comic;
import net.calsara.android.comicreleases.modelo.entity.Editorial;
import net.calsara.android.comicreleases.modelo.entity.Serie;
import net.calsara.android.comicreleases.utils.Utilidades;

/**
 * Clase principal de acceso a la base de datos Coordina la información de las tablas de la bbdd utilizando ADA.
 * 
 */
public class ApplicationDataContext extends ObjectContext {

	public static final String	DATABASE_NAME		= "comicnews.db";
	public static final int		DATABASE_VERSION	= 22;

	/* Sets de trabajo */
	private ObjectSet<Serie>		serieSet;
	private ObjectSet<Editorial>	editorialSet;
	private ObjectSet<Comic>		comicSet;

	/*
	 * * Constructor
	 */
	public ApplicationDataContext(Context pContext) throws AdaFrameworkException {
		// Creamos el ObjectContext (nombre,version)
		super(pContext, DATABASE_NAME, DATABASE_VERSION);

		// Crea set de trabajo para cada una de las clases
		if (serieSet == null) {
			serieSet = new ObjectSet<Serie>(Serie.class, this);
		}

		if (editorialSet == null) {
			editorialSet = new ObjectSet<Editorial>(Editorial.class, this);
		}

		if (comicSet == null) {
			comicSet = new ObjectSet<Comic>(Comic.class, this);
		}
	}

	/*
	 * @see com.mobandme.ada.ObjectContext#onPopulate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	protected void onPopulate(SQLiteDatabase pDatabase) {
		// Seeding errors are only logged, so database creation still completes, possibly with only
		// some editorials stored.
		super.onPopulate(pDatabase);

		try {
			// Carga el listado inicial de editoriales
			cargaEditoriales(pDatabase);
		}
		catch (Exception e) {
			Log.e("Error", "Error al poblar las editoriales", e);
		}
	}

	/**
	 * Seeds the editorials. Each one not yet stored is inserted. A stored one is updated in place,
	 * except the cbrPreviews entry, which is removed.
	 */
	private void cargaEditoriales(SQLiteDatabase pDatabase) {
		// @formatter:off
		// Crea listado de editoriales iniciales (nombre,tag,logo,url)
		Editorial   marvel       = new Editorial("Marvel",        "Marvel",        "logo_marvel",        "http://marvel.com/comics/calendar/week/"); 
		Editorial   dc           = new Editorial("DC",            "DC",            "logo_dc",            "http://www.dccomics.com/browse?content_type=comic"); 
		Editorial   image        = new Editorial("Image",         "Image",         "logo_image",         "https://imagecomics.com/comics/new-releases");
		Editorial   vertigo      = new Editorial("Vertigo",       "Vertigo",       "logo_vertigo",       "http://www.vertigocomics.com/browse?content_type=comic");
		Editorial   darkhorse    = new Editorial("DarkHorse",     "DarkHorse",     "logo_darkhorse",     "http://www.darkhorse.com/Comics/New-Releases");
		Editorial   dynamite     = new Editorial("Dynamite",      "Dynamite",      "logo_dynamite",      "http://www.dynamite.com/cgi-bin/sidebar.pl?read=onSaleWhole&show=");
		Editorial   idw          = new Editorial("IDW",           "IDW",           "logo_idw",           "http://www.idwpublishing.com/");
		// @formatter:on

		Editorial cbrPreviews = new Editorial("CBR Previews", "CBRPreviews", "logo_cbr_previews", "http://www.comicbookresources.com/?page=preview_srch&by=&for=&offset=0&v=g&max_per_page=40");

		Editorial[] listaEditoriales = { marvel, dc, image, vertigo, darkhorse, dynamite, cbrPreviews, idw };

		try {
			for (Editorial editorial : listaEditoriales) {
				// Comprobamos si la editorial está en BD. Guardamos su índice.
				try {
					// Reinicializamos los sets para poder comprobar los elementos existentes
					getEditorialSet().fill(pDatabase, null, null, null);

					int posEditorial = getEditorialSet().indexOf(editorial);

					// Si el elemento no existe lo insertamos, en caso contrario, se elimina (CBR Previews) o se actualiza.
					if (posEditorial == -1) {
						getEditorialSet().add(editorial);
						getEditorialSet().save(pDatabase);
					}
					else {
						// A reference comparison: only the object built above matches, not an
						// equal editorial loaded from the set.
						if (editorial == cbrPreviews) {
							getEditorialSet().remove(posEditorial);
							getEditorialSet().save(pDatabase);
						}
						else {
							Editorial editorialGuardada = getEditorialSet().get(posEditorial);
							// Copies the seed values onto the stored row. Status 2 is the value
							// this code sets on a changed row before saving it.
							Utilidades.copiaAtributos(editorial, editorialGuardada);
							editorialGuardada.setStatus(2);
							getEditorialSet().save(pDatabase);
						}
					}
				}
				catch (AdaFrameworkException e) {
					Log.e("Error", "Error", e);
				}
			}
		}
		catch (Exception e) {
			Log.e("Error", "Error", e);
		}
	}

	/*
	 * * getters y setters
	 */
	public ObjectSet<Editorial> getEditorialSet() {
		return editorialSet;
	}

	public ObjectSet<Serie> getSerieSet() {
		return serieSet;
	}

	public ObjectSet<Comic> getComicSet() {
		return comicSet;
	}
}

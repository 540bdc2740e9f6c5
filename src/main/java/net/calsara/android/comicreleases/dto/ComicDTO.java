package net.calsara.android.comicreleases.dto;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.calsara.android.comicreleases.modelo.entity.Comic;
import net.calsara.android.comicreleases.modelo.entity.Editorial;
import net.calsara.android.comicreleases.utils.Utilidades;

/**
 * DTO de cómic.
 * 
 * 
 */
public class ComicDTO implements Comparable<ComicDTO>, Serializable
{
	/** URL de la imagen del cómic. */
	private String urlImagen;
	
	/** Título del cómic. */
	private String titulo;
	
	/** Descripción del cómic. */
	private String descripcion;
	
	/** Autor del cómic. */
	private List<String> autor;
	
	/** URL del cómic. */
	private String url;	
	
	/** Fecha de lanzamiento. */
	private Date fechaLanzamiento;
	
	/** Indica si el cómic sigue en seguimiento o no. */
	private boolean seguimiento = false;
	
	/** Indica si este cómic ha sido o no leído. */
	private boolean leido = false;
	
	/** Indica si este cómic está pendiente de publicarse aún o no. */
	private boolean pendiente = false;
	
	/** Editorial de la serie del cómic. */	
	private Editorial editorial;

	/** Serial version UID. */
	private static final long serialVersionUID = -4893583458998738497L;
	
	
	/** Constructor por defecto. */
	public ComicDTO() {
		super();
	}
	
	
	/**
	 * Constructor con mapeo de un cómic de tipo Entity.
	 * 
	 * @param comic Cómic mapeado.
	 */
	public ComicDTO(final Comic comic) {
		super();
		// The title is built as "<serie> #<number>", the shape romperTitulo splits apart later, so
		// both must agree.
		this.setTitulo(comic.getSerie().getNombre() + " #" + Utilidades.formateaNumero(comic.getNumero()));
		Utilidades.copiaAtributos(comic, this);
		// These setters run after copiaAtributos, so their values win over anything it copied.
		this.setSeguimiento(comic.getSerie().getSeguir());
		// A DTO built from an entity always starts as pending.
		this.setPendiente(true);
		this.setEditorial(comic.getSerie().getEditorial());
	}


	/**
	 * @return the titulo
	 */
	public String getTitulo() {
		return titulo;
	}


	/**
	 * @param titulo the titulo to set
	 */
	public void setTitulo(final String titulo) {
		this.titulo = titulo;
	}


	/**
	 * @return the urlImagen
	 */
	public String getUrlImagen() {
		return urlImagen;
	}


	/**
	 * @param urlImagen the urlImagen to set
	 */
	public void setUrlImagen(final String urlImagen) {
		this.urlImagen = urlImagen;
	}


	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}


	/**
	 * @param url the url to set
	 */
	public void setUrl(final String url) {
		this.url = url;
	}


	/**
	 * @return the descripcion
	 */
	public String getDescripcion() {
		return descripcion;
	}


	/**
	 * @param descripcion the descripcion to set
	 */
	public void setDescripcion(final String descripcion) {
		this.descripcion = descripcion;
	}


	/**
	 * @return the autor
	 */
	public List<String> getAutor() {
		// Created lazily so callers never get null, even after setAutor(null).
		if (autor == null) {
			autor = new ArrayList<String>();
		}		
		
		return autor;
	}


	/**
	 * @param autor the autor to set
	 */
	public void setAutor(final List<String> autor) {
		this.autor = autor;
	}


	/**
	 * @return the fechaLanzamiento
	 */
	public Date getFechaLanzamiento() {
		return fechaLanzamiento;
	}


	/**
	 * @param fechaLanzamiento the fechaLanzamiento to set
	 */
	public void setFechaLanzamiento(final Date fechaLanzamiento) {
		this.fechaLanzamiento = fechaLanzamiento;
	}


	/**
	 * @return the seguimiento
	 */
	public boolean isSeguimiento() {
		return seguimiento;
	}


	/**
	 * @param seguimiento the seguimiento to set
	 */
	public void setSeguimiento(final boolean seguimiento) {
		this.seguimiento = seguimiento;
	}
	
	/**
	 * @return the leido
	 */
	public boolean isLeido() {
		return leido;
	}


	/**
	 * @param leido the leido to set
	 */
	public void setLeido(final boolean leido) {
		this.leido = leido;
	}	


    /**
     * @return the pendiente
     */
    public boolean isPendiente() {
        return pendiente;
    }


    /**
     * @param pendiente the pendiente to set
     */
    public void setPendiente(final boolean pendiente) {
        this.pendiente = pendiente;
    }


    /**
     * @return Editorial
     */
    public Editorial getEditorial() {
        return editorial;
    }


    /**
     * @param editorial Editorial
     */
    public void setEditorial(final Editorial editorial) {
        this.editorial = editorial;
    }


    /**
	 * Obtiene el nombre del cómic mediante el mapeo del título cortado por #.
	 * 
	 * @return The nombre.
	 */
	public String getNombre() {
		// Text before the '#', trimmed only when the title has exactly one '#'.
		final String nombre = romperTitulo()[0];

		return nombre;
	}


	/**
	 * Obtiene el número del cómic mediante el mapeo del título cortado por #.
	 * 
	 * @return The número.
	 */
	public Double getNumero() {
		// Null when the title has no single '#' or the part after it does not parse as a double;
		// parse failures are logged, not thrown.
		Double numero = null;

		try {
			final String[] cadenas = romperTitulo();

			if (cadenas.length > 1) {
				numero = Double.valueOf(cadenas[1]);
			}
		} catch (final Exception e) {
			Log.e("Error", "Error calculando el número del cómic", e);
		}

		return numero;
	}


	/**
	 * Rompe el título por el #, dejando en el primer elemento del array de Strings el título y en el segundo el número.
	 * 
	 * @return Título y número.
	 */
	private String[] romperTitulo() {
		String nombre = null;
		String numero = null;

		// titulo must not be null here. "Batman #12.5 (Variant)" gives {"Batman", "12.5"},
		// "Batman" gives {"Batman", null}, and "A #1 #2" gives {"A ", null}, untrimmed.
		final String[] cadenas = titulo.split("#");

		if (cadenas.length == 2) {
			nombre = cadenas[0].trim();

			// Only the first space-separated token after '#' counts as the number.
			final String[] cadenasNumero = cadenas[1].trim().split(" ");
			numero = cadenasNumero[0];
		} else {
			nombre = cadenas[0];
		}

		return new String[] { nombre, numero };
	}


	@Override
	public int compareTo(final ComicDTO another) {
		// With both numbers present, sorting is by name and then numerically, so "X #2" comes
		// before "X #10". Otherwise a null title sorts last, and the rest compare as plain
		// strings.
		int resultado;
		
		// Comparación por nombre y número.
		if ((this.getNumero() != null) && (another.getNumero() != null)) {
			resultado = this.getNombre().compareTo(another.getNombre());
			
			if (resultado == 0) {
				resultado = this.getNumero().compareTo(another.getNumero());
			}
		} else if (this.getTitulo() == null) {
			resultado = 1;
		} else if (another.getTitulo() == null){
			resultado = -1;
		} else {		
			resultado = this.getTitulo().compareTo(another.getTitulo());
		}
		
		return resultado;
	}

}

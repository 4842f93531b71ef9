/*
 * Holds one species record as ten plain fields, with a getter and a setter for each and no other
 * logic. An instance is either built empty and filled through setters, or filled in one call
 * through the full constructor. Nothing checks or links the fields, so any mix of values is
 * accepted, including null strings and zero ids. Because the class is Serializable, its set of
 * fields is also the serialized shape of an instance, and renaming or retyping a field changes
 * that shape.
 */
package com.calrito.viewleaf.clases.vo;

import java.io.Serializable;

public class EspecieVo implements Serializable {
	
	private int id_especie;
	private String nombre_cintifico;
	private String nombre_comun;
	private String sinonimio;
	private String autoridad_toxonomica;
	private String descripcion;
	private String habitat;
	private String distribucion;
	private int id_imagen;
	private int id_taxonomia;
	
	/**
	 * Leaves both int ids at 0 and all eight strings at null until setters run, so a caller that
	 * reads a field it never set gets 0 or null rather than an error.
	 */
	public EspecieVo(){
		
	}

	/**
	 * Arguments are positional: the id first, then eight strings, then the two int ids. Passing
	 * two strings in swapped order, such as the common and scientific names, still compiles and
	 * stores each in the wrong field.
	 */
	public EspecieVo(int id_especie, String nombre_cintifico,
			String nombre_comun, String sinonimio,
			String autoridad_toxonomica, String descripcion,
			String habitat, String distribucion, int id_imagen,
			int id_taxonomia) {
		super();
		this.id_especie = id_especie;
		this.nombre_cintifico = nombre_cintifico;
		this.nombre_comun = nombre_comun;
		this.sinonimio = sinonimio;
		this.autoridad_toxonomica = autoridad_toxonomica;
		this.descripcion = descripcion;
		this.habitat = habitat;
		this.distribucion = distribucion;
		this.id_imagen = id_imagen;
		this.id_taxonomia = id_taxonomia;
	}

	public int getId_especie() {
		return id_especie;
	}

	public void setId_especie(int id_especie) {
		this.id_especie = id_especie;
	}

	public String getNombre_cintifico() {
		return nombre_cintifico;
	}

	public void setNombre_cintifico(String nombre_cintifico) {
		this.nombre_cintifico = nombre_cintifico;
	}

	public String getNombre_comun() {
		return nombre_comun;
	}

	public void setNombre_comun(String nombre_comun) {
		this.nombre_comun = nombre_comun;
	}

	public String getSinonimio() {
		return sinonimio;
	}

	public void setSinonimio(String sinonimio) {
		this.sinonimio = sinonimio;
	}

	public String getAutoridad_toxonomica() {
		return autoridad_toxonomica;
	}

	public void setAutoridad_toxonomica(String autoridad_toxonomica) {
		this.autoridad_toxonomica = autoridad_toxonomica;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getHabitat() {
		return habitat;
	}

	public void setHabitat(String habitat) {
		this.habitat = habitat;
	}

	public String getDistribucion() {
		return distribucion;
	}

	public void setDistribucion(String distribucion) {
		this.distribucion = distribucion;
	}

	public int getId_imagen() {
		return id_imagen;
	}

	public void setId_imagen(int id_imagen) {
		this.id_imagen = id_imagen;
	}

	public int getId_taxonomia() {
		return id_taxonomia;
	}

	public void setId_taxonomia(int id_taxonomia) {
		this.id_taxonomia = id_taxonomia;
	}

}

/*
 * Mutable pair of an int id and a name string, set through the two-argument constructor or setters
 * with no checks.
 */
package com.calrito.viewleaf.clases.vo;

public class OtrasEspeciesVo {

	private int id_otras_especies;
	private String nombre_cientifico;

	/**
	 * Leaves the id at 0 and the name null until set.
	 */
	public OtrasEspeciesVo() {

	}

	public OtrasEspeciesVo(int id_otras_especies, String nombre_cientifico) {
		super();
		this.id_otras_especies = id_otras_especies;
		this.nombre_cientifico = nombre_cientifico;
	}

	public int getId_otras_especies() {
		return id_otras_especies;
	}

	public void setId_otras_especies(int id_otras_especies) {
		this.id_otras_especies = id_otras_especies;
	}

	public String getNombre_cientifico() {
		return nombre_cientifico;
	}

	public void setNombre_cientifico(String nombre_cientifico) {
		this.nombre_cientifico = nombre_cientifico;
	}

}

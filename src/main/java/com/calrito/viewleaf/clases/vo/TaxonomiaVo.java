/*
 * Mutable bean with a no-argument constructor and a getter and setter for each column.
 * Serializable lets it be put into an Intent or a Bundle. A field never set reads back as 0 or
 * null, not as an empty string.
 */
package com.calrito.viewleaf.clases.vo;

import java.io.Serializable;

/**
 * One row of the Taxonomia table. Species point to it through id_taxonomia.
 */
public class TaxonomiaVo implements Serializable {

	private int id_taxonomia;
	private String reino;
	private String filo;
	private String clase;
	private String orden;
	private String familia;

	public TaxonomiaVo() {

	}

	public int getId_taxonomia() {
		return id_taxonomia;
	}

	public void setId_taxonomia(int id_taxonomia) {
		this.id_taxonomia = id_taxonomia;
	}

	public String getReino() {
		return reino;
	}

	public void setReino(String reino) {
		this.reino = reino;
	}

	public String getFilo() {
		return filo;
	}

	public void setFilo(String filo) {
		this.filo = filo;
	}

	public String getClase() {
		return clase;
	}

	public void setClase(String clase) {
		this.clase = clase;
	}

	public String getOrden() {
		return orden;
	}

	public void setOrden(String orden) {
		this.orden = orden;
	}

	public String getFamilia() {
		return familia;
	}

	public void setFamilia(String familia) {
		this.familia = familia;
	}

}

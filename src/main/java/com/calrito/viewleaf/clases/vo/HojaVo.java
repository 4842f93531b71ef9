/*
 * Mutable holder of two int ids and one name, filled by the three-argument constructor or by
 * setters; no value is checked.
 */
package com.calrito.viewleaf.clases.vo;

public class HojaVo {
	
	private int id;
	private int hojaid;
	private String nombre;
	
	/**
	 * The fields stay 0, 0 and null until set.
	 */
	public HojaVo(){
		
	}
	
	public HojaVo(int id, int hojaid, String nombre) {
		super();
		this.id = id;
		this.hojaid = hojaid;
		this.nombre = nombre;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getHojaid() {
		return hojaid;
	}
	public void setHojaid(int hojaid) {
		this.hojaid = hojaid;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

}

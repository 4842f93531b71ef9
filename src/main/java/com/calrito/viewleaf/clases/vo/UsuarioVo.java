/*
 * Mutable bean mirroring one Usuario row, with a no-argument constructor and a getter and setter
 * per field. Serializable lets it be passed inside an Intent or a Bundle.
 */
package com.calrito.viewleaf.clases.vo;

import java.io.Serializable;

/**
 * A user as stored in the Usuario table; password holds the hash, never the typed text.
 */
public class UsuarioVo implements Serializable {

	private int id;
	private String email;
	private String password;
	private String nombre;
	private String apellidopaterno;
	private String apellidomaterno;
	/**
	 * Holds an AvatarVo id (1 to 9), not a drawable resource; the drawable is found by matching
	 * this value against AvatarVo.getId.
	 */
	private int idavatar;

	public UsuarioVo() {

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getApellidopaterno() {
		return apellidopaterno;
	}

	public void setApellidopaterno(String apellidopaterno) {
		this.apellidopaterno = apellidopaterno;
	}

	public String getApellidomaterno() {
		return apellidomaterno;
	}

	public void setApellidomaterno(String apellidomaterno) {
		this.apellidomaterno = apellidomaterno;
	}

	public int getIdavatar() {
		return idavatar;
	}

	public void setIdavatar(int idavatar) {
		this.idavatar = idavatar;
	}

}

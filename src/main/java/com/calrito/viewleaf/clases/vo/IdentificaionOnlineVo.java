/*
 * Carries one identification record of twenty fields: an int id, twelve strings, an int species
 * id, three name strings and three more int ids. Coordinates, measurements, date and time are all
 * held as strings, so nothing here parses, rounds or range-checks them. It shares its first
 * thirteen fields with IdentificaionVo. Where that class has user, app and web ids, this one has
 * three name strings and an avatar id. Instances are mutable and Serializable, and equality and
 * hashing are left to Object, so two records with identical fields are still unequal.
 */
package com.calrito.viewleaf.clases.vo;

import java.io.Serializable;

public class IdentificaionOnlineVo implements Serializable {
	
	private int id_identificacion;
	private String ruta_imagen;
	private String codigo;
	/**
	 * Latitude and longitude are plain strings, so an empty or malformed value is stored as given.
	 */
	private String latitud;
	private String longitud;
	/**
	 * The five measurement fields from here on are strings too, so "12.5" and "12,5" are both kept
	 * unchanged and are not treated as the same number.
	 */
	private String diametro_mayor;
	private String diametro_menor;
	private String altura_total;
	private String altura_fuste;
	private String altura_comercial;
	/**
	 * Date and time are two separate strings with no format enforced, and this class never
	 * combines them.
	 */
	private String fecha;
	private String hora;
	private String comentario;
	private int id_especie;
	/**
	 * The three name strings are independent fields; none of them is required, and any may be
	 * null.
	 */
	private String	nombre;
	private String	apellido_paterno;
	private String	apellido_materno;
	/**
	 * The last three ints read 0 after the no-arg constructor, and nothing here tells a real 0
	 * apart from a value that was never set.
	 */
	private int	id_avatar;
	private int	id_otras_especies;
	private int	estado_actualizacion;
	
	/**
	 * All fifteen strings stay null and all five ints stay 0 until setters run.
	 */
	public IdentificaionOnlineVo(){
		
	}
	
	/**
	 * Twenty positional arguments in this order: an int, strings 2 to 13, an int at 14, strings 15
	 * to 17, and ints 18 to 20. Since fifteen of them are strings, a swapped pair such as latitud
	 * and longitud compiles and lands silently in the wrong fields.
	 */
	public IdentificaionOnlineVo(int id_identificacion, String ruta_imagen,
			String codigo, String latitud, String longitud,
			String diametro_mayor, String diametro_menor, String altura_total,
			String altura_fuste, String altura_comercial, String fecha,
			String hora, String comentario, int id_especie, String nombre,
			String apellido_paterno, String apellido_materno, int id_avatar,
			int id_otras_especies, int estado_actualizacion) {
		super();
		this.id_identificacion = id_identificacion;
		this.ruta_imagen = ruta_imagen;
		this.codigo = codigo;
		this.latitud = latitud;
		this.longitud = longitud;
		this.diametro_mayor = diametro_mayor;
		this.diametro_menor = diametro_menor;
		this.altura_total = altura_total;
		this.altura_fuste = altura_fuste;
		this.altura_comercial = altura_comercial;
		this.fecha = fecha;
		this.hora = hora;
		this.comentario = comentario;
		this.id_especie = id_especie;
		this.nombre = nombre;
		this.apellido_paterno = apellido_paterno;
		this.apellido_materno = apellido_materno;
		this.id_avatar = id_avatar;
		this.id_otras_especies = id_otras_especies;
		this.estado_actualizacion = estado_actualizacion;
	}

	public int getId_identificacion() {
		return id_identificacion;
	}

	public void setId_identificacion(int id_identificacion) {
		this.id_identificacion = id_identificacion;
	}

	public String getRuta_imagen() {
		return ruta_imagen;
	}

	public void setRuta_imagen(String ruta_imagen) {
		this.ruta_imagen = ruta_imagen;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getLatitud() {
		return latitud;
	}

	public void setLatitud(String latitud) {
		this.latitud = latitud;
	}

	public String getLongitud() {
		return longitud;
	}

	public void setLongitud(String longitud) {
		this.longitud = longitud;
	}

	public String getDiametro_mayor() {
		return diametro_mayor;
	}

	public void setDiametro_mayor(String diametro_mayor) {
		this.diametro_mayor = diametro_mayor;
	}

	public String getDiametro_menor() {
		return diametro_menor;
	}

	public void setDiametro_menor(String diametro_menor) {
		this.diametro_menor = diametro_menor;
	}

	public String getAltura_total() {
		return altura_total;
	}

	public void setAltura_total(String altura_total) {
		this.altura_total = altura_total;
	}

	public String getAltura_fuste() {
		return altura_fuste;
	}

	public void setAltura_fuste(String altura_fuste) {
		this.altura_fuste = altura_fuste;
	}

	public String getAltura_comercial() {
		return altura_comercial;
	}

	public void setAltura_comercial(String altura_comercial) {
		this.altura_comercial = altura_comercial;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public String getHora() {
		return hora;
	}

	public void setHora(String hora) {
		this.hora = hora;
	}

	public String getComentario() {
		return comentario;
	}

	public void setComentario(String comentario) {
		this.comentario = comentario;
	}

	public int getId_especie() {
		return id_especie;
	}

	public void setId_especie(int id_especie) {
		this.id_especie = id_especie;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getApellido_paterno() {
		return apellido_paterno;
	}

	public void setApellido_paterno(String apellido_paterno) {
		this.apellido_paterno = apellido_paterno;
	}

	public String getApellido_materno() {
		return apellido_materno;
	}

	public void setApellido_materno(String apellido_materno) {
		this.apellido_materno = apellido_materno;
	}

	public int getId_avatar() {
		return id_avatar;
	}

	public void setId_avatar(int id_avatar) {
		this.id_avatar = id_avatar;
	}

	public int getId_otras_especies() {
		return id_otras_especies;
	}

	public void setId_otras_especies(int id_otras_especies) {
		this.id_otras_especies = id_otras_especies;
	}

	public int getEstado_actualizacion() {
		return estado_actualizacion;
	}

	public void setEstado_actualizacion(int estado_actualizacion) {
		this.estado_actualizacion = estado_actualizacion;
	}

}

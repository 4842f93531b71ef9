/*
 * Carries one identification record of twenty-three fields: an int id, twelve strings, then ten
 * ints. The strings hold image path, code, coordinates, measurements, date, time and comment as
 * text, so nothing here parses or bounds them. The ints include separate app and web values for
 * species, identification and percentage, along with a user id and three status-like ints. The
 * class keeps no rule between these fields and has no logic beyond storing and returning them.
 * Instances are mutable and Serializable, with Object's equality.
 */
package com.calrito.viewleaf.clases.vo;

import java.io.Serializable;

public class IdentificaionVo implements Serializable {
	
	private int id_identificacion;
	private String ruta_imagen;
	private String codigo;
	private String latitud;
	private String longitud;
	private String diametro_mayor;
	private String diametro_menor;
	private String altura_total;
	private String altura_fuste;
	private String altura_comercial;
	private String fecha;
	private String hora;
	private String comentario;
	/**
	 * The app species id, id_otras_especies and the web species id are three independent ints;
	 * nothing here stops all of them from being nonzero at once.
	 */
	private int id_especie_app;
	private int id_usuario;
	private int id_otras_especies;
	private int id_especie_web;
	/**
	 * estado, origen and estado_actualizacion are plain ints with no allowed set of values, so
	 * negatives and any other number are accepted.
	 */
	private int estado;
	private int origen;
	private int estado_actualizacion;
	/**
	 * This web id is separate from id_identificacion, and neither one is derived from the other.
	 */
	private int id_identificacion_web;
	/**
	 * Both percentages are ints, so a fractional value must be rounded or truncated before it is
	 * set, and no bound such as 0 to 100 is enforced.
	 */
	private int porcentage_app;
	private int porcentage_web;
	
	/**
	 * All twelve strings stay null and all eleven ints stay 0 until setters run.
	 */
	public IdentificaionVo(){
		
	}

	/**
	 * Twenty-three positional arguments: an int, twelve strings at 2 to 13, and ten ints at 14 to
	 * 23. Because those ten ints sit next to each other, swapping estado and origen, or the app
	 * and web percentages, compiles and silently stores each value in the other's field.
	 */
	public IdentificaionVo(int id_identificacion, String ruta_imagen,
			String codigo, String latitud, String longitud,
			String diametro_mayor, String diametro_menor, String altura_total,
			String altura_fuste, String altura_comercial, String fecha,
			String hora, String comentario, int id_especie_app, int id_usuario,
			int id_otras_especies, int id_especie_web, int estado, int origen,
			int estado_actualizacion, int id_identificacion_web,
			int porcentage_app, int porcentage_web) {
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
		this.id_especie_app = id_especie_app;
		this.id_usuario = id_usuario;
		this.id_otras_especies = id_otras_especies;
		this.id_especie_web = id_especie_web;
		this.estado = estado;
		this.origen = origen;
		this.estado_actualizacion = estado_actualizacion;
		this.id_identificacion_web = id_identificacion_web;
		this.porcentage_app = porcentage_app;
		this.porcentage_web = porcentage_web;
	}

	/**
	 * Each accessor returns the stored value directly and each setter overwrites it, with no check
	 * and no side effect.
	 */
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

	public int getId_especie_app() {
		return id_especie_app;
	}

	public void setId_especie_app(int id_especie_app) {
		this.id_especie_app = id_especie_app;
	}

	public int getId_usuario() {
		return id_usuario;
	}

	public void setId_usuario(int id_usuario) {
		this.id_usuario = id_usuario;
	}

	public int getId_otras_especies() {
		return id_otras_especies;
	}

	public void setId_otras_especies(int id_otras_especies) {
		this.id_otras_especies = id_otras_especies;
	}

	public int getId_especie_web() {
		return id_especie_web;
	}

	public void setId_especie_web(int id_especie_web) {
		this.id_especie_web = id_especie_web;
	}

	public int getEstado() {
		return estado;
	}

	public void setEstado(int estado) {
		this.estado = estado;
	}

	public int getOrigen() {
		return origen;
	}

	public void setOrigen(int origen) {
		this.origen = origen;
	}

	public int getEstado_actualizacion() {
		return estado_actualizacion;
	}

	public void setEstado_actualizacion(int estado_actualizacion) {
		this.estado_actualizacion = estado_actualizacion;
	}

	public int getId_identificacion_web() {
		return id_identificacion_web;
	}

	public void setId_identificacion_web(int id_identificacion_web) {
		this.id_identificacion_web = id_identificacion_web;
	}

	public int getPorcentage_app() {
		return porcentage_app;
	}

	public void setPorcentage_app(int porcentage_app) {
		this.porcentage_app = porcentage_app;
	}

	public int getPorcentage_web() {
		return porcentage_web;
	}

	public void setPorcentage_web(int porcentage_web) {
		this.porcentage_web = porcentage_web;
	}

}

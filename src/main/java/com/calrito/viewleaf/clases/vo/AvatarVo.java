/*
 * Immutable value for one avatar: the constructor sets the fields once and they are only read
 * back. getAvatarId gives the drawable resource that AdaptadorAvatar passes to setImageResource.
 */
package com.calrito.viewleaf.clases.vo;

/**
 * One of the fixed avatars: its id (1 to 9, as stored in Usuario.id_avatar), its drawable and its
 * name.
 */
public class AvatarVo {

	private int id;
	private int avatarId;
	private String nombre;

	public AvatarVo(int id, int avatarId, String nombre) {
		super();
		this.id = id;
		this.avatarId = avatarId;
		this.nombre = nombre;
	}

	public int getId() {
		return id;
	}

	public int getAvatarId() {
		return avatarId;
	}

	public String getNombre() {
		return nombre;
	}

}

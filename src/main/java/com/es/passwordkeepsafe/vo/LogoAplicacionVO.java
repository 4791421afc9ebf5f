/*
 * Holds one application logo as a string id plus the image bytes, serializable so it can travel
 * inside ContrasenaVO.
 */
package com.es.passwordkeepsafe.vo;

import java.io.Serializable;

public class LogoAplicacionVO implements Serializable{
	
	private static final long serialVersionUID = 1l;

	private String idAplicacion=null;
	
	private byte[] imagenAplicacion=null;

	public String getIdAplicacion() {
		return idAplicacion;
	}

	public void setIdAplicacion(String idAplicacion) {
		this.idAplicacion = idAplicacion;
	}

	/**
	 * Returns the stored array itself, not a copy, so a caller that changes its bytes also changes
	 * this object.
	 */
	public byte[] getImagenAplicacion() {
		return imagenAplicacion;
	}

	public void setImagenAplicacion(byte[] imagenAplicacion) {
		this.imagenAplicacion = imagenAplicacion;
	}
}

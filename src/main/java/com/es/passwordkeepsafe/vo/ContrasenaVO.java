/*
 * Holds one saved password entry as a serializable bean. It has an id, several account text fields
 * and an optional linked logo. Every field starts null and is changed only through its setter.
 */
package com.es.passwordkeepsafe.vo;

import java.io.Serializable;

public class ContrasenaVO implements Serializable {
	
	/**
	 * A fixed serialVersionUID keeps objects serialized under this value readable after compatible
	 * changes to the class.
	 */
	private static final long serialVersionUID = 1l;

	/**
	 * Declared as Integer, not int, so an entry with no id yet can hold null.
	 */
	private Integer idContrasena = null;

	private String tituloCuenta = null;

	private String nombreCuenta = null;

	private String contrasena = null;

	private String nombreUsuario = null;

	private String sitioWeb = null;

	/**
	 * The accessor names keep this spelling, so callers must use getDescricion and setDescricion.
	 */
	private String descricion = null;

	/**
	 * Stores the logo object itself. Null means no logo is linked.
	 */
	private LogoAplicacionVO logoAplicacion = null;

	public Integer getIdContrasena() {
		return idContrasena;
	}

	public void setIdContrasena(Integer idContrasena) {
		this.idContrasena = idContrasena;
	}

	public String getTituloCuenta() {
		return tituloCuenta;
	}

	public void setTituloCuenta(String tituloCuenta) {
		this.tituloCuenta = tituloCuenta;
	}

	public String getNombreCuenta() {
		return nombreCuenta;
	}

	public void setNombreCuenta(String nombreCuenta) {
		this.nombreCuenta = nombreCuenta;
	}

	public String getContrasena() {
		return contrasena;
	}

	public void setContrasena(String contrasena) {
		this.contrasena = contrasena;
	}

	public String getNombreUsuario() {
		return nombreUsuario;
	}

	public void setNombreUsuario(String nombreUsuario) {
		this.nombreUsuario = nombreUsuario;
	}

	public String getSitioWeb() {
		return sitioWeb;
	}

	public void setSitioWeb(String sitioWeb) {
		this.sitioWeb = sitioWeb;
	}

	public String getDescricion() {
		return descricion;
	}

	public void setDescricion(String descricion) {
		this.descricion = descricion;
	}

	public LogoAplicacionVO getLogoAplicacion() {
		return logoAplicacion;
	}

	public void setLogoAplicacion(LogoAplicacionVO logoAplicacion) {
		this.logoAplicacion = logoAplicacion;
	}
}

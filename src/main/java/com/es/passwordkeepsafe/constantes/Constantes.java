/*
 * Holds shared numeric constants and string keys for the data one screen hands to another.
 */
package com.es.passwordkeepsafe.constantes;

public class Constantes {
	
	public static final int VALOR_CERO = 0;

	public static final int VALOR_UNO = 1;
	
	public static final int COD_OPERACION_SELECCIONAR_LOG=9999;
	
	public static final int MIN_LONGITUD_COMPONENTE_FECHA = 2;
	
	public static final String DATOS_LOGO_APLICACION = "datosLogoAplicacion";
	
	public static final String DATOS_CONTRASENIA = "datosContrasenia";
	
	public static final String FORM_MODE = "formMode";
	
	/**
	 * A password of this many characters is the shortest accepted at the medium security level.
	 */
	public static final int MINIMO_LONGITUD_CONTRASENA_SEG_MEDIO=5;
}

/*
 * Holds configuration constants: the preferences file name and key, the export file name, the form
 * mode values and three security levels numbered upward from zero.
 */
package com.es.passwordkeepsafe.configuracion;

import java.io.Serializable;

/**
 * Código que almacena constantes  de configuración.
 *
 */
public class ConstantesConfiguracion {
	
	public static final String PREFS_NAME="passwordKeepSafePreferences";
	
	public static final String NUM_INTENTOS_ACCESO="numeroIntentosAcceso";
	
	public static final int NUMERO_INTENTOS_ACCESO_DESHABILITADO=0;
	
	public static final String NOMBRE_FICHERO_EXPORT="passwordExport.csv";
	
	public static final  String CONTRASENA_BD_CIPHER="YOUR_DB_CIPHER_PASSWORD";
	
	public static final  String FORM_MODE_ALTA="formModeAlta";
	
	public static final  Serializable FORM_MODE_EDICION="formModeEdicion";
	
	/**
	 * The security levels rise from 0 to 2, so they can be compared as plain integers.
	 */
	public static final  int NIVEL_SEGURIDAD_BAJO=0;
	
	public static final  int NIVEL_SEGURIDAD_MEDIO=1;
	
	public static final  int NIVEL_SEGURIDAD_ALTO=2;
	
	
}

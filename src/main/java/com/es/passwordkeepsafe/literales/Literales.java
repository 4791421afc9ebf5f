/*
 * Holds the separators and short strings used to build date and time text.
 */
package com.es.passwordkeepsafe.literales;

/**
 * Clase que almacena el texto literales.
 * 
 */
public class Literales {

	public static final String CADENA_VACIA = "";

	public static final String SEPARADOR_HORA = ":";

	public static final String SEPARADOR_FECHA = "/";
	
	public static final String ESPACIO_BLANCO=" ";
	
	public static final String CADENA_CERO = "0";
}

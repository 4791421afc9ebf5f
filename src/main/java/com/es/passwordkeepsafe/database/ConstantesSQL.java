/*
 * Builds, from column-name constants, the SQL text for three tables: one row of master access
 * data, application logos, and saved passwords. Statements with "?" take their arguments bound in
 * the order the placeholders appear. BaseApplication also uses DB_NAME and DEFAULT_LANG to choose
 * which database asset to open.
 */
package com.es.passwordkeepsafe.database;

/**
 * Clase que alberga el texto de las sentencias SQL.
 */
public class ConstantesSQL {

	/**
	 * BaseApplication first tries this name prefixed with the device language, for example "en" +
	 * DB_NAME, and falls back to the bare name.
	 */
	public static final String DB_NAME="password_keep_safe_db";
	
	/**
	 * When the device language equals this value, the bare DB_NAME is used even if a prefixed
	 * asset exists.
	 */
	public static final String DEFAULT_LANG = "es";
	
	public static final String COLUM_NAME_ID_LOGO_APLICACION = "id_aplicacion";

	public static final String COLUM_NAME_ID_CONTRASENA = "id_contrasena";
	
	public static final String COLUM_NAME_ADES_CONTRASENIA = "ades_contrasena";
	
	public static final String COLUM_NAME_FECHA_ULTIMO_ACCESO = "fecha_ultimo_acceso";
	
	public static final String COLUM_NAME_LOGO_APLICACION = "blob_aplicacion";
	
	public static final String COLUM_NAME_TITULO_CUENTA = "ades_titulo";
	
	public static final String COLUM_NAME_NOMBRE_CUENTA = "nombre_cuenta";
	
	public static final String COLUM_NAME_NOMBRE_USUARIO = "usuario_cuenta";
	
	public static final String COLUM_NAME_SITIO_WEB = "sitio_web";
	
	public static final String COLUM_NAME_DESCRIPCION_CONTRASENA = "descripcion_cuenta";
	
	public static final String COLUM_NAME_CONTRASENA = "contrasena_cuenta";
	
	public static final String SELECT_DATOS_ACCESO="SELECT "+COLUM_NAME_ADES_CONTRASENIA+","
			+COLUM_NAME_FECHA_ULTIMO_ACCESO+" FROM t_datos_maestros";
	
	public static final String INSERT_DATOS_ACCESO="INSERT INTO t_datos_maestros (" +
			COLUM_NAME_ADES_CONTRASENIA+","+COLUM_NAME_FECHA_ULTIMO_ACCESO+") VALUES (?,?);";
	
	/**
	 * With no WHERE clause this sets the access value on every row of t_datos_maestros, like
	 * UPDATE_FECHA_ACCESO.
	 */
	public static final String UPDATE_DATOS_ACCESO="UPDATE t_datos_maestros SET "
			+COLUM_NAME_ADES_CONTRASENIA+"=?;";
	
	public static final String UPDATE_FECHA_ACCESO="UPDATE t_datos_maestros SET "
			+COLUM_NAME_FECHA_ULTIMO_ACCESO+"=?;";
	
	public static final String SELECT_LOGOS_APLICACIONES="SELECT "+COLUM_NAME_ID_LOGO_APLICACION+","

			+COLUM_NAME_LOGO_APLICACION+" FROM t_logos_app ORDER BY "+COLUM_NAME_ID_LOGO_APLICACION;
	
	/**
	 * The LEFT OUTER JOIN keeps passwords that have no matching logo, with the two logo columns
	 * null. Cursor indexes run 0 to 8 in this order: id_contrasena, ades_titulo, nombre_cuenta,
	 * usuario_cuenta, sitio_web, descripcion_cuenta, contrasena_cuenta, blob_aplicacion,
	 * id_aplicacion.
	 */
	public static final String SELECT_CONTRASENAS_GUARDADAS="SELECT "+COLUM_NAME_ID_CONTRASENA+","

			+COLUM_NAME_TITULO_CUENTA+","+COLUM_NAME_NOMBRE_CUENTA+","+COLUM_NAME_NOMBRE_USUARIO+","
			+COLUM_NAME_SITIO_WEB+","+COLUM_NAME_DESCRIPCION_CONTRASENA+","+COLUM_NAME_CONTRASENA+","
			+COLUM_NAME_LOGO_APLICACION+","+COLUM_NAME_ID_LOGO_APLICACION+" FROM t_contrasena LEFT OUTER JOIN " +
			"t_logos_app ON "+COLUM_NAME_ID_LOGO_APLICACION +"=id_logo ORDER BY "+ 
			COLUM_NAME_TITULO_CUENTA+","+COLUM_NAME_DESCRIPCION_CONTRASENA+","+
			COLUM_NAME_NOMBRE_CUENTA;
	
	/**
	 * Takes seven arguments in column order, the last being id_logo, the key joined to
	 * id_aplicacion in t_logos_app.
	 */
	public static final String INSERT_DATOS_CONTRASENA="INSERT INTO t_contrasena (" +
			COLUM_NAME_TITULO_CUENTA+","+COLUM_NAME_NOMBRE_CUENTA+","+COLUM_NAME_NOMBRE_USUARIO
			+","+COLUM_NAME_SITIO_WEB+","+COLUM_NAME_DESCRIPCION_CONTRASENA+","+COLUM_NAME_CONTRASENA
			+",id_logo) VALUES (?,?,?,?,?,?,?);";
	
	/**
	 * Takes eight arguments: the seven values in the same order as the insert, then the
	 * id_contrasena of the row to change.
	 */
	public static final String UPDATE_DATOS_CONTRASENA="UPDATE t_contrasena SET " +
			COLUM_NAME_TITULO_CUENTA+"=?,"+COLUM_NAME_NOMBRE_CUENTA
			+"=?,"+COLUM_NAME_NOMBRE_USUARIO+"=?,"
			+COLUM_NAME_SITIO_WEB+"=?,"+COLUM_NAME_DESCRIPCION_CONTRASENA+"=?,"+
			COLUM_NAME_CONTRASENA+"=?," +
			"id_logo=? " +
			" WHERE "+COLUM_NAME_ID_CONTRASENA+"=?";
			
	public static final String DELETE_DATOS_CONTRASENA="DELETE FROM t_contrasena WHERE "
			+COLUM_NAME_ID_CONTRASENA+"=?";
	
	/**
	 * With no WHERE clause this removes every saved password.
	 */
	public static final String DELETE_TODAS_CONTRASENA="DELETE FROM t_contrasena";
}

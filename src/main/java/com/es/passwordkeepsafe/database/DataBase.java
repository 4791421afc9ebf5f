package com.es.passwordkeepsafe.database;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Clase que gestiona la base de datos de la aplicación, que se distribuye en los assets con el
 * nombre indicado y se copia a la carpeta de bases de datos de la aplicación.
 */
public class DataBase extends SQLiteOpenHelper {

	private final Context context;

	private final String nombre;

	/** Ruta completa de la base de datos dentro de los datos de la aplicación. **/
	private final File ficheroBD;

	public DataBase(Context context, String nombre) throws PackageManager.NameNotFoundException {
		super(context, nombre, null, 1);
		this.context = context;
		this.nombre = nombre;
		String carpetaDatos = context.getPackageManager()
				.getPackageInfo(context.getPackageName(), 0).applicationInfo.dataDir;
		this.ficheroBD = new File(carpetaDatos + "/databases/" + nombre);
	}

	/**
	 * Copia la base de datos de los assets cuando todavía no existe, de modo que los datos del
	 * usuario se conservan entre arranques.
	 */
	public void createDataBase() throws IOException {
		if (ficheroBD.exists()) {
			return;
		}
		ficheroBD.getParentFile().mkdirs();
		InputStream entrada = context.getAssets().open(nombre);
		OutputStream salida = new FileOutputStream(ficheroBD);
		try {
			byte[] buffer = new byte[1024];
			int leidos;
			while ((leidos = entrada.read(buffer)) > 0) {
				salida.write(buffer, 0, leidos);
			}
		} finally {
			salida.close();
			entrada.close();
		}
	}

	/** Las tablas vienen en la base de datos copiada de los assets. **/
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}

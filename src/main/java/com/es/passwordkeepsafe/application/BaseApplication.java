package com.es.passwordkeepsafe.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import com.es.passwordkeepsafe.database.ConstantesSQL;
import com.es.passwordkeepsafe.database.DataBase;

import java.io.IOException;
import java.io.InputStream;

/**
 * Clase que contiene las variables globales de la aplicación <b>Password
 * Keep Safe</b>.
 */

@SuppressLint("UseSparseArrays")
public class BaseApplication extends Application {

	/**
	 * Variable que indica si mostrar o no la publi.
	 */
	public static boolean mostrarAnuncios = true;

	/**
	 * Variable que contiene instancia a la base de datos.
	 */
	private DataBase db;


	/**
	 * Checks the assets for a database named with the device language as a prefix, such as "en" +
	 * DB_NAME. Any exception while opening counts as absent.
	 */
	private boolean existeAssetBD(){

		boolean existe=true;
		try{

			InputStream myInput= getAssets().open(getCurrentLocale() + ConstantesSQL.DB_NAME);
			myInput.close();

		}catch(Exception e){

			existe=false;
		}

		return existe; 

	}

	public String getCurrentLocale() {
		return getApplicationContext().getResources().getConfiguration().locale
				.getLanguage();
	}

	public DataBase getDB(){
		return this.db;
	}

	public SQLiteDatabase getReadableDatabase(){

		return db.getReadableDatabase();
	}

	public SQLiteDatabase getWritableDatabase(){

		return db.getWritableDatabase();
	}

	@Override
	public void onCreate() {

		try {

			// The language-specific copy is used only when it exists and the language is not
			// DEFAULT_LANG. A device set to "es" always opens the unprefixed DB_NAME.
			if (existeAssetBD() && getCurrentLocale().compareTo(ConstantesSQL.DEFAULT_LANG) != 0){
				//Existe BD para el idioma del dispositivo
				db = new DataBase(this, getCurrentLocale() + ConstantesSQL.DB_NAME);
			}else{
				//BD por defecto
				db = new DataBase(this, ConstantesSQL.DB_NAME);
			}

		} catch (PackageManager.NameNotFoundException e1) {
		}

		try {

			// createDataBase runs after the database name is chosen. IOExceptions are only
			// printed, so startup continues.
			db.createDataBase();

		} catch (IOException ioe) {

			ioe.printStackTrace();

		}

	}

}

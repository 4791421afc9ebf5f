/*
 * Settings screen that stores the allowed number of access attempts in the
 * passwordKeepSafePreferences shared preferences, opens CambioContrasenaMaestraActivity to change
 * the master password, deletes every row of t_contrasena after a confirmation dialog, and writes
 * all saved passwords, decrypted with CipherUtilidades, to a CSV file on external storage.
 * onCreate first lets iniciarIU look up the views, then wires the spinner, the clickable layers,
 * the dialog buttons and an AdMob banner. One custom Toast and its message TextView are built once
 * and shared: each action sets the text before calling show. MyCustomAdapterSimple renders the
 * attempt choices in upper case.
 */
package com.es.passwordkeepsafe.ajustes;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.es.passwordkeepsafe.R;
import com.es.passwordkeepsafe.activity.BaseActionActivity;
import com.es.passwordkeepsafe.ajustes.contrasena.CambioContrasenaMaestraActivity;
import com.es.passwordkeepsafe.application.BaseApplication;
import com.es.passwordkeepsafe.configuracion.ConstantesConfiguracion;
import com.es.passwordkeepsafe.constantes.Constantes;
import com.es.passwordkeepsafe.cypher.CipherUtilidades;
import com.es.passwordkeepsafe.vo.ContrasenaVO;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AjustesActivity extends BaseActionActivity{
	private Spinner spinnerNumeroIntentos = null;
	private ArrayAdapter<String> adapterIntentos = null;
	/**
	 * settings is opened in onCreate and editor is taken from it afterwards; the spinner listener
	 * writes through this single editor and commits on each choice.
	 */
	private SharedPreferences settings = null;
	private SharedPreferences.Editor editor = null;
	private LinearLayout capaCambiarContrasenaMaestra = null;
	/**
	 * Built once in onCreate and shown again on each tap of capaEliminarContrasenas; its buttons
	 * hold the delete logic.
	 */
	private Dialog builderConfirmacion = null;
	private View confirmacionView = null;
	private TextView textoMensajeConfirmacion = null;
	private View viewInformacion = null;
	private LinearLayout capaEliminarContrasenas = null;
	private TextView textoMensajeInformacion = null;
	/**
	 * Shared by the delete and export actions; because its view is viewInformacion, the message is
	 * changed through textoMensajeInformacion before each show.
	 */
	private Toast toast = null;
	private LinearLayout capaExportarContrasenas = null;


	// ----------------------------------------------------------
	//
	/**
	 * Método onCreate
	 * 
	 * @param savedInstanceState
	 */
	// ----------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ajustes);

		// Must run right after setContentView: it fills the spinner and layer fields that the
		// listeners below dereference.
		iniciarIU();
		
		//Se carga la capa para la información
		viewInformacion = LayoutInflater
				.from(this)
				.inflate(R.layout.toast_mensaje_informacion, null);

		textoMensajeInformacion = (TextView) viewInformacion
				.findViewById(R.id.textoMensajeInformacion);
		
		//Mensaje de información
		toast = new Toast(getApplicationContext());
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(viewInformacion);
		
		//Agregamos el adaptador al spinner de los intentos
		adapterIntentos=new MyCustomAdapterSimple(this, R.layout.fila_spinner_elemento_spinner_simple, getResources().getStringArray(R.array.intentosAcceso));
		spinnerNumeroIntentos.setAdapter(adapterIntentos);
		
		//Obtenemos los valores de la configuración anterior
		settings = getSharedPreferences("passwordKeepSafePreferences", MODE_PRIVATE);
		//Se carga el banner de AdMob
		AdView adView = (AdView) this.findViewById(R.id.adView);
		
		//Se tiene que comprobar si se muestran o no anuncios
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if(BaseApplication.mostrarAnuncios){
					findViewById(R.id.adView).setVisibility(View.VISIBLE);
				}
				super.onAdLoaded();
			}
		});

		//Se muestra el nombre de la activity en la action bar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setSubtitle(getString(R.string.textoMenuAjustes));
		
		// The editor needs settings, so it is created only after the preferences file has been
		// opened.
		editor = settings.edit();

		//Se muestra el número de intentos guardado y se guarda el que se elija
		spinnerNumeroIntentos.setSelection(Math.max(Constantes.VALOR_CERO, adapterIntentos.getPosition(
				String.valueOf(settings.getInt(ConstantesConfiguracion.NUM_INTENTOS_ACCESO,
						ConstantesConfiguracion.NUMERO_INTENTOS_ACCESO_DESHABILITADO)))));
		spinnerNumeroIntentos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Position VALOR_CERO is never parsed as a number and always stores
				// NUMERO_INTENTOS_ACCESO_DESHABILITADO; any other position stores its entry text
				// as an int.
				editor.putInt(ConstantesConfiguracion.NUM_INTENTOS_ACCESO, position == Constantes.VALOR_CERO
						? ConstantesConfiguracion.NUMERO_INTENTOS_ACCESO_DESHABILITADO
						: Integer.parseInt(adapterIntentos.getItem(position)));
				// commit writes synchronously, so the choice is already on disk when the callback
				// returns.
				editor.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);
		
		capaCambiarContrasenaMaestra.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				abrirCambioContrasenaMaestra();
			}
			
		});
		
		// The translucent, title-less theme lets layout_confirmacion draw the whole dialog.
		builderConfirmacion = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		
		confirmacionView = LayoutInflater.from(this).inflate(R.layout.layout_confirmacion,null);
		
		textoMensajeConfirmacion = (TextView) confirmacionView
				.findViewById(R.id.textoMensajeConfirmacion);
		
		// The confirmation text is set once, as this dialog is only used to delete all passwords.
		textoMensajeConfirmacion.setText(getString(R.string.textoConfirmacionEliminarContrasenaTodas));
		
		builderConfirmacion.setContentView(confirmacionView);
		
		capaEliminarContrasenas.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				builderConfirmacion.show();
			}
			
		});
		
		capaExportarContrasenas.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				exportarDatosContrasenas();
			}
			
		});
		
		confirmacionView.findViewById(R.id.botonAceptar).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The DELETE has no WHERE clause, so every saved password row goes, whatever its
				// logo or title.
				SQLiteDatabase db = ((BaseApplication)getApplicationContext()).getWritableDatabase();

				String queryActualizacion = "DELETE FROM t_contrasena";

				db.execSQL(queryActualizacion);
				
				textoMensajeInformacion
				.setText(getString(R.string.mensajeEliminarTodasContrasenaOk));
				
				// The message text was set just above, so the shared toast shows the delete result
				// and not an earlier export path.
				toast.show();

				builderConfirmacion.dismiss();
				
			}
		});
		
		confirmacionView.findViewById(R.id.botonCancelar).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				builderConfirmacion.dismiss();
			}
		});
	}

	// ----------------------------------------------------------
	//
	/**
	 * Método usado para exportar los datos de las distintas contraseñas que
	 * tiene el usuario
	 */
	// ----------------------------------------------------------
	protected void exportarDatosContrasenas() {
		// Reads every password, builds the whole CSV text in memory, then writes it in one go;
		// nothing is written and no message shows when the external storage root cannot be
		// written.
		ArrayList<ContrasenaVO> listadoContrasenasArray = new ArrayList<ContrasenaVO>();

		ContrasenaVO contrasenaVO = null;

		// Se recogen las contraseñas de la Base de Datos
		SQLiteDatabase db = ((BaseApplication) getApplicationContext())
				.getReadableDatabase();

		// The LEFT OUTER JOIN keeps passwords that have no matching logo row; rows are sorted by
		// title, then description, then account name.
		String queryContrasenas = "SELECT id_contrasena,ades_titulo,nombre_cuenta,usuario_cuenta,sitio_web,descripcion_cuenta,contrasena_cuenta,blob_aplicacion,id_aplicacion "
				+ "FROM t_contrasena "
				+ "LEFT OUTER JOIN t_logos_app ON id_aplicacion=id_logo "
				+ "ORDER BY ades_titulo,descripcion_cuenta,nombre_cuenta";

		Cursor cursor = db.rawQuery(queryContrasenas, null);

		// The cursor starts before the first row, so moveToNext visits each row once; an empty
		// table leaves the list empty and the file holds only the header.
		while (cursor.moveToNext()) {
			contrasenaVO = new ContrasenaVO();

			contrasenaVO.setDescricion(cursor.getString(cursor
					.getColumnIndex("descripcion_cuenta")));

			contrasenaVO.setIdContrasena(cursor.getInt(cursor
					.getColumnIndex("id_contrasena")));

			contrasenaVO.setNombreCuenta(cursor.getString(cursor
					.getColumnIndex("nombre_cuenta")));

			contrasenaVO.setNombreUsuario(cursor.getString(cursor
					.getColumnIndex("usuario_cuenta")));

			contrasenaVO.setSitioWeb(cursor.getString(cursor
					.getColumnIndex("sitio_web")));

			contrasenaVO.setTituloCuenta(cursor.getString(cursor
					.getColumnIndex("ades_titulo")));

			// The stored password is kept encrypted here; it is decrypted only while the CSV line
			// is built.
			contrasenaVO.setContrasena(cursor.getString(cursor
					.getColumnIndex("contrasena_cuenta")));

			listadoContrasenasArray.add(contrasenaVO);
		}
		cursor.close();
		
		System.setProperty("file.encoding","iso-8859-1");
		
		// Each header label is wrapped in double quotes and separated by commas, in the same
		// column order as the data lines.
		String titulosCabecera="\""
				+ getString(R.string.textoTituloContrasena) + "\",\""
				+ getString(R.string.textoNombreCuenta) + "\",\""
				+ getString(R.string.textoNombreUsuario) + "\",\""
				+ getString(R.string.textoContrasena) + "\",\""
				+ getString(R.string.textoSitioWeb) + "\",\""
				+ getString(R.string.textoDescripcion) + "\"";

		String datosExportados = "";

		for (ContrasenaVO vo : listadoContrasenasArray) {
			// For a row with title Mail, account a, user u, decrypted password p, site s and
			// description d this adds "Mail","a","u","p","s","d" plus a newline; a null column is
			// written as the text null by string concatenation.
			datosExportados = datosExportados + "\"" + vo.getTituloCuenta()
					+ "\",\"" + vo.getNombreCuenta() + "\",\""
					+ vo.getNombreUsuario() + "\",\""
					+ CipherUtilidades.decrypt(vo.getContrasena()) + "\",\""
					+ vo.getSitioWeb() + "\",\"" + vo.getDescricion() + "\"\n";
		}

		String cadenaFinal = titulosCabecera + "\n" + datosExportados;
				
		// The file goes to <external root>/<app_name>/passwordExport.csv.
		File root = Environment.getExternalStorageDirectory();
		if (root.canWrite()) {
			File dir = new File(root.getAbsolutePath() + "/"
					+ getString(R.string.app_name));
			// mkdirs creates the folder when it is missing and leaves an existing one as it is.
			dir.mkdirs();
			File file = new File(dir, "passwordExport.csv");
			FileOutputStream out = null;
			try {
				// Opening the stream without append replaces any earlier export; the message with
				// the path is set only after the file has opened.
				out = new FileOutputStream(file);
				
				textoMensajeInformacion
						.setText(getString(R.string.mensajeResultadoExportar)
								+ " "
								+ root.getAbsolutePath()
								+ "/"
								+ getString(R.string.app_name)
								+ "/"
								+ "passwordExport.csv");

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// When the file cannot be opened the method stops here, with no message shown.
				return;
			}

			try {
				// getBytes() encodes with the platform default charset; the toast is shown only
				// when the write succeeds.
				out.write(cadenaFinal.getBytes());
				toast.show();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				// The stream is closed whether or not the write failed.
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// ----------------------------------------------------------
	//
	/**
	 * Método usado para abrir la activity para realizar cambios en la
	 * contraseña maestra
	 */
	// ----------------------------------------------------------
	private void abrirCambioContrasenaMaestra() {
		Intent intent = new Intent();
		// Explicit intent: it always opens CambioContrasenaMaestraActivity in this app.
		intent.setClass(this, CambioContrasenaMaestraActivity.class);
		startActivity(intent);
	}

	// ----------------------------------------------------------
	//
	/**
	 * Método usado para incializar los componentes visuales de la IU
	 */
	// ----------------------------------------------------------
	@Override
	public void iniciarIU() {
		// findViewById works only after setContentView, and returns null for an id that is not in
		// activity_ajustes.
		spinnerNumeroIntentos = (Spinner) findViewById(R.id.spinnerNumeroIntentos);
		capaCambiarContrasenaMaestra = (LinearLayout) findViewById(R.id.capaCambiarContrasenaMaestra);
		capaEliminarContrasenas  = (LinearLayout) findViewById(R.id.capaEliminarContrasenas);
		capaExportarContrasenas = (LinearLayout) findViewById(R.id.capaExportarContrasenas);
	}
	
	// ----------------------------------------------------------
	//
	/**
	 * Método onOptionsItemSelected
	 * 
	 * @param item MenuItem
	 * 
	 */
	// ----------------------------------------------------------
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item, including the home-up arrow enabled in onCreate, just goes back.
		onBackPressed();
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Clase MyCustomAdapterSimple
	 */
	@SuppressLint("ViewHolder")
	public class MyCustomAdapterSimple extends ArrayAdapter<String> {
		/**
		 * Listado de elementos
		 */
		public String[] listadoElementos = null;

		public MyCustomAdapterSimple(Context context, int textViewResourceId,
				String[] listadoElementos) {
			super(context, textViewResourceId, listadoElementos);
			// The array is kept so that both view methods can upper-case the entry at a given
			// position.
			this.listadoElementos = listadoElementos;
		}

		public View getCustomView(int position, View convertView,
				ViewGroup parent) {

			// A fresh row is inflated on each call and convertView is not reused;
			// getLayoutInflater here is the enclosing activity's.
			View row = getLayoutInflater().inflate(
					R.layout.fila_spinner_elemento_spinner_simple_desplegado,
					parent, false);
			TextView label = (TextView) row.findViewById(R.id.nombreFilaSpinner);

			label.setText(listadoElementos[position].toUpperCase());

			return row;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			// The open drop-down list uses the _desplegado row layout, while the closed spinner
			// uses the one in getView.
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row for the closed spinner, showing the selected entry in upper case.
			View row = getLayoutInflater().inflate(
					R.layout.fila_spinner_elemento_spinner_simple, parent, false);
			TextView label = (TextView) row.findViewById(R.id.nombreFilaSpinner);

			label.setText(listadoElementos[position].toUpperCase());

			return row;
		}

	}
}

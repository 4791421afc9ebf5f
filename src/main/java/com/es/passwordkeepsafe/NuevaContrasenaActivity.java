/*
 * Shows a form that creates a new stored password entry or edits an existing one, and writes it to
 * the t_contrasena table. onCreate reads the optional "datosContrasenia" and "formMode" extras;
 * when an entry is passed, it fills the fields, decrypting the password and drawing its logo. The
 * Save menu item runs validarCampos and then inserts or updates the row. The password is encrypted
 * with CipherUtilidades and the chosen logo's id goes to id_logo. A logo picked in
 * SeleccionarLogoActivity comes back through onActivityResult and replaces logoAplicacionVO before
 * saving.
 */
package com.es.passwordkeepsafe;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.es.passwordkeepsafe.activity.BaseActionActivity;
import com.es.passwordkeepsafe.application.BaseApplication;
import com.es.passwordkeepsafe.constantes.Constantes;
import com.es.passwordkeepsafe.cypher.CipherUtilidades;
import com.es.passwordkeepsafe.vo.ContrasenaVO;
import com.es.passwordkeepsafe.vo.LogoAplicacionVO;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class NuevaContrasenaActivity extends BaseActionActivity {

	// Zona de campos de la Interfaz grafica de usuario //
	private EditText campoTituloContrasena = null;
	private EditText campoNombreCuenta = null;
	private EditText campoContrasena = null;
	private EditText campoSitioWeb = null;
	private EditText campoNombreUsuario = null;
	private EditText campoDescripcion = null;
	/**
	 * The entry being edited, taken from the extras; in new mode it stays null until
	 * guardarContrasenaNueva builds one.
	 */
	private ContrasenaVO nuevaContrasena = null;
	private LinearLayout capaErrorTitulo = null;
	private LinearLayout capaErrorContrasena = null;
	// Zona de campos de la Interfaz grafica de usuario //

	// Zona de elementos de vista //
	private Toast toast = null;
	private View viewInformacion = null;
	private TextView textoMensajeInformacion = null;
	/**
	 * "formModeAlta" selects the INSERT path and any other value selects the UPDATE path; it
	 * changes only when an entry is passed in the extras.
	 */
	private String modoFormulario = "formModeAlta";
	private Animation shake = null;
	private ImageView capaSeleccionarLogo = null;
	/**
	 * The logo whose id is bound to id_logo by both save paths; it is replaced by the entry's own
	 * logo or by a selection from the picker.
	 */
	private LogoAplicacionVO logoAplicacionVO = new LogoAplicacionVO();
	// Zona de elementos de vista //

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nueva_contrasena);
		iniciarIU();
		Bundle datos = getIntent().getExtras();
		// Sets a default logo id before the extras are read, for the case where no entry and no
		// logo selection supply one.
		logoAplicacionVO.setIdAplicacion("");
		if (datos != null) {
			if (datos.get("datosContrasenia") != null) {
				nuevaContrasena = (ContrasenaVO) datos
						.get("datosContrasenia");
				// Keeps the entry's existing logo so that an update rewrites the same id_logo
				// unless the user picks another.
				if(nuevaContrasena.getLogoAplicacion() != null){
					logoAplicacionVO = nuevaContrasena.getLogoAplicacion();
				}
				// formMode is read only when an entry is supplied, so a plain launch keeps the
				// insert default.
				modoFormulario = (String) datos.get("formMode");
				mostrarDatosContrasena();
			}
		}
		// The toast view is built once and reused by both save paths, which set the message text
		// just before show().
		viewInformacion = LayoutInflater.from(this).inflate(
				R.layout.toast_mensaje_informacion, null);
		textoMensajeInformacion = (TextView) viewInformacion
				.findViewById(R.id.textoMensajeInformacion);
		toast = new Toast(getApplicationContext());
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(viewInformacion);
		// Hides the title error layer as soon as the user edits the field again.
		campoTituloContrasena.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				capaErrorTitulo.setVisibility(View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Hides the password error layer on any edit of the password field.
		campoContrasena.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				capaErrorContrasena.setVisibility(View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// The ad view is made visible only after an ad loads, and only when
		// BaseApplication.mostrarAnuncios is set.
		AdView adView = (AdView) this.findViewById(R.id.adView);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (BaseApplication.mostrarAnuncios) {
					findViewById(R.id.adView).setVisibility(View.VISIBLE);
				}
				super.onAdLoaded();
			}
		});
		capaSeleccionarLogo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				abrirSelectorLogotipo();
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The subtitle follows the form mode, so "formModeAlta" shows the new-entry text and any
		// other mode shows the edit text.
		if (modoFormulario.equals("formModeAlta")) {
			getSupportActionBar().setSubtitle(
					getString(R.string.textoMenuNuevaContrasena));
		} else {
			getSupportActionBar().setSubtitle(
					getString(R.string.textoMenuModificarContrasena));
		}
		// Loaded here and played by validarCampos on the first empty required field.
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
	}

	/**
	 * Launches the picker for a result; onActivityResult matches the same request code.
	 */
	protected void abrirSelectorLogotipo() {
		Intent intent = new Intent();
		intent.setClass(NuevaContrasenaActivity.this, SeleccionarLogoActivity.class);
		startActivityForResult(intent, Constantes.COD_OPERACION_SELECCIONAR_LOG);
	}

	private void mostrarDatosContrasena() {
		campoTituloContrasena.setText(nuevaContrasena.getTituloCuenta());
		campoNombreCuenta.setText(nuevaContrasena.getNombreCuenta());
		// The stored password is ciphertext, so it is decrypted before it is shown.
		campoContrasena.setText(CipherUtilidades
				.decrypt(nuevaContrasena.getContrasena()));
		campoNombreUsuario.setText(nuevaContrasena.getNombreUsuario());
		campoSitioWeb.setText(nuevaContrasena.getSitioWeb());
		campoDescripcion.setText(nuevaContrasena.getDescricion());
		// Decodes the stored image bytes only when both the logo and its bytes exist; otherwise
		// the view keeps its layout image.
		if(nuevaContrasena.getLogoAplicacion() != null
				&& nuevaContrasena.getLogoAplicacion().getImagenAplicacion() != null){
			Bitmap bMap = BitmapFactory.decodeByteArray(nuevaContrasena.getLogoAplicacion().getImagenAplicacion(), 0, nuevaContrasena.getLogoAplicacion().getImagenAplicacion().length);
			capaSeleccionarLogo.setImageBitmap(bMap);
		}
	}

	@Override
	public void iniciarIU() {
		campoTituloContrasena = (EditText) findViewById(R.id.campoTituloContrasena);
		campoNombreCuenta = (EditText) findViewById(R.id.campoNombreCuenta);
		campoContrasena = (EditText) findViewById(R.id.campoContrasena);
		campoSitioWeb = (EditText) findViewById(R.id.campoSitioWeb);
		campoNombreUsuario = (EditText) findViewById(R.id.campoNombreUsuario);
		campoDescripcion = (EditText) findViewById(R.id.campoDescripcion);
		capaErrorTitulo = (LinearLayout) findViewById(R.id.capaErrorTitulo);
		capaErrorContrasena = (LinearLayout) findViewById(R.id.capaErrorContrasena);
		capaSeleccionarLogo = (ImageView) findViewById(R.id.capaSeleccionarLogo);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The Save item has no id, so onOptionsItemSelected recognises it by comparing against
		// this same string resource.
		menu.add(getResources().getString(R.string.textoMenuGuardar))
				.setIcon(R.drawable.ic_guardar)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM
								| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getTitle().equals(
				getResources().getString(R.string.textoMenuGuardar))) {
			if (modoFormulario.equals("formModeAlta")) {
				guardarContrasenaNueva();
			} else {
				guardarContrasenaModificacion();
			}
		} else {
			// Every other item, including the home/up button, behaves as Back.
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Rewrites the entry received in the extras with the current field values and updates its row
	 * by getIdContrasena. When validation fails, nothing is written and the form stays open with
	 * the error showing.
	 */
	private void guardarContrasenaModificacion() {
		if (validarCampos()) {
			nuevaContrasena.setContrasena(CipherUtilidades
					.encrypt(campoContrasena.getText().toString()));
			nuevaContrasena.setTituloCuenta(campoTituloContrasena.getText()
					.toString());
			nuevaContrasena.setNombreCuenta(campoNombreCuenta.getText()
					.toString());
			nuevaContrasena.setDescricion(campoDescripcion.getText()
					.toString());
			nuevaContrasena.setNombreUsuario(campoNombreUsuario.getText()
					.toString());
			nuevaContrasena.setSitioWeb(campoSitioWeb.getText().toString());
			SQLiteDatabase db = ((BaseApplication) getApplicationContext())
					.getWritableDatabase();
			// The order of the placeholders matches the order of the bind array, and the row id
			// comes last for the WHERE clause.
			final String UPDATE_DATOS_CONTRASENA = "UPDATE t_contrasena SET ades_titulo=?,"
					+ "nombre_cuenta=?,usuario_cuenta=?,sitio_web=?,"
					+ "descripcion_cuenta=?,contrasena_cuenta=?,id_logo=? "
					+ " WHERE id_contrasena=?";
			db.execSQL(UPDATE_DATOS_CONTRASENA, new String[] { nuevaContrasena.getTituloCuenta(),
					nuevaContrasena.getNombreCuenta(),
					nuevaContrasena.getNombreUsuario(),
					nuevaContrasena.getSitioWeb(),
					nuevaContrasena.getDescricion(),
					nuevaContrasena.getContrasena(),
					logoAplicacionVO.getIdAplicacion(),
					nuevaContrasena.getIdContrasena().toString()});
			
			textoMensajeInformacion
					.setText(getResources().getString(
							R.string.textoContrasenaAlmacenadaOk));
			toast.show();
			// The toast is displayed by the system, so it stays on screen after the activity
			// closes.
			finish();
		}
	}

	/**
	 * Builds a fresh ContrasenaVO from the fields and inserts it. The statement lists no
	 * id_contrasena column, so the entry's id is never set here.
	 */
	private void guardarContrasenaNueva() {
		if (validarCampos()) {
			nuevaContrasena = new ContrasenaVO();
			nuevaContrasena.setContrasena(CipherUtilidades
					.encrypt(campoContrasena.getText().toString()));
			nuevaContrasena.setTituloCuenta(campoTituloContrasena.getText()
					.toString());
			nuevaContrasena.setNombreCuenta(campoNombreCuenta.getText()
					.toString());
			nuevaContrasena.setDescricion(campoDescripcion.getText().toString());
			nuevaContrasena.setNombreUsuario(campoNombreUsuario.getText()
					.toString());
			nuevaContrasena.setSitioWeb(campoSitioWeb.getText().toString());
			SQLiteDatabase db = ((BaseApplication) getApplicationContext())
					.getWritableDatabase();
			final String INSERT_CONTRASENA = "INSERT INTO t_contrasena "
					+ "(ades_titulo,nombre_cuenta,"
					+ "usuario_cuenta,sitio_web,"
					+ "descripcion_cuenta,contrasena_cuenta,id_logo) VALUES (?,?,?,?,?,?,?);";

			db.execSQL(INSERT_CONTRASENA, new String[] {
					nuevaContrasena.getTituloCuenta(),
					nuevaContrasena.getNombreCuenta(),
					nuevaContrasena.getNombreUsuario(),
					nuevaContrasena.getSitioWeb(),
					nuevaContrasena.getDescricion(),
					nuevaContrasena.getContrasena(),
					logoAplicacionVO.getIdAplicacion()
				});
			textoMensajeInformacion
					.setText(getResources().getString(
							R.string.textoContrasenaAlmacenadaOk));
			toast.show();
			finish();
		}
	}

	/**
	 * Checks the title first and then the password, flagging only the first empty field on each
	 * call. For example, if both are empty, only the title shakes and shows its error. A value of
	 * spaces counts as filled because the text is not trimmed.
	 */
	private boolean validarCampos() {
		boolean validado = false;
		if (campoTituloContrasena.getText().toString().equals("")) {
			campoTituloContrasena.startAnimation(shake);
			capaErrorTitulo.setVisibility(View.VISIBLE);
		} else if (campoContrasena.getText().toString().equals("")) {
			capaErrorContrasena.setVisibility(View.VISIBLE);
			campoContrasena.startAnimation(shake);
		} else {
			validado = true;
		}
		return validado;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only on a RESULT_OK from the logo picker; backing out of the picker leaves the
		// previous logo in place.
		if(requestCode == Constantes.COD_OPERACION_SELECCIONAR_LOG && resultCode == RESULT_OK){
			logoAplicacionVO = (LogoAplicacionVO) data.getExtras().get("datosLogoAplicacion");
			Bitmap bMap = BitmapFactory.decodeByteArray(logoAplicacionVO.getImagenAplicacion(), 0, logoAplicacionVO.getImagenAplicacion().length);
			capaSeleccionarLogo.setImageBitmap(bMap);
		}
	}

}

/*
 * Lets the user replace the master password stored encrypted in t_datos_maestros. The user fills
 * in the old, new and repeated password; typing in any field hides that field's error layer. The
 * Save menu item runs comprobarContrasenasIntroducidas, which checks the fields in order and, only
 * when they all pass, shows a confirmation dialog. Accepting encrypts the new password with
 * CipherUtilidades, writes it, shows a toast and closes the screen, so the database changes only
 * on that last step.
 */
package com.es.passwordkeepsafe.ajustes.contrasena;

import android.app.Dialog;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.es.passwordkeepsafe.R;
import com.es.passwordkeepsafe.activity.BaseActionActivity;
import com.es.passwordkeepsafe.application.BaseApplication;
import com.es.passwordkeepsafe.cypher.CipherUtilidades;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class CambioContrasenaMaestraActivity extends BaseActionActivity {
	
	private EditText campoContraseñaMaestraAntigua = null;
	private EditText campoContraseñaMaestra = null;
	private EditText campoContraseñaMaestraRepeticion = null;
	private TextView textoMensajeErrorContrasenaRepeticion = null,
			textoMensajeErrorContrasena = null,
			textoMensajeErrorContrasenaAnterior = null;
	private LinearLayout capaErrorContrasena = null,
			capaErrorContrasenaRepeticion = null,
			capaErrorContrasenaAnterior = null;
	/**
	 * Holds the old password as typed; it is set only inside comprobarContrasenasIntroducidas,
	 * once a stored row has been found.
	 */
	private String contrasenaSinCifrada = null;
	private Animation shake = null;
	/**
	 * Carries the one success message, which is set when the activity is created.
	 */
	private Toast toast = null;
	private View viewInformacion = null;
	private TextView textoMensajeInformacion = null;
	/**
	 * Confirmation dialog built once in onCreate; its accept button is the only place the new
	 * password is saved.
	 */
	private Dialog builderConfirmacion = null;
	private View confirmacionView = null;
	private TextView textoMensajeConfirmacion = null;
	
	// ----------------------------------------------------------
	//
	/**
	 * Método onCreate
	 * 
	 * @param savedInstanceState
	 * 
	 */
	// ----------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cambio_contrasena);
		
		// Fills the field references before the listeners below use them.
		iniciarIU();
		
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
		
		AdRequest adRequest = new AdRequest.Builder().build();

		adView.loadAd(adRequest);
		
		//Se muestra el nombre de la activity en la action bar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setSubtitle(getString(R.string.textoMenuCambioContrasenaMaestra));
		
		// Loaded here, before the menu can trigger validation, which starts this animation on
		// fields with errors.
		shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		
		campoContraseñaMaestraAntigua.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit of the old password hides its error layer at once, so a stale error
				// never stays next to new text.
				capaErrorContrasenaAnterior.setVisibility(View.GONE);
			}
			
		});
		
		campoContraseñaMaestra.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Editing the new password hides its error layer.
				capaErrorContrasena.setVisibility(View.GONE);
			}
		});
		
		campoContraseñaMaestraRepeticion.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Editing the repeated password hides its error layer.
				capaErrorContrasenaRepeticion.setVisibility(View.GONE);
			}
		});
		
		//Se carga la capa para la información
		viewInformacion = LayoutInflater
				.from(this)
				.inflate(R.layout.toast_mensaje_informacion, null);

		textoMensajeInformacion = (TextView) viewInformacion
				.findViewById(R.id.textoMensajeInformacion);
		
		// The text is fixed here because this toast only ever reports a successful change.
		textoMensajeInformacion
		.setText(getString(R.string.textoContrasenaActualizadaOk));
		
		//Mensaje de información
		toast = new Toast(getApplicationContext());
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(viewInformacion);
		
		builderConfirmacion = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		
		confirmacionView = LayoutInflater.from(this).inflate(R.layout.layout_confirmacion,null);

		builderConfirmacion.setContentView(confirmacionView);
		
		textoMensajeConfirmacion = (TextView) confirmacionView
				.findViewById(R.id.textoMensajeConfirmacion);
		
		textoMensajeConfirmacion.setText(getString(R.string.textoConfirmacionCambiarContrasena));
		
		confirmacionView.findViewById(R.id.botonAceptar).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the database work, so it is gone whether or not
				// the update succeeds.
				builderConfirmacion.dismiss();
				
				SQLiteDatabase db = ((BaseApplication)getApplicationContext()).getWritableDatabase();

				// No WHERE clause: every row of t_datos_maestros gets the new encrypted password.
				String queryActualizacion = "UPDATE t_datos_maestros SET ades_contrasena=?;";
				
				// The new password is read from the field at the moment of acceptance and
				// encrypted before it is bound as the query parameter.
				String contrasenaInicialCifrada = CipherUtilidades.encrypt(campoContraseñaMaestra.getText().toString());

				db.execSQL(queryActualizacion,new String[]{contrasenaInicialCifrada});
				
				toast.show();
				
				// Closes the screen after the update, returning to the previous activity.
				finish();
				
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
	 * Método onCreateOptionsMenu
	 * 
	 * @param menu Menu
	 * 
	 * @return true o false
	 * 
	 */
	// ----------------------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The Save item gets no id, so onOptionsItemSelected recognises it by its title.
		menu.add(
				this.getResources().getString(R.string.textoMenuGuardar))
				.setIcon(R.drawable.ic_guardar)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM
								| MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		return super.onCreateOptionsMenu(menu);
	}

	// ----------------------------------------------------------
	//
	/**
	 * Método usado para inicializar los componentes
	 * 
	 */
	// ----------------------------------------------------------
	@Override
	public void iniciarIU() {
		// Must run after setContentView; every field here is dereferenced by the listeners and by
		// validation.
		campoContraseñaMaestraAntigua = (EditText) findViewById(R.id.campoContraseñaMaestraAntigua);
		campoContraseñaMaestra = (EditText) findViewById(R.id.campoContraseñaMaestra);
		campoContraseñaMaestraRepeticion = (EditText) findViewById(R.id.campoContraseñaMaestraRepeticion);
		textoMensajeErrorContrasenaRepeticion = (TextView) findViewById(R.id.textoMensajeErrorContrasenaRepeticion);
		textoMensajeErrorContrasenaAnterior = (TextView) findViewById(R.id.textoMensajeErrorContrasenaAnterior);
		textoMensajeErrorContrasena = (TextView) findViewById(R.id.textoMensajeErrorContrasena);
		capaErrorContrasena = (LinearLayout) findViewById(R.id.capaErrorContrasena);
		capaErrorContrasenaRepeticion = (LinearLayout) findViewById(R.id.capaErrorContrasenaRepeticion);
		capaErrorContrasenaAnterior = (LinearLayout) findViewById(R.id.capaErrorContrasenaAnterior);
	}

	// ----------------------------------------------------------
	//
	/**
	 * Método onOptionsItemSelected
	 * 
	 * @param item MenuItem
	 * 
	 * @return true o false
	 * 
	 */
	// ----------------------------------------------------------
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A title equal to textoMenuGuardar means Save; any other item, such as the home-up arrow,
		// goes back.
		if (item.getTitle()
				.equals(this.getResources().getString(
						R.string.textoMenuGuardar))) {
			// Valid input only opens the confirmation dialog; the password is stored when the user
			// accepts it.
			if(comprobarContrasenasIntroducidas()){
				try {
					builderConfirmacion.show();
				} catch (SQLException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}
	
	protected boolean validarContrasena() {
		return false;
	}

	// ----------------------------------------------------------
	//
	/**
	 * Método usado para comprobar que las contraseñas no están vacías, que la
	 * contraseña anterior es correcta, que la nueva coincide con su repetición
	 * y que es distinta de la anterior.
	 * 
	 * 
	 * @return true o false
	 */
	// ----------------------------------------------------------
	private boolean comprobarContrasenasIntroducidas() {
		// Checks run in a fixed order and stop at the first empty field, so only one empty error
		// shows at a time; for example, with both the old and new fields empty only the old field
		// is flagged.
		boolean resultado = true;

		if (campoContraseñaMaestraAntigua.getText().toString().equals("")) {
			textoMensajeErrorContrasenaAnterior
					.setText(getString(R.string.textoMensajeContraseñaVacia));
			capaErrorContrasenaAnterior.setVisibility(View.VISIBLE);
			campoContraseñaMaestraAntigua.startAnimation(shake);
			resultado = false;
		} else {
			if (campoContraseñaMaestra.getText().toString().equals("")) {
				textoMensajeErrorContrasena
						.setText(getString(R.string.textoMensajeContraseñaVacia));
				capaErrorContrasena.setVisibility(View.VISIBLE);
				campoContraseñaMaestra.startAnimation(shake);
				resultado = false;
			} else {
				if (campoContraseñaMaestraRepeticion.getText().toString()
						.equals("")) {
					textoMensajeErrorContrasenaRepeticion
							.setText(getString(R.string.textoMensajeContraseñaVacia));
					capaErrorContrasenaRepeticion.setVisibility(View.VISIBLE);
					campoContraseñaMaestraRepeticion.startAnimation(shake);
					resultado = false;
				} else {
					// Reached only when all three fields are non-empty; the stored password is
					// then read from the first row of t_datos_maestros.
					SQLiteDatabase db = ((BaseApplication) getApplicationContext())
							.getReadableDatabase();

					String queryObtenerDatosUsuario = "SELECT ades_contrasena,fecha_ultimo_acceso "
							+ "FROM t_datos_maestros";

					Cursor cursor = db.rawQuery(queryObtenerDatosUsuario, null);

					// With no stored row the old-password check is skipped and validation goes on
					// to compare the new fields.
					if (cursor.moveToNext()) {
						String contrasenaAntiguaCifrada = cursor.getString(cursor
								.getColumnIndex("ades_contrasena"));

						contrasenaSinCifrada = campoContraseñaMaestraAntigua
								.getText().toString();

						// The typed old password is compared with the decrypted stored value; for
						// example, stored text that decrypts to abc rejects abd.
						if (!contrasenaSinCifrada.equals(CipherUtilidades
								.decrypt(contrasenaAntiguaCifrada))) {
							textoMensajeErrorContrasenaAnterior
									.setText(getString(R.string.textoMensajeContraseñaErronea));
							capaErrorContrasenaAnterior
									.setVisibility(View.VISIBLE);
							// The cursor is closed here because this early return skips the close
							// below.
							cursor.close();
							return false;
						}
					}
					cursor.close();

					// Se comprueban las contraseñas introducidas
					if (!campoContraseñaMaestra.getText().toString()
							.equals(campoContraseñaMaestraRepeticion
									.getText().toString())) {
						textoMensajeErrorContrasenaRepeticion
								.setText(getString(R.string.textoMensajeContraseñaNoCoincide));
						capaErrorContrasenaRepeticion
								.setVisibility(View.VISIBLE);
						campoContraseñaMaestraRepeticion
								.startAnimation(shake);

						resultado = false;
					} else {
						// A new password equal to the old one is refused; both new-password layers
						// show the message and the layers, not the fields, shake.
						if (campoContraseñaMaestra
								.getText()
								.toString()
								.equals(campoContraseñaMaestraAntigua
										.getText().toString())) {
							textoMensajeErrorContrasenaRepeticion
									.setText(getString(R.string.textoMensajeContraseñaNoIgualAnterior));
							textoMensajeErrorContrasena
									.setText(getString(R.string.textoMensajeContraseñaNoIgualAnterior));
							capaErrorContrasena
									.setVisibility(View.VISIBLE);
							capaErrorContrasenaRepeticion
									.setVisibility(View.VISIBLE);
							capaErrorContrasenaRepeticion
									.startAnimation(shake);
							capaErrorContrasena
									.startAnimation(shake);

							resultado = false;
						}
					}
				}
			}
		}

		// Still true only when no check above set it to false.
		return resultado;
	}
}

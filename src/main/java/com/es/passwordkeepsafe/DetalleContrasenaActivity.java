/*
 * Shows one stored password entry received in the launching Intent, with the password decrypted
 * for display. The user can reveal or mask the password, copy it by touching the field, open the
 * entry's website, edit the entry or delete it. onCreate binds the views through iniciarIU, builds
 * a reusable confirmation dialog and a custom toast, hides the rows of empty fields and fills in
 * the rest. The shared contrasenaVO feeds display, edit and delete, while validarPaginaWeb leaves
 * the address to open in urlFinal for the click handler. A delete runs only from the dialog's
 * accept button, after the menu has shown the dialog.
 */
package com.es.passwordkeepsafe;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.es.passwordkeepsafe.activity.BaseActionActivity;
import com.es.passwordkeepsafe.application.BaseApplication;
import com.es.passwordkeepsafe.configuracion.ConstantesConfiguracion;
import com.es.passwordkeepsafe.cypher.CipherUtilidades;
import com.es.passwordkeepsafe.vo.ContrasenaVO;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
public class DetalleContrasenaActivity extends BaseActionActivity
{
	private EditText	campoNombreCuenta		  = null;
	private EditText	campoContrasena			  = null;
	private EditText	campoNombreUsuario		  = null;
	private EditText	campoSitioWeb			  = null;
	private EditText	campoDescripcion		  = null;
	
	// Entry read from the Intent in onCreate; it keeps the password as read from the database, and
	// only campoContrasena holds the decrypted text.
	private ContrasenaVO	contrasenaVO		  = null;
	
	// Toggled by each tap on the reveal layer; false means the field is set to the masked password
	// input type.
	private Boolean			contrasenaVisible	  = false;
	
	private LinearLayout	capaMostrarContrasena = null;
	private Toast			toast				  = null;
	private View			viewInformacion		  = null;
	private LinearLayout	capaAbrirSitioWeb	  = null;
	private TextView		textoMensajeInformacion = null;
	// One dialog built in onCreate and reused for every delete request; its accept and cancel
	// buttons are wired once, also in onCreate.
	private Dialog			builderConfirmacion	  = null;
	private View			confirmacionView	  = null;
	private TextView		textoMensajeConfirmacion = null;
	
	private LinearLayout	capaCuentaPrincipal		 = null;
	private LinearLayout	capaNombreUsuarioPrincipal	= null;
	private LinearLayout	capaSitioWebPrincipal	   = null;
	private LinearLayout	capaDescripcionPrincipal	= null;
	
	// Address computed by validarPaginaWeb and read by the open-website handler right after that
	// call; it stays null until the first non-empty check.
	private String			urlFinal				= null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detalle_contrasena);
		// Views must be bound before anything below uses them, including mostrarOcultarCampos and
		// mostrarDatosContrasena.
		iniciarIU();
		builderConfirmacion = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		confirmacionView = LayoutInflater.from(this).inflate(R.layout.layout_confirmacion, null);
		textoMensajeConfirmacion = (TextView) confirmacionView
				.findViewById(R.id.textoMensajeConfirmacion);
		viewInformacion = LayoutInflater.from(this).inflate(R.layout.toast_mensaje_informacion, null);
		textoMensajeInformacion = (TextView) viewInformacion
				.findViewById(R.id.textoMensajeInformacion);
		
		builderConfirmacion.setContentView(confirmacionView);
		
		// The toast uses a custom view, so each message is set through textoMensajeInformacion
		// just before calling show.
		toast = new Toast(getApplicationContext());
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(viewInformacion);
		
		// The extras must hold the entry under this key, which is the key the list screen uses
		// when it opens this activity.
		contrasenaVO = (ContrasenaVO) getIntent().getExtras().get("datosContrasenia");
		
		mostrarOcultarCampos();
		
		getSupportActionBar().setSubtitle(contrasenaVO.getTituloCuenta());
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		AdView adView = (AdView) findViewById(R.id.adView);
		adView.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				// The ad view is made visible only after an ad has loaded, and only when the
				// application-wide mostrarAnuncios flag is set.
				if (BaseApplication.mostrarAnuncios)
				{
					findViewById(R.id.adView).setVisibility(View.VISIBLE);
				}
				super.onAdLoaded();
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		mostrarDatosContrasena();
		
		capaMostrarContrasena.setOnClickListener(new View.OnClickListener()
		{
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v)
			{
				// The masked state is TYPE_CLASS_TEXT combined with the password variation; plain
				// TYPE_CLASS_TEXT shows the characters.
				if (contrasenaVisible)
				{
					campoContrasena.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					contrasenaVisible = false;
				}
				else
				{
					campoContrasena.setInputType(InputType.TYPE_CLASS_TEXT);
					contrasenaVisible = true;
				}
				
			}
		});
		campoContrasena.setOnTouchListener(new View.OnTouchListener()
		{
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Runs on each touch event the field receives and copies the current field text,
				// which is the decrypted password. Returning false lets the EditText still handle
				// the touch as usual.
				textoMensajeInformacion.setText(getResources().getString(
						R.string.textoContrasenaCopiarPortapapeles));
				toast.show();
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText(getString(R.string.textoContrasena),
						campoContrasena.getText().toString());
				clipboard.setPrimaryClip(clip);
				return false;
			}
		});
		capaAbrirSitioWeb.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// On an empty address validarPaginaWeb shows its own message and returns false;
				// otherwise it sets urlFinal before returning true.
				if (validarPaginaWeb())
				{
					try
					{
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(urlFinal));
						startActivity(intent);
					}
					catch (ActivityNotFoundException e)
					{
						// No installed app handles this ACTION_VIEW address, so the same message
						// as for an empty address is shown.
						textoMensajeInformacion.setText(getResources().getString(
								R.string.textoUrlSitioWebNoCorrecto));
						toast.show();
						e.printStackTrace();
					}
				}
			}
		});
		confirmacionView.findViewById(R.id.botonAceptar).setOnClickListener(
				new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						// Deletes by primary key with a bound argument and then closes the screen;
						// the list reloads from the database in its onResume, so the removed entry
						// is gone there.
						SQLiteDatabase bd = ((BaseApplication) getApplicationContext())
								.getWritableDatabase();
						bd.execSQL("DELETE FROM t_contrasena WHERE id_contrasena=?",
								new Integer[] { contrasenaVO.getIdContrasena() });
						textoMensajeInformacion.setText(getString(R.string.mensajeEliminarContrasenaOk));
						toast.show();
						builderConfirmacion.dismiss();
						finish();
					}
				});
		confirmacionView.findViewById(R.id.botonCancelar).setOnClickListener(
				new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						builderConfirmacion.dismiss();
					}
				});
	}
	
	private void mostrarOcultarCampos()
	{
		// A row is hidden only when its stored value equals the empty string.
		if (contrasenaVO.getNombreCuenta().equals(""))
		{
			capaCuentaPrincipal.setVisibility(View.GONE);
		}
		if (contrasenaVO.getNombreUsuario().equals(""))
		{
			capaNombreUsuarioPrincipal.setVisibility(View.GONE);
		}
		if (contrasenaVO.getSitioWeb().equals(""))
		{
			capaSitioWebPrincipal.setVisibility(View.GONE);
		}
		if (contrasenaVO.getDescricion().equals(""))
		{
			capaDescripcionPrincipal.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The items get no ids, so onOptionsItemSelected tells them apart by their title text.
		menu.add(getResources().getString(R.string.textoMenuEliminar))
				.setIcon(R.drawable.ic_eliminar)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		menu.add(getResources().getString(R.string.textoMenuEditar))
				.setIcon(R.drawable.ic_editar)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}
	
	protected boolean validarPaginaWeb()
	{
		if (campoSitioWeb.getText().toString().equals(""))
		{
			textoMensajeInformacion.setText(getResources().getString(
					R.string.textoUrlSitioWebNoCorrecto));
			toast.show();
			return false;
		}
		else
		{
			if (!campoSitioWeb.getText().toString().toLowerCase().startsWith("http://")
					&& !campoSitioWeb.getText().toString().toLowerCase().startsWith("https://"))
			{
				urlFinal = "http://" + campoSitioWeb.getText().toString();
			}
			else
			{
				urlFinal = campoSitioWeb.getText().toString();
			}
			return true;
		}
	}
	
	private void mostrarDatosContrasena()
	{
		campoNombreCuenta.setText(contrasenaVO.getNombreCuenta());
		// Only the field shows the result of CipherUtilidades.decrypt; the VO keeps the password
		// as it was read.
		campoContrasena.setText(CipherUtilidades.decrypt(contrasenaVO.getContrasena()));
		campoNombreUsuario.setText(contrasenaVO.getNombreUsuario());
		campoSitioWeb.setText(contrasenaVO.getSitioWeb());
		campoDescripcion.setText(contrasenaVO.getDescricion());
	}
	
	@Override
	public void iniciarIU()
	{
		campoNombreCuenta = (EditText) findViewById(R.id.campoNombreCuenta);
		campoContrasena = (EditText) findViewById(R.id.campoContrasena);
		campoNombreUsuario = (EditText) findViewById(R.id.campoNombreUsuario);
		campoSitioWeb = (EditText) findViewById(R.id.campoSitioWeb);
		campoDescripcion = (EditText) findViewById(R.id.campoDescripcion);
		
		capaMostrarContrasena = (LinearLayout) findViewById(R.id.capaMostrarContrasena);
		capaAbrirSitioWeb = (LinearLayout) findViewById(R.id.capaAbrirSitioWeb);
		
		capaCuentaPrincipal = (LinearLayout) findViewById(R.id.capaCuentaPrincipal);
		capaNombreUsuarioPrincipal = (LinearLayout) findViewById(R.id.capaNombreUsuarioPrincipal);
		capaSitioWebPrincipal = (LinearLayout) findViewById(R.id.capaSitioWebPrincipal);
		capaDescripcionPrincipal = (LinearLayout) findViewById(R.id.capaDescripcionPrincipal);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// An item whose title matches neither string, such as the home/up button, goes back.
		if (item.getTitle().equals(getResources().getString(R.string.textoMenuEditar)))
		{
			editarContrasena();
		}
		else if (item.getTitle().equals(getResources().getString(R.string.textoMenuEliminar)))
		{
			// The message is set every time before the dialog is shown because the dialog's view
			// is shared.
			textoMensajeConfirmacion.setText(getString(R.string.textoConfirmacionEliminarContrasena));
			eliminarContrasena();
		}
		else
		{
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void eliminarContrasena()
	{
		builderConfirmacion.show();
	}
	
	private void editarContrasena()
	{
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Passes the same VO, still holding the password as read, together with the edit-mode
		// flag; finish removes this screen, so going back from the editor does not return to this
		// detail view.
		bundle.putSerializable("datosContrasenia", contrasenaVO);
		bundle.putSerializable("formMode", ConstantesConfiguracion.FORM_MODE_EDICION);
		intent.putExtras(bundle);
		intent.setClass(this, NuevaContrasenaActivity.class);
		startActivity(intent);
		finish();
	}
	
}

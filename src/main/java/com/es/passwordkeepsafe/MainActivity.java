package com.es.passwordkeepsafe;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.es.passwordkeepsafe.activity.BaseActivity;
import com.es.passwordkeepsafe.application.BaseApplication;
import com.es.passwordkeepsafe.configuracion.ConstantesConfiguracion;
import com.es.passwordkeepsafe.constantes.Constantes;
import com.es.passwordkeepsafe.cypher.CipherUtilidades;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Actividad principal de la aplicacion que es la responsable de mostrar
 * el dialogo de acceso a la lista de contraseñas.
 *
 */
public class MainActivity extends BaseActivity{

	/** Cadena de texto que almacenara cifrada la contraseña del usuario. **/
	private String contrasenaCifrada = null;
	/** Cadena de texto que almacenara sin cifrar la contraseña del usuario. **/
	private String contrasenaSinCifrada = null;	
	/** Editext para introducir la contraseña. **/
	private EditText campoContraseñaMaestra = null;
	/** Editext para introducir la repeticion de la contraseña. **/
	private EditText campoContraseñaMaestraRepeticion = null;	
	/** Boton para aceptar, tiene dos acciones, iniciar sesion si el usuario esta registrado y registrar en caso contrario. **/
	private Button botonAceptar = null;
	/** Variable booleana que indicara si el usuario ya ha dado de alta o no. **/
	private Boolean usuarioRegistrado = false;
	/** Capa que se muestra cuando se produce un error con la contraseña del usuario, incluye el icono de warning y el texto. **/
	private LinearLayout capaErrorContrasena = null;
	/** Capa que se muestra cuando se produce un error con la repeticion de la contraseña del usuario, incluye el icono de warning y el texto. **/
	private LinearLayout capaErrorContrasenaRepeticion = null;	
	/** Textview que mostrara algunas explicacion si se produce error introduciendo la repeticion de la contraseña. **/
	private TextView textoMensajeErrorContrasenaRepeticion = null;
	/** Textview que mostrara algunas explicacion si se produce error introduciendo la contraseña. **/
	private TextView textoMensajeErrorContrasena = null;	
	/** String con la información de la fecha del último acceso. **/
	private String fechaUltimoAcceso = null;	
	/** TextView con la información de la fecha del último acceso. **/	
	private TextView campoFechaUltimoAcceso = null;
	/** Capa con la información de la fecha del último acceso. **/	
	private LinearLayout capaFechaUltimoAcceso = null;
	/** Animaciona aplicar al EditText que contiene la contraseña. **/
	private Animation shake = null;
	/** Boton que sirve para borrar toda la información introducida en los dos campos de las contraseñas. **/	
	private Button botonLimpiar = null;
	/** Preferencias de usuario de la aplicación. **/
	private SharedPreferences settings = null;
	/** numeroIntentos de acceso configurados en las preferencias. **/
	private Integer numeroIntentos = null;	
	/** numeroIntentosUsuario el numero de intentos que le quedan al usuario. **/	
	private Integer numeroIntentosUsuario = 0;
	/** Personalizacion de toast para las comprobaciones de las contraseñas introducidas. **/
	private Toast toast = null;
	/** View to toast information. **/
	private View viewInformacion = null;
	/** TextView to information in toast. **/
	private TextView textoMensajeInformacion = null;
	/** Capa en la cual se encuentra el indicador de nivel de seguridad de la contraseña. **/
	private LinearLayout capaNivelSeguridadContrasena = null;
	/** TextView en el cual se indica el nivel de seguridad de la contraseña. **/
	private TextView campoNivelSeguridad = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        //Recuperamos las preferencias de usuario.
        settings = getSharedPreferences("passwordKeepSafePreferences", MODE_PRIVATE);
           
        //Obtenemos el valor actual en el preference de numero intentos de acceso.
        numeroIntentos = settings.getInt("numeroIntentosAcceso", ConstantesConfiguracion.NUMERO_INTENTOS_ACCESO_DESHABILITADO);
        //Obtenemos en una variable auxiliar el valor del numero de intentos.
        numeroIntentosUsuario = numeroIntentos;
        
        //Se inicializan los elementos de la UI.
        iniciarIU();
        
        //Se recupera la clase que gestiona la bd y se consulta si existen datos de la cuenta del usuario, 
        //en caso positivo redirigimos al acceso donde pondremos la contraseña maestra, en caso contrario 
        //lo redirigiremos al registro donde tendra que meter su contraseña.
        Cursor cur = ((BaseApplication) getApplicationContext()).getReadableDatabase().rawQuery("SELECT ades_contrasena,fecha_ultimo_acceso FROM t_datos_maestros", null);        
        if(cur.moveToNext())
        {
        	//Establecemos en el boton el texto de acceso.
        	botonAceptar.setText(getString(R.string.textoBotonAcceso));
        	//Obtenemos la contraseña del usuario.
        	contrasenaCifrada = cur.getString(cur.getColumnIndex("ades_contrasena"));
        	//Obtenemos la fecha del último acceso realizado.
        	fechaUltimoAcceso = cur.getString(cur.getColumnIndex("fecha_ultimo_acceso"));
        	//Como el usuario ya tiene cuenta debemos eliminar el campo de la repeticion de la contraseña, lo internte.
        	campoContraseñaMaestraRepeticion.setVisibility(View.GONE);
        	//El usuario esta regitrado con lo cual marcamos a true la variable.
        	usuarioRegistrado = true;
        	//Establecemos al campo de texto de la fecha del último acceso para que muestre el texto correspondiente.
        	campoFechaUltimoAcceso.setText(fechaUltimoAcceso);
        	//Mostramos la capa del último acceso.
        	capaFechaUltimoAcceso.setVisibility(View.VISIBLE);
        }
        else
        {
        	botonAceptar.setText(getString(R.string.textoBotonRegistrarse));
        	usuarioRegistrado = false;
        	capaNivelSeguridadContrasena.setVisibility(View.VISIBLE);
        }
        cur.close();
        	
        //Se inicializa el dialogo de informacion.
        viewInformacion = LayoutInflater.from(MainActivity.this).inflate(R.layout.toast_mensaje_informacion, null);
        //Se obtiene el TextView donde se cargara el mensaje de informacion.
        textoMensajeInformacion = (TextView)viewInformacion.findViewById(R.id.textoMensajeInformacion);
        //Se crea el toast.    
    	toast = new Toast(getApplicationContext());
    	//Se establece la duracion del toast a larga.
    	toast.setDuration(Toast.LENGTH_LONG);
    	//Se asocia el layout que incluira el interior del toast.
    	toast.setView(viewInformacion);
        
        
        //En caso de que el usuario ya tenga cuenta se registra la el evento de poner el texto 
        //en le textbox ahi averiguamos si la contraseña introducida es correcta lo que nos permitira 
        //acceder directamente si el usuario lo desea.
        if(usuarioRegistrado)
        {
        	campoContraseñaMaestra.addTextChangedListener(new TextWatcher() {
    			
    			@Override
    			public void onTextChanged(CharSequence contrasenaIntroducida, int arg1, int arg2, int arg3) {
    		
    				contrasenaSinCifrada = campoContraseñaMaestra.getText().toString();				
    				
    				if(contrasenaSinCifrada.equals(CipherUtilidades.decrypt(contrasenaCifrada)))
    				{        		        		
    		        	//Finalmente se graba en la tabla de datos maestros la fecha del último acceso.
    		        	//Actualizamos en la línea 1 que ya estar la información grabada.
    					BaseApplication baseApp = ((BaseApplication)getApplicationContext());
    					baseApp.getWritableDatabase().execSQL("UPDATE t_datos_maestros SET fecha_ultimo_acceso=?;", 
    		        			new String[] {obtenerFechaActual()});
    					
            			//Se accede a la actividad de listado de contraseñas.
            			accederListadoContrasenas();
    				}
    			}
    			
    			@Override
    			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    				
    			}
    			
    			@Override
    			public void afterTextChanged(Editable arg0) {
    				
    			}
    		});
        }
        
        //Asignamos al botón aceptar una acción que será la de tramitar el acceso del usuario.
        //En el caso de que el usuario no este regitrado el evento de aceptar lanzara el registro
        //de la cuenta del usuario con la que puede acceder a la aplicación.
        botonAceptar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					
				if(usuarioRegistrado)
				{
					//El usuario ha dado de alta una cuenta y quiere acceder a 
					//su listado de contraseñas.					
					accesoUsuario();
				}
				else
				{
					registroUsuario();
				}
			}
		});
        
        //El botón borrar contraseña, borra toda la información introducida por el usuario.
        botonLimpiar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//Borramos lo que se haya introducido en los campos de texto.
				campoContraseñaMaestra.setText("");
				campoContraseñaMaestraRepeticion.setText("");
			}
		});
        
        //Se registra el evento a ejecutar cuando se introduce un caracter en la caja de texto de la contraseña.
        //Lo que hacemos es estar atento a cuando escriba para borrar los mensajes de error.
        campoContraseñaMaestra.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence secuencia, int start, int before, int count) {
		
				//Ocultamos el error de la contraseña maestra.
				capaErrorContrasena.setVisibility(View.GONE);
				
				if(!usuarioRegistrado)
				{
					if(secuencia.length()>0)
					{
						//El campo de texto por lo menos tiene un carácter introducido.
						//El campo de seguridad es visible.
						capaNivelSeguridadContrasena.setVisibility(View.VISIBLE);
						
						//Obtenemos el nivel de la contraseña en función de su longitud y de composición.
						switch (evaluarNivelContrasena(secuencia)) {
						case ConstantesConfiguracion.NIVEL_SEGURIDAD_BAJO:
							//Nivel bajo de contraseña.
							campoNivelSeguridad.setText(getString(R.string.textoNivelSeguridadBajo));
							campoNivelSeguridad.setTextColor(getResources().getColor(R.color.rojo));
							break;
						case ConstantesConfiguracion.NIVEL_SEGURIDAD_MEDIO:
							//Nivel medio de contraseña.
							campoNivelSeguridad.setText(getString(R.string.textoNivelSeguridadMedio));
							campoNivelSeguridad.setTextColor(getResources().getColor(R.color.amarillo));
							break;
						case ConstantesConfiguracion.NIVEL_SEGURIDAD_ALTO:
							//Nivel alto de contraseña.
							campoNivelSeguridad.setText(getString(R.string.textoNivelSeguridadAlto));
							campoNivelSeguridad.setTextColor(getResources().getColor(R.color.verde));
							break;

						default:
							break;
						}						
					}
					else
					{
						campoNivelSeguridad.setText(getString(R.string.textoNivelSeguridadBajo));
						
						//El campo no tiene ningún carácter introducido.
						//El campo de seguridad es invisible.
						capaNivelSeguridadContrasena.setVisibility(View.GONE);
					}

				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
			
        //Se registra el evento a ejecutar cuando se introduce un caracter en la caja de texto de la repeticion de contraseña.
        //Lo que hacemos es estar atento a cuando escriba para borrar los mensajes de error.
        campoContraseñaMaestraRepeticion.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
				//Ocultamos el error de la repeticion de la contraseña.
				capaErrorContrasenaRepeticion.setVisibility(View.GONE);				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		
		//Recuperamos el anuncio de google play de la parte inferior de la pantalla para que podamos 
		//mostrarlo en función de que se deban mostrar anuncios o no.
		AdView adView = (AdView) this.findViewById(R.id.adView);
		//Se establece el listener que indica si el anuncio se ha cargado correctamente o no.  
		adView.setAdListener(new AdListener() {
			
			@Override
			public void onAdLoaded() {
				//La configuracion determina si se muestran banners y la carga en memoria 
				//del banner se ha efectuado correctamente.
				//En caso de estar activo los anuncios lo mostramos en la práctica.
				if(BaseApplication.mostrarAnuncios)
				{
					findViewById(R.id.adView).setVisibility(View.VISIBLE);
				}
				//Se realiza la llamada al método padre.
				super.onAdLoaded();		
			}
		});
		//Se construye el mensaje publicitario a mostrar.
		AdRequest adRequest = new AdRequest.Builder().build();
		//Se carga el mensaje publicitario en el objeto.
		adView.loadAd(adRequest);   
        
        //Creamos el objeto de animación Shake.
        shake = AnimationUtils.loadAnimation(this, R.anim.shake);
    }

    
    /**
     * Metodo que permite determinar el nivel de 
     * seguridad de la contraseña introducida.
     * @return Devuelve un entero que determina el nivel de la contraseña.
     * 		   0 --> Fuerza baja.
     *         1 --> Fuerza media.
     *         2 --> Fuerza alta.
     */
    protected int evaluarNivelContrasena(CharSequence secuencia) {
		
    	//Controlar la longitud de la contraseña.
    	if(secuencia.length()>Constantes.MINIMO_LONGITUD_CONTRASENA_SEG_MEDIO)
    	{
    		//Comprobamos si contiene algún número en la contraseña.
    		if(comprobarNumeros(secuencia))
    		{
    			return ConstantesConfiguracion.NIVEL_SEGURIDAD_ALTO;
    		}
    		else
    		{
    			return ConstantesConfiguracion.NIVEL_SEGURIDAD_MEDIO;
    		}    		 
    	}
    	else
    	{
    		return ConstantesConfiguracion.NIVEL_SEGURIDAD_BAJO;
    	}
	}
    
    
    public boolean comprobarNumeros(CharSequence secuencia)
    {
    	boolean tieneNumero = false;
    	
    	for (char caracter : secuencia.toString().toCharArray()) {
			if(Character.isDigit(caracter))
				tieneNumero = true;
		}
    	return tieneNumero;    	
    }
    

	/**
     * Metodo que comprueba la contraseña introducida por el usuario
     * contra la almacenada y, si coincide, registra la fecha de acceso
     * y lo redirige al listado de Contraseñas.
     */
    public void accesoUsuario()
    {
    	//Capturamos cualquier excepcion que se pueda producir al descifrar la contraseña.
    	try {    		
    		//Recupero la contraseña introducida.
    		contrasenaSinCifrada =  campoContraseñaMaestra.getText().toString();
    		
    		//Se compara la contraseña introducida con la contraseña almacenada descifrada.
    		if(contrasenaSinCifrada.equals(CipherUtilidades.decrypt(contrasenaCifrada)))
    		{        		
	        	//Finalmente se graba en la tabla de datos maestros la fecha del último acceso.
	        	//Actualizamos en la línea 1 que ya estar la información grabada.
				BaseApplication baseApp = ((BaseApplication)getApplicationContext());
				baseApp.getWritableDatabase().execSQL("UPDATE t_datos_maestros SET fecha_ultimo_acceso=?;", 
	        			new String[] {obtenerFechaActual()});
				
            	//Se accede a la actividad de listado de contraseñas.
            	accederListadoContrasenas();
    		}        		
    		else
    		{
    			//El usuario no ha introducido la contraseña correcta.    			
    			//Mostramos el error de la contraseña.
    			textoMensajeErrorContrasena.setText(getString(R.string.textoMensajeContraseñaErronea));
    			capaErrorContrasena.setVisibility(View.VISIBLE);
    			
    			//Ponemos en movimiento la caja de texto de la contraseña.
    			campoContraseñaMaestra.startAnimation(shake);
    			
    			//Introducimos un sonido de notificacion al usuario.
    			reproducirSonidoError();
    			
    			//Descontamos un intento de los que le quedan al usuario.
    			if(numeroIntentos>ConstantesConfiguracion.NUMERO_INTENTOS_ACCESO_DESHABILITADO)
    			{
    				numeroIntentosUsuario = numeroIntentosUsuario - 1;
    				textoMensajeInformacion.setText(getString(R.string.textoMensajeIntentosUsuarios1) + 
							numeroIntentosUsuario + 
							getString(R.string.textoMensajeIntentosUsuarios2));
    				toast.show();
    				//Sin intentos restantes se cierra la pantalla de acceso.
    				if(numeroIntentosUsuario==0)
    				{
    					finish();
    				}
    			}
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    
    /**
     * Metodo que lanza la actividad del listado de contraseñas.
     */
    public void accederListadoContrasenas()
    {
    	//Realizamos la llamada a la actividad de listado de contraseñas.
    	Intent intent = new Intent(this, ListadoContrasenasActivity.class);
    	//La invocamos.
    	startActivity(intent);
    	//Finalizamos la actividad actual.
    	finish();
    }
    
    /**
     * Metodo que da de alta al usuario tras comprobar que
     * las contraseñas que ha introducido son correctas.
     * Registra al usuario y lo redirige al listado de Contraseñas.
     */
    public void registroUsuario()
    {
    	//Validamos las contraseñas introducidas por el usuario.
    	if(comprobarContrasenasIntroducidas()){
	
	    	//Capturamos cualquier excepcion que se pueda producir al cifrar la contraseña.
	    	try {    		
	    		//Dando de alta al usuario.
	            //Se recupera la clase que gestiona la bd.
	        	BaseApplication baseApp = ((BaseApplication)getApplicationContext());
	        	//Recuperamos la contraseña introducida.                              
	        	contrasenaSinCifrada =  campoContraseñaMaestra.getText().toString();   
	            //Insertar registro en t_datos_maestros con la contraseña cifrada.
	        	baseApp.getWritableDatabase().execSQL("INSERT INTO t_datos_maestros (ades_contrasena,fecha_ultimo_acceso) VALUES (?,?);", new String[] {
	                    CipherUtilidades.encrypt(contrasenaSinCifrada), obtenerFechaActual()});
	        	
	        	//Se accede a la actividad de listado de contraseñas.
	        	accederListadoContrasenas();
	        	
			} catch (SQLException e) {
				e.printStackTrace();		
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}    	
    }
    

	/**
     * Metodo que se encarga de obtener la fecha y hora actual y 
     * ponerla en formato de String con características específicas.
     */
    private String obtenerFechaActual()
    {
    	//Obtenemos la fecha en la correspondiente zona horaria.
    	Calendar now = new GregorianCalendar();
    	
    	//Obtenemos las partes necesarias desde el calendario que luego son almacenadas en el objeto.
		String dia = now.get(Calendar.DAY_OF_MONTH) + "";
		if(dia.length()<Constantes.MIN_LONGITUD_COMPONENTE_FECHA)
			dia = "0"+dia;
		
		String mes = (now.get(Calendar.MONTH) + 1) + "";
    	if(mes.length()<Constantes.MIN_LONGITUD_COMPONENTE_FECHA)
    		mes = "0"+ mes;
    	
		String year = now.get(Calendar.YEAR) + "";
		if(year.length()<Constantes.MIN_LONGITUD_COMPONENTE_FECHA)
			year = "0"+ year;
		
		String hora = now.get(Calendar.HOUR_OF_DAY) + "";
		if(hora.length()<Constantes.MIN_LONGITUD_COMPONENTE_FECHA)
			hora = "0"+hora;
		
		String minuto = now.get(Calendar.MINUTE) + "";
		if(minuto.length()<Constantes.MIN_LONGITUD_COMPONENTE_FECHA)
			minuto = "0"+minuto;
		
		return dia+"/"+mes+"/"+year+" "+hora+":"+minuto;
	}
    
    /**
     * Comprobar que los campos de contraseña están informados y que son iguales.
     * @return Una variable booleana a true indicando que las 2 contraseñas son 
     * iguales y no estan vacias.
     */
    private boolean comprobarContrasenasIntroducidas()
    {
    	//Por defecto las contraseñas son incorrectas.
    	boolean contrasenasCorrectas = false;
    	
    	//Comprobamos que el campo de la contraseña maestra no quede vacia.
    	if(campoContraseñaMaestra.getText().toString().equals(""))
    	{
    		//Mostramos el error de la contraseña.
    		textoMensajeErrorContrasena.setText(getString(R.string.textoMensajeContraseñaVacia));
    		capaErrorContrasena.setVisibility(View.VISIBLE);
    		
    		//Ponemos en movimiento la caja de texto de la contraseña.
			campoContraseñaMaestra.startAnimation(shake);
			
			//Se produce un sonido de alerta.
			reproducirSonidoError();
    	}
    	else
    	{
	    	//Controlamos que la repeticion de la contraseña no este vacia.
	    	if(campoContraseñaMaestraRepeticion.getText().toString().equals(""))
	    	{
	    		//La repeticion de la contraseña maestra esta vacia.    		
	    		//Mostramos el error de contraseña maestra repetición vacía.
	    		textoMensajeErrorContrasenaRepeticion.setText(getString(R.string.textoMensajeContraseñaVacia));
	    		capaErrorContrasenaRepeticion.setVisibility(View.VISIBLE);
	    		
	        	//Ponemos en movimiento la caja de texto de la contraseña, es la repeticion la vacía.
	    		campoContraseñaMaestraRepeticion.startAnimation(shake);
	    		
	    		//Se produce un sonido de alerta.
				reproducirSonidoError();
	    	}
	    	else
	    	{			    		
	        	//Verificamos que las 2 contraseñas sean iguales.    	
	        	if(!campoContraseñaMaestra.getText().toString().equals(campoContraseñaMaestraRepeticion.getText().toString())){
	        		//Mostramos el error de repetir contraseñas.
	    			textoMensajeErrorContrasenaRepeticion.setText(getString(R.string.textoMensajeContraseñaNoCoincide));
	    			capaErrorContrasenaRepeticion.setVisibility(View.VISIBLE);
	    			
	    			//Ponemos en movimiento la caja de texto de la repeticion de la contraseña.
	    			campoContraseñaMaestraRepeticion.startAnimation(shake);
	    			
	    			//Se produce un sonido de alerta.
					reproducirSonidoError();
	        	}
	        	else
	        	{
	        		//Se refleja en la variable de retorno que las contraseñas cumplen el criterio de ser ambas iguales y no estar vacias.
	        		contrasenasCorrectas = true;
	        	}
	    	}
    	}
    	return contrasenasCorrectas;
    }

	@Override
	public void iniciarIU() {
        //Inicializar los campos de textos.
        campoContraseñaMaestra = (EditText)findViewById(R.id.campoContraseñaMaestra);
        campoContraseñaMaestraRepeticion = (EditText)findViewById(R.id.campoContraseñaMaestraRepeticion);
        //El boton del formulario para enviar el acceso o crear una cuenta.
        botonAceptar = (Button)findViewById(R.id.botonAceptar);
        //Capa de error para la contraseña.
        capaErrorContrasena = (LinearLayout)findViewById(R.id.capaErrorContrasena);
        //Capa de error para la repeticion de la contraseña.
        capaErrorContrasenaRepeticion = (LinearLayout)findViewById(R.id.capaErrorContrasenaRepeticion);
        //Textview que indicara el mensaje de error de repeticion de contraseña y que estara en la capa de error correspondiente.
        textoMensajeErrorContrasenaRepeticion = (TextView)findViewById(R.id.textoMensajeErrorContrasenaRepeticion);
        //Textview que indicara el mensaje de error de contraseña y que estara en la capa de error correspondiente.
        textoMensajeErrorContrasena = (TextView)findViewById(R.id.textoMensajeErrorContrasena);
        //Textview que indicara la fecha del último acceso.
        campoFechaUltimoAcceso = (TextView)findViewById(R.id.campoFechaUltimoAcceso);
        //Capa donde se muestra el label de la fecha del último acceso y el campo de la fecha.
        capaFechaUltimoAcceso = (LinearLayout)findViewById(R.id.capaFechaUltimoAcceso);
        //Se obtiene el botón para que pueda borrar los datos introducidos por el usuario en los campos.
        botonLimpiar = (Button)findViewById(R.id.botonLimpiar);
        //Capa de la información de la seguridad de la contraseña.
        capaNivelSeguridadContrasena = (LinearLayout)findViewById(R.id.capaNivelSeguridadContrasena);
        //Textview del campo de confirmacion de la seguridad de la contraseña.
        campoNivelSeguridad = (TextView)findViewById(R.id.campoNivelSeguridad);
	}

	public void reproducirSonidoError() {		
		// Creamos el objeto de reproducción de mensajes de audio.
		MediaPlayer mp=MediaPlayer.create(this, R.raw.error);
		
		//Agregamos un listener para impedir que el objeto ocupe recursos.				
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				//El sonido se ha ejecutado totalmente.				
				//Liberamos los recursos utilizando al salir del audio.
				mp.release();
			}
		});
		
		//Cuando se pulse se reproducira el sonido.
		mp.start();
	}
}

/*
 * Lists every stored password entry, loaded from SQLite together with an optional app logo. The
 * user can filter the list by title, open an entry, add one or open the settings. On each onResume
 * the screen clears any text filter, reloads the full list into listadoContrasenasArray and builds
 * a fresh adapter over it. The search view in the action bar feeds the adapter's Filter, which
 * keeps the unfiltered list in listaContrasenasArrayCopia and swaps the adapter's own list for the
 * matches. Tapping a row sends that row's entry to DetalleContrasenaActivity under the
 * "datosContrasenia" key.
 */
package com.es.passwordkeepsafe;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.es.passwordkeepsafe.activity.BaseActionActivity;
import com.es.passwordkeepsafe.ajustes.AjustesActivity;
import com.es.passwordkeepsafe.application.BaseApplication;
import com.es.passwordkeepsafe.vo.ContrasenaVO;
import com.es.passwordkeepsafe.vo.LogoAplicacionVO;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class ListadoContrasenasActivity extends BaseActionActivity implements
		AdapterView.OnItemClickListener
{
	
	private ListView						listadoContrasenas	    = null;
	/**
	 * Full list from the last database load; the adapter starts with this same list and, when
	 * filtered, replaces only its own reference.
	 */
	private ArrayList<ContrasenaVO>			listadoContrasenasArray	= null;
	private ListadoContrasenasAdapter		listadoContrasenasAdapter = null;
	/**
	 * Unfiltered list used as the source for every search; null means the current adapter has not
	 * filtered yet, and mostrarListadoContrasenas resets it so that a new load becomes the source.
	 */
	private ArrayList<ContrasenaVO>			listaContrasenasArrayCopia = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listado_contrasenas);
		iniciarIU();
		
		AdView adView = (AdView) findViewById(R.id.adView);
		adView.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				if (BaseApplication.mostrarAnuncios)
				{
					findViewById(R.id.adView).setVisibility(View.VISIBLE);
				}
				super.onAdLoaded();
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		getSupportActionBar().setSubtitle(getString(R.string.textoMenuListadoContrasenas));		
	}
	
	@Override
	public void iniciarIU()
	{
		listadoContrasenas = (ListView) findViewById(R.id.listadoContrasenas);
		// The ListView shows this empty view whenever the adapter has no rows, including when a
		// search matches nothing.
		listadoContrasenas.setEmptyView(findViewById(R.id.capaListadoContrasenasVacia));
		listadoContrasenas.setOnItemClickListener(this);		
	}
	
	@Override
	protected void onResume()
	{
		// Reloading in onResume picks up entries added, edited or deleted in the screens this
		// activity opens, since they return here without passing data back.
		listadoContrasenas.clearTextFilter();
		cargarListadoContrasenas();
		mostrarListadoContrasenas();
		super.onResume();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(getResources().getString(R.string.textoMenuAjustes))
				.setIcon(R.drawable.ic_ajustes)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = new SearchView(this);
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		// Enables the ListView's text filter, which clearTextFilter later resets.
		listadoContrasenas.setTextFilterEnabled(true);
		searchView.setQueryHint(getString(R.string.textoHintBuscarContrasena));
		searchView.setFilterTouchesWhenObscured(false);
		searchView.setSubmitButtonEnabled(false);
		searchView.setFocusable(true);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
		{
			
			@Override
			public boolean onQueryTextChange(String newText)
			{
				// Both branches run the adapter filter; an empty query makes performFiltering
				// return the unfiltered copy, which restores the full list.
				if (TextUtils.isEmpty(newText))
				{
					listadoContrasenas.clearTextFilter();
					listadoContrasenasAdapter.getFilter().filter(newText);
				}
				else
				{
					listadoContrasenasAdapter.getFilter().filter(newText);
				}
				return true;
				
			}
			
			@Override
			public boolean onQueryTextSubmit(String newText)
			{
				
				if (TextUtils.isEmpty(newText))
				{
					listadoContrasenas.clearTextFilter();
					listadoContrasenasAdapter.getFilter().filter(newText);
				}
				else
				{
					listadoContrasenasAdapter.getFilter().filter(newText);
				}
				return true;
			}
		});
		// The SearchView is this item's action view and is always shown in the action bar.
		MenuItem menuItem = menu.add(getResources().getString(R.string.textoMenuBuscar)).setIcon(
				R.drawable.ic_buscar);
		menuItem.setActionView(searchView);
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(getResources().getString(
				R.string.textoMenuAnadirContrasena))
				.setIcon(R.drawable.ic_anadir)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getTitle().equals(
				getResources().getString(R.string.textoMenuAnadirContrasena)))
		{
			abrirAltaContrasena();
		}
		else if (item.getTitle().equals(getResources().getString(R.string.textoMenuAjustes)))
		{
			abrirAjustesAplicacion();
		}
		return super.onOptionsItemSelected(item);
	}
	
	private void abrirAjustesAplicacion()
	{
		Intent intent = new Intent();
		intent.setClass(this, AjustesActivity.class);
		startActivity(intent);
	}
	
	private void abrirAltaContrasena()
	{
		// Opens the editor without extras, unlike the edit path in the detail screen, which passes
		// the entry and FORM_MODE_EDICION.
		Intent intent = new Intent();
		intent.setClass(this, NuevaContrasenaActivity.class);
		startActivity(intent);
	}
	
	private void mostrarListadoContrasenas()
	{
		// The copy is cleared after the new adapter is created, so the next search captures the
		// freshly loaded list and not the one from before.
		listadoContrasenasAdapter = new ListadoContrasenasAdapter(listadoContrasenasArray);
		listaContrasenasArrayCopia = null;
		listadoContrasenas.setAdapter(listadoContrasenasAdapter);
	}
	
	private void cargarListadoContrasenas()
	{
		listadoContrasenasArray = new ArrayList<ContrasenaVO>();
		SQLiteDatabase bd = ((BaseApplication) getApplicationContext()).getReadableDatabase();
		// The LEFT OUTER JOIN keeps entries that have no matching logo; for them blob_aplicacion
		// and id_aplicacion come back null. Rows are ordered by title, then description, then
		// account name.
		Cursor cursor = bd
				.rawQuery(
						"SELECT id_contrasena,ades_titulo,nombre_cuenta,usuario_cuenta,sitio_web,descripcion_cuenta,contrasena_cuenta,blob_aplicacion,id_aplicacion FROM t_contrasena"
								+ " LEFT OUTER JOIN t_logos_app ON id_aplicacion=id_logo"
								+ " ORDER BY ades_titulo,descripcion_cuenta,nombre_cuenta", null);
		while (cursor.moveToNext())
		{
			// Column indexes are looked up by name for each row, so the order of columns in the
			// SELECT does not affect this mapping.
			ContrasenaVO contrasenaVO = new ContrasenaVO();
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
			contrasenaVO.setContrasena(cursor.getString(cursor
					.getColumnIndex("contrasena_cuenta")));
			// Every entry gets a LogoAplicacionVO, even one without a logo, so getView can call
			// getLogoAplicacion without a null check and test only the image bytes.
			LogoAplicacionVO logoAplicacion = new LogoAplicacionVO();
			logoAplicacion.setIdAplicacion(cursor.getString(cursor
					.getColumnIndex("id_aplicacion")));
			logoAplicacion.setImagenAplicacion(cursor.getBlob(cursor
					.getColumnIndex("blob_aplicacion")));
			contrasenaVO.setLogoAplicacion(logoAplicacion);
			listadoContrasenasArray.add(contrasenaVO);
		}
		// Only the cursor is closed; the database comes from BaseApplication and is left open.
		cursor.close();
	}
	
	@SuppressLint("ViewHolder")
	private class ListadoContrasenasAdapter extends BaseAdapter implements Filterable
	{
		/**
		 * Shadows the activity field of the same name, so inside the adapter this field is the one
		 * used. publishResults reassigns it to the filtered list, while the activity field keeps
		 * the loaded list.
		 */
		private ArrayList<ContrasenaVO>	listadoContrasenasArray = null;
		
		public ListadoContrasenasAdapter(ArrayList<ContrasenaVO> listadoContrasenasArray)
		{
			this.listadoContrasenasArray = listadoContrasenasArray;
		}
		
		@Override
		public int getCount()
		{
			return listadoContrasenasArray.size();
		}
		
		@Override
		public ContrasenaVO getItem(int position)
		{
			return listadoContrasenasArray.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			// The row id is the database key id_contrasena, which onItemClick receives as id.
			return listadoContrasenasArray.get(position).getIdContrasena();
		}
		
		@SuppressLint("DefaultLocale")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new row is inflated on every call and convertView is not reused, so each row
			// starts from the layout's default visibility. No hidden description or shown logo
			// carries over from another entry.
			View view = ((LayoutInflater) ListadoContrasenasActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.elemento_listado_contrasenas, parent, false);
			TextView campoTituloContrasena = (TextView) view
					.findViewById(R.id.campoTituloContrasena);
			TextView campoDescripcionContrasena = (TextView) view
					.findViewById(R.id.campoDescripcionContrasena);
			TextView letraIdentificativa = (TextView) view.findViewById(R.id.letraIdentificativa);
			
			ContrasenaVO contrasena = listadoContrasenasArray.get(position);
			LinearLayout capaImagenAplicacionDefecto = (LinearLayout) view.findViewById(R.id.capaImagenAplicacionDefecto);
			ImageView iconoAplicacion = (ImageView) view.findViewById(R.id.iconoAplicacion);
			if (contrasena != null)
			{
				campoTituloContrasena.setText(contrasena.getTituloCuenta());
				// The badge letter is the first character of the title in upper case, e.g.
				// "correo" gives "C"; the title must have at least one character.
				letraIdentificativa.setText(contrasena.getTituloCuenta().substring(0, 1).toUpperCase());			
				// The second line shows the description if there is one, else the website, and is
				// hidden when both are empty or null.
				if (contrasena.getDescricion() != null && !contrasena.getDescricion().equals(""))
				{
					campoDescripcionContrasena.setText(contrasena.getDescricion());
				}
				else if (contrasena.getSitioWeb() != null && !contrasena.getSitioWeb().equals(""))
				{
					campoDescripcionContrasena.setText(contrasena.getSitioWeb());
				}
				else
				{
					campoDescripcionContrasena.setVisibility(View.GONE);
				}
				// When logo bytes exist they are decoded to a bitmap and shown in place of the
				// default letter layer.
				if (contrasena.getLogoAplicacion().getImagenAplicacion() != null)
				{
					capaImagenAplicacionDefecto.setVisibility(View.GONE);
					iconoAplicacion.setVisibility(View.VISIBLE);
					Bitmap bMap = BitmapFactory.decodeByteArray(contrasena.getLogoAplicacion().getImagenAplicacion(), 0, contrasena.getLogoAplicacion().getImagenAplicacion().length);
					iconoAplicacion.setImageBitmap(bMap);
				}
			}
			return view;
		}

		@Override
		public Filter getFilter()
		{
			Filter filter=new Filter()
			{
			
				@SuppressLint("DefaultLocale")
				@Override
				protected FilterResults performFiltering(CharSequence constraint)
				{
					// Filter runs performFiltering on a worker thread. The first search captures
					// the adapter's current full list as the copy, and every later search filters
					// that copy, never an earlier result.
					if (listaContrasenasArrayCopia == null)
					{
						listaContrasenasArrayCopia = listadoContrasenasArray;
					}
					FilterResults results = new FilterResults();
				      //Si el texto a buscar es vacio damos como resultado la array copia.
				     if (constraint != null && constraint.length() == 0) {
				          // An empty query returns the copy itself, so the adapter's list
				          // reference goes back to the full list.
				          results.count = listaContrasenasArrayCopia.size();
				          results.values = listaContrasenasArrayCopia;
				     } else {
				         //Si hay texto de búsqueda filtramos.
				    	 ArrayList<ContrasenaVO> resultadosFiltrados=new ArrayList<ContrasenaVO>();
				          //Paso el texto a minusculas para que la búsqueda no sea sensitive case.
				          final String filterString = constraint.toString().toLowerCase();

				          // Matching is a case-insensitive substring test on the title only: the
				          // query "Mail" becomes "mail", which is found in the lowercased title
				          // "mi mail". Description and website are not searched.
				          for (int i=0;i<listaContrasenasArrayCopia.size();i++) {
				                //Obtengo el título de cada contraseña de la lista.
				                final String texto = listaContrasenasArrayCopia.get(i).getTituloCuenta();
				                //Compruebo si el título contiene el texto de búsqueda en minusculas.                
				                if (texto.toLowerCase().contains(filterString)){
				                    //Lo añado a mis resultados.
				                	resultadosFiltrados.add(listaContrasenasArrayCopia.get(i));
				                }
				            }
				          results.count = resultadosFiltrados.size();
				          results.values = resultadosFiltrados;
				     }

				     return results;
				}
				
				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint, FilterResults results)
				{
					// publishResults runs on the UI thread, and from here on getCount, getItem and
					// getView read the new list.
					listadoContrasenasArray=(ArrayList<ContrasenaVO>)results.values;
					notifyDataSetChanged();
				}
			};
			return filter;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent();
		intent.setClass(this, DetalleContrasenaActivity.class);
		Bundle bundle = new Bundle();
		// getItem reads the adapter's current list, so the position refers to the filtered row the
		// user sees, not to the full list.
		bundle.putSerializable("datosContrasenia",
				(ContrasenaVO) listadoContrasenas.getAdapter().getItem(position));
		intent.putExtras(bundle);
		startActivity(intent);
		
	}
	
}

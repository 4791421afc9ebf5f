/*
 * Robolectric tests of the password list. They cover order and per-row display, the empty state
 * and menu, search filtering, and reloading when the screen resumes. Rows are built directly
 * through the adapter's getView. Searches go through the action-bar SearchView. Filtering finishes
 * off the main thread, so buscar waits for the adapter's change notification before counting rows.
 */
package com.es.passwordkeepsafe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.es.passwordkeepsafe.ajustes.AjustesActivity;
import com.es.passwordkeepsafe.vo.ContrasenaVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ListadoTest {

	private ListadoContrasenasActivity listado;

	private ListView lista() {
		return (ListView) listado.findViewById(R.id.listadoContrasenas);
	}

	private String texto(View fila, int id) {
		return ((TextView) fila.findViewById(id)).getText().toString();
	}

	/**
	 * Types a query into the search view and checks the row count once the adapter reports a
	 * change. The observer is registered before the query is set so the notification cannot be
	 * missed. Pantallas.esperar pumps the main looper until it arrives or about two seconds pass.
	 */
	private void buscar(String consulta, int esperados) throws InterruptedException {
		// ABS hands the native menu its SearchView inside a collapsible wrapper.
		ViewGroup envoltorio = (ViewGroup) Pantallas.item(listado, R.string.textoMenuBuscar).getActionView();
		SearchView buscador = (SearchView) envoltorio.getChildAt(0);
		// A one-element array lets the anonymous observer set a flag this method can read.
		boolean[] filtrado = { false };
		lista().getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				filtrado[0] = true;
			}
		});
		// false types the query without submitting it.
		buscador.setQuery(consulta, false);
		Pantallas.esperar(() -> filtrado[0]);
		assertEquals(esperados, lista().getAdapter().getCount());
	}

	private String abierto() {
		return shadowOf(listado).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void listaOrdenadaConLogoOInicialYDescripcionOSitioWeb() {
		// Inserted out of title order; the list shows them alphabetically.
		Pantallas.guardar("correo", "", "", "c", "");
		Pantallas.guardar("banco", "", "banco.es", "b", "2");
		Pantallas.guardar("amazon", "compras", "amazon.es", "a", "");
		listado = Robolectric.setupActivity(ListadoContrasenasActivity.class);
		ListAdapter adaptador = lista().getAdapter();
		assertEquals(3, adaptador.getCount());
		View amazon = adaptador.getView(0, null, lista());
		View banco = adaptador.getView(1, null, lista());
		View correo = adaptador.getView(2, null, lista());

		assertEquals("amazon", texto(amazon, R.id.campoTituloContrasena));
		// With no logo, the row shows the title's first letter upper-cased inside the default
		// image layer.
		assertEquals("A", texto(amazon, R.id.letraIdentificativa));
		assertEquals(View.VISIBLE, amazon.findViewById(R.id.capaImagenAplicacionDefecto).getVisibility());
		assertEquals(View.GONE, amazon.findViewById(R.id.iconoAplicacion).getVisibility());
		assertEquals("compras", texto(amazon, R.id.campoDescripcionContrasena));

		// Banco has logo 2, so its icon replaces the letter. With no description, the site takes
		// the second line.
		assertEquals(View.GONE, banco.findViewById(R.id.capaImagenAplicacionDefecto).getVisibility());
		assertEquals(View.VISIBLE, banco.findViewById(R.id.iconoAplicacion).getVisibility());
		assertEquals("banco.es", texto(banco, R.id.campoDescripcionContrasena));

		assertEquals("correo", texto(correo, R.id.campoTituloContrasena));
		// With neither a description nor a site, the second line is hidden.
		assertEquals(View.GONE, correo.findViewById(R.id.campoDescripcionContrasena).getVisibility());
	}

	@Test
	public void sinContrasenasMuestraLaCapaVaciaYElMenuAbreAjustesYAlta() {
		listado = Robolectric.setupActivity(ListadoContrasenasActivity.class);
		assertEquals(View.VISIBLE, listado.findViewById(R.id.capaListadoContrasenasVacia).getVisibility());
		// The menu holds three items; settings and add are selected below, and search is the
		// third.
		assertEquals(3, Pantallas.menu(listado).size());
		Pantallas.pulsar(listado, R.string.textoMenuAjustes);
		assertEquals(AjustesActivity.class.getName(), abierto());
		Pantallas.pulsar(listado, R.string.textoMenuAnadirContrasena);
		assertEquals(NuevaContrasenaActivity.class.getName(), abierto());
	}

	@Test
	public void buscarFiltraPorTituloYAbreLaContrasenaPulsada() throws InterruptedException {
		Pantallas.guardar("Gmail", "", "", "g", "");
		Pantallas.guardar("Hotmail", "", "", "h", "");
		Pantallas.guardar("Banco", "", "", "b", "");
		listado = Robolectric.setupActivity(ListadoContrasenasActivity.class);
		// Matching ignores case and finds the query anywhere in the title: MAIL hits Gmail and
		// Hotmail, otm only Hotmail, and an empty query restores all three.
		buscar("MAIL", 2);
		buscar("otm", 1);
		buscar("", 3);
		buscar("hot", 1);

		// Position 0 of the filtered list is Hotmail. The click passes that entry as a
		// serializable extra, not the first entry of the full list.
		lista().performItemClick(null, 0, 0);
		Intent intent = shadowOf(listado).getNextStartedActivity();
		assertEquals(DetalleContrasenaActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Hotmail", ((ContrasenaVO) intent.getSerializableExtra("datosContrasenia")).getTituloCuenta());
	}

	@Test
	public void alVolverRecargaLasContrasenasYLaBusquedaLasIncluye() throws InterruptedException {
		Pantallas.guardar("Gmail", "", "", "g", "");
		ActivityController<ListadoContrasenasActivity> controlador =
				Robolectric.buildActivity(ListadoContrasenasActivity.class).setup();
		listado = controlador.get();
		buscar("mail", 1);

		// The entry is added while the screen is paused; resuming reloads the rows from the
		// database.
		controlador.pause();
		Pantallas.guardar("Hotmail", "", "", "h", "");
		controlador.resume();
		assertEquals(2, lista().getAdapter().getCount());
		// The search then covers the reloaded rows as well.
		buscar("MAIL", 2);
	}
}

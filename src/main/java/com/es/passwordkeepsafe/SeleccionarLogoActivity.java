/*
 * Lists every logo in t_logos_app in a grid, ordered by id, and returns the tapped one to the
 * caller. The logo is sent as the serialized "datosLogoAplicacion" extra with RESULT_OK, and the
 * activity finishes. onCreate loads the rows into listadoLogosAplicacion once, and the inner
 * adapter draws each cell by decoding that logo's image bytes. A menu or up press leaves without
 * setting a result.
 */
package com.es.passwordkeepsafe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.actionbarsherlock.view.MenuItem;
import com.es.passwordkeepsafe.activity.BaseActionActivity;
import com.es.passwordkeepsafe.application.BaseApplication;
import com.es.passwordkeepsafe.vo.LogoAplicacionVO;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class SeleccionarLogoActivity extends BaseActionActivity implements
        AdapterView.OnItemClickListener {

    private GridView gridLogosAplicaciones = null;
    /**
     * One list instance is shared with the adapter, so a grid position indexes the same element in
     * onItemClick.
     */
    private ArrayList<LogoAplicacionVO> listadoLogosAplicacion = null;
    private ListadoLogosAdapter listadoLogosAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seleccionar_logo);
        iniciarIU();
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
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        getSupportActionBar().setSubtitle(
                getString(R.string.textoMenuSeleccionarImagenLogo));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cargarListadoLogotipos();
        gridLogosAplicaciones.setOnItemClickListener(this);
    }

    /**
     * Reads the whole table before the adapter is created. Each row becomes a LogoAplicacionVO
     * holding its id as a string and its image blob.
     */
    private void cargarListadoLogotipos() {
        listadoLogosAplicacion = new ArrayList<LogoAplicacionVO>();
        SQLiteDatabase db = ((BaseApplication) getApplicationContext())
                .getReadableDatabase();
        Cursor cursor = db
                .rawQuery(
                        "SELECT id_aplicacion,blob_aplicacion FROM t_logos_app ORDER BY id_aplicacion",
                        null);
        // On an empty table moveToNext is false at once, which leaves an empty list and an empty
        // grid.
        while (cursor.moveToNext()) {
            LogoAplicacionVO logoAplicacionVO = new LogoAplicacionVO();
            logoAplicacionVO.setIdAplicacion(cursor.getString(cursor
                    .getColumnIndex("id_aplicacion")));
            logoAplicacionVO.setImagenAplicacion(cursor.getBlob(cursor
                    .getColumnIndex("blob_aplicacion")));
            listadoLogosAplicacion.add(logoAplicacionVO);
        }
        cursor.close();
        listadoLogosAdapter = new ListadoLogosAdapter(listadoLogosAplicacion);
        gridLogosAplicaciones.setAdapter(listadoLogosAdapter);
    }

    @Override
    public void iniciarIU() {
        gridLogosAplicaciones = (GridView) findViewById(R.id.gridLogosAplicaciones);
    }

    /**
     * Returns the logo at the tapped position; NuevaContrasenaActivity reads it back under the
     * same key.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Bundle data = new Bundle();
        data.putSerializable("datosLogoAplicacion",
                listadoLogosAplicacion.get(position));
        Intent intent = new Intent();
        intent.putExtras(data);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including up, acts as Back. That finishes without setResult, so the
        // caller receives RESULT_CANCELED.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call to getView inflates a new cell instead of reusing convertView, which is the lint
     * warning this annotation silences.
     */
    @SuppressLint("ViewHolder")
    private class ListadoLogosAdapter extends BaseAdapter {
        private ArrayList<LogoAplicacionVO> listadoLogosAplicacion = null;

        public ListadoLogosAdapter(
                ArrayList<LogoAplicacionVO> listadoLogosAplicacion) {
            this.listadoLogosAplicacion = listadoLogosAplicacion;
        }

        @Override
        public int getCount() {
            return listadoLogosAplicacion.size();
        }

        @Override
        public LogoAplicacionVO getItem(int position) {
            return listadoLogosAplicacion.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The stored string id is parsed to a long, so "12" becomes 12.
            return Long
                    .valueOf(listadoLogosAplicacion.get(position)
                            .getIdAplicacion());
        }

        @SuppressLint("DefaultLocale")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.elemento_logo_aplicaciom,
                    parent, false);
            // A null list element gets an empty cell with no image.
            final LogoAplicacionVO logoAplicacionVO = listadoLogosAplicacion.get(position);
            if (logoAplicacionVO != null) {
                ImageView image = (ImageView) view
                        .findViewById(R.id.iconoAplicacion);
                // The bitmap is decoded from the blob each time a cell is drawn; nothing is cached
                // between scrolls.
                Bitmap bMap = BitmapFactory
                        .decodeByteArray(
                                listadoLogosAplicacion.get(position)
                                        .getImagenAplicacion(),
                                0,
                                listadoLogosAplicacion.get(position)
                                        .getImagenAplicacion().length);
                image.setImageBitmap(bMap);
            }
            return view;
        }
    }
}

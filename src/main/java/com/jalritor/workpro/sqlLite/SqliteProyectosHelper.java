/*
 * Reads and deletes entries of the local Proyectos table and estimates how much data a project
 * holds in other local tables. Every method opens the "administracion" database through a new
 * AdminSqliteOpenHelper built with the version from the version_bbdd resource. Each method closes
 * its own connection before returning. Project queries filter by cultura, picking the rows of one
 * language. Results become SpinnerObject entries for a picker, positionally built Proyecto objects
 * for configuration, or one Proyecto filled by column name for the active project.
 */
package com.jalritor.workpro.sqlLite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.jalritor.workpro.R;
import com.jalritor.workpro.pojo.Proyecto;
import com.jalritor.workpro.utils.Commons;
import com.jalritor.workpro.utils.SpinnerObject;

import java.util.ArrayList;
import java.util.List;

public class SqliteProyectosHelper {

    private static final String TABLE = "Proyectos";
    private static final String TAG = SqliteProyectosHelper.class.getSimpleName();

    public Context context;

    /**
     * Static and shared by all instances; each method replaces it before use.
     */
    private static AdminSqliteOpenHelper admin;

    public SqliteProyectosHelper (Context context) {
        this.context = context;
    }

    /**
     * Returns one SpinnerObject per project in the given language, with idproyespec as the value
     * and "codSAP - descripcion_completa" as the label, sorted by that label. The last three
     * constructor arguments are empty strings. An empty list comes back when no project matches.
     */
    public List<SpinnerObject> getAllProyectsLabels(String cultura) {
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));


        List<SpinnerObject> proyects = new ArrayList<SpinnerObject>();
        String selectQuery = "SELECT idproyespec, codSAP || ' - ' || descripcion_completa AS nombreCompleto FROM " + TABLE + " WHERE cultura = ? order by nombreCompleto asc";

        SQLiteDatabase db = admin.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(cultura)});

        if (c.moveToFirst()) {
            do {
                proyects.add(new SpinnerObject(c.getString(0), c.getString(1), "", "", ""));
            } while (c.moveToNext());
        }

        c.close();
        db.close();

        return proyects;
    }

    /**
     * Each Proyecto is built by position: cursor indexes 0 to 8 must stay in the order of the
     * SELECT list, and every constructor field not selected is filled with an empty string or 0.
     */
    public List<Proyecto> getProyectosConfiguracion (String cultura) {
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));

        List<Proyecto> proyects = new ArrayList<Proyecto>();
        String selectQuery = "SELECT idproyespec, id , codSAP , descripcion_completa , descripcion , fechaInicio ,trackers, descripcion_especialidad, cultura FROM " + TABLE + " WHERE cultura = ? order by descripcion_completa asc";

        SQLiteDatabase db = admin.getWritableDatabase();
        Log.d(TAG, selectQuery);
        Long startTime = System.currentTimeMillis();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(cultura)});
        Long endTime = System.currentTimeMillis();
        Log.d(TAG, "Query Execute in: " + (endTime - startTime) + " Miliseconds");

        if (c.moveToFirst()) {
            do {
                // trackers is read as an int from index 6; all other selected columns are passed
                // as strings.
                proyects.add(new Proyecto(c.getString(0), c.getString(1), c.getString(2),
                        c.getString(3), c.getString(4), c.getString(5), "", "", "", "", "", "", "", "",
                        "", c.getInt(6), "", c.getString(7), c.getString(8), "", 0));
            } while (c.moveToNext());
        }

        c.close();
        db.close();

        return proyects;
    }

    /**
     * Uses SELECT * and reads each field by column name, so column order in the table does not
     * matter. Only the first matching row is used. When none matches, the Proyecto from the
     * no-argument constructor is returned instead of null.
     */
    public Proyecto getProyectoActivo (String idproyecto, String cultura) {
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));

        Proyecto pj = new Proyecto();
        String selectQuery = "SELECT * FROM " + TABLE + " " +
                " WHERE idproyespec = ? " +
                "AND cultura = ?" ;

        SQLiteDatabase db = admin.getWritableDatabase();
        Log.d(TAG, selectQuery);
        Long startTime = System.currentTimeMillis();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(idproyecto), String.valueOf(cultura)});
        Long endTime = System.currentTimeMillis();
        Log.d(TAG, "Query Execute in: " + (endTime - startTime) + " Miliseconds");

        if (c.moveToFirst()) {
            pj.setIdproyespec(c.getString(c.getColumnIndex("idproyespec")));
            pj.setId(c.getString(c.getColumnIndex("id")));
            pj.setCodSAP(c.getString(c.getColumnIndex("codSAP")));
            pj.setDescripcion(c.getString(c.getColumnIndex("descripcion")));
            pj.setDescripcionCompleta(c.getString(c.getColumnIndex("descripcion_completa")));
            pj.setFechaInicio(c.getString(c.getColumnIndex("fechaInicio")));
            pj.setFechaFin(c.getString(c.getColumnIndex("fechaFin")));
            pj.setNombreSiteManager(c.getString(c.getColumnIndex("nombreSiteManager")));
            pj.setNombrePrManager(c.getString(c.getColumnIndex("nombrePrManager")));
            pj.setNombreRespMecanica(c.getString(c.getColumnIndex("nombreRespMecanica")));
            pj.setNombreRespElectrico(c.getString(c.getColumnIndex("nombreRespElectrico")));
            pj.setTrackers(Integer.valueOf(c.getString(c.getColumnIndex("trackers"))));
            pj.setIdEspecialidad(c.getString(c.getColumnIndex("idEspecialidad")));
            pj.setDescripcionEspecialidad(c.getString(c.getColumnIndex("descripcion_especialidad")));
            pj.setCultura(c.getString(c.getColumnIndex("cultura")));
            // The ficheroMapa column is stored on the object as its GeoJSON URL.
            pj.setUrlGeoJson(c.getString(c.getColumnIndex("ficheroMapa")));
            pj.setAnchoTracker(c.getInt(c.getColumnIndex("anchoTracker")));
        }

        c.close();
        db.close();

        return pj;
    }

    /**
     * Estimates storage as row count times a fixed 164 bytes per row (24 + 12 + 128), summed over
     * four tables, and returns the total formatted by Commons.humanReadableByteCountSI. For
     * example, 10 planning rows and 5 comments with no other rows give 15 × 164 = 2460 bytes. Only
     * the avanceobraseleccion count is also limited to idusuario; the other three cover every user
     * of the project.
     */
    public String getTamanyoDatabaseByIdproyespec(String idproyespec, String idusuario) {

        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));

        /*
        * AVANCE OBRA CONSOLIDACIÓN
        * */
        Long total_bytes = 0L;
        // One connection serves all four queries; the four cursors stay open until the end of the
        // method and are closed just before the connection.
        SQLiteDatabase bbdd = admin.getWritableDatabase();
        String query_obra = " SELECT Count(*) * ( 24 + 12 + 128 ) AS total_bytes " +
                " FROM  avanceobraconsolidacion " +
                " WHERE  idproyespec = ? ";
        Log.d(TAG, query_obra);
        Cursor cursor = bbdd.rawQuery(query_obra, new String[]{String.valueOf(idproyespec)});

        // Count(*) yields exactly one row even when nothing matches, so this reads a single
        // number. An empty or non-numeric value adds nothing to the total.
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                String rc_obra = cursor.getString(0);
                if (!TextUtils.isEmpty(rc_obra)) {
                    try {
                        Long obra_bytes = Long.valueOf(rc_obra);
                        total_bytes = total_bytes + obra_bytes;
                    } catch (Exception ex) {
                        total_bytes = total_bytes + 0L;
                    }
                }
            }
        }

        /*
        * PLANIFICACION
        *  */
        String query_calendario = " SELECT Count(*) * ( 24 + 12 + 128 ) AS total_bytes " +
                " FROM  planificacion " +
                " WHERE  idproyespec = ? ";
        Log.d(TAG, query_calendario);
        Cursor cursor_calendario = bbdd.rawQuery(query_calendario, new String[]{String.valueOf(idproyespec)});
        if (cursor_calendario.getCount() > 0) {
            if (cursor_calendario.moveToFirst()) {
                String rc_calendario = cursor_calendario.getString(0);
                if (!TextUtils.isEmpty(rc_calendario)) {
                    try {
                        Long calendario_bytes = Long.valueOf(rc_calendario);
                        total_bytes = total_bytes + calendario_bytes;
                    } catch (Exception ex) {
                        total_bytes = total_bytes + 0L;
                    }
                }
            }
        }

        /*
        * COMENTARIOS
        * */
        String query_comentarios = " SELECT Count(*) * ( 24 + 12 + 128 ) AS total_bytes " +
                " FROM  comentarios " +
                " WHERE  idproyespec = ? ";
        Log.d(TAG, query_comentarios);
        Cursor cursor_comentario = bbdd.rawQuery(query_comentarios, new String[]{String.valueOf(idproyespec)});
        if (cursor_comentario.getCount() > 0) {
            if (cursor_comentario.moveToFirst()) {
                String rc_comentario = cursor_comentario.getString(0);
                if (!TextUtils.isEmpty(rc_comentario)) {
                    try {
                        Long comentario_bytes = Long.valueOf(rc_comentario);
                        total_bytes = total_bytes + comentario_bytes;
                    } catch (Exception ex) {
                        total_bytes = total_bytes + 0L;
                    }
                }
            }
        }

        /*
        * AVANCE_SELECCION
        * */
        String query_seleccion = " SELECT Count(*) * ( 24 + 12 + 128 ) AS total_bytes " +
                " FROM  avanceobraseleccion " +
                " WHERE  idproyespec = ? " +
                "        AND idusuario = ?";
        Log.d(TAG, query_seleccion);
        // Placeholders take idproyespec first, then idusuario.
        Cursor cursor_seleccion = bbdd.rawQuery(query_seleccion, new String[]{String.valueOf(idproyespec), String.valueOf(idusuario)});
        if (cursor_seleccion.getCount() > 0) {
            if (cursor_seleccion.moveToFirst()) {
                String rc_seleccion = cursor_seleccion.getString(0);
                if (!TextUtils.isEmpty(rc_seleccion)) {
                    try {
                        Long seleccion_bytes = Long.valueOf(rc_seleccion);
                        total_bytes = total_bytes + seleccion_bytes;
                    } catch (Exception ex) {
                        total_bytes = total_bytes + 0L;
                    }
                }
            }
        }

        Log.d(TAG, "Valor bytes long == > " + total_bytes);
        Log.d(TAG, "Valor bytes humanizado " + Commons.humanReadableByteCountSI(total_bytes));

        cursor.close();
        cursor_calendario.close();
        cursor_comentario.close();
        cursor_seleccion.close();
        bbdd.close();

        // The raw byte total appears only in the log; callers receive just the formatted string.
        return Commons.humanReadableByteCountSI(total_bytes);
    }

    /**
     * Deletes the project's rows from Proyectos only and leaves other tables untouched;
     * SqlitePlanificacionHelper.deletePlanificacionByIdproyespec clears the planning rows. Errors
     * are logged and not rethrown.
     */
    public void deleteProyectoByIdproyespec(String idproyespec) {

        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        SQLiteDatabase bbdd = null;

        try {

            bbdd = admin.getWritableDatabase();
            bbdd.delete(TABLE, "idproyespec=?", new String[]{idproyespec});

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        } finally {
            if(bbdd != null) {bbdd.close(); Log.d(TAG, "BBDD Conexion Cerrada"); }
        }

    }

}

/*
 * Reads the Equipos table of the local database to return team details and spinner label lists for
 * a project, category and process. It also checks, through ProcesosCategorias and ElementosTipos,
 * whether a team's work type uses a map. Each public method builds a fresh AdminSqliteOpenHelper,
 * opens a writable connection, runs one parameterized query and closes cursor and connection in
 * finally, so no connection is held between calls. Filtering by user accepts either the owner
 * (idUsuario) or the delegate (idUsuarioDelegado) of a team.
 */
package com.jalritor.workpro.sqlLite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalritor.workpro.R;
import com.jalritor.workpro.sqlLite.pojo.EquipoDatos;
import com.jalritor.workpro.utils.SpinnerObject;

import java.util.ArrayList;
import java.util.List;

public class SqliteEquiposHelper {

    /**
     * Static, so every instance shares it; each method overwrites it with a new helper before
     * opening the database.
     */
    private static AdminSqliteOpenHelper admin;
    public Context context;

    private static String TAG = "SqliteEquiposHelper";
    private static final String TABLE = "Equipos";


    public SqliteEquiposHelper(Context context) {
        this.context = context;
    }

    /**
     * Looks up one team by its id within the given project, process and category, returning it
     * only if idUsuario is its owner or delegate.
     */
    public EquipoDatos obtenerNombreEquipoById(String idProyectoEspec,
                                               String idCategoria,
                                               String idProceso,
                                               String idUsuario,
                                               String idEquipo) {
        SQLiteDatabase db = null;
        Cursor cr = null;

        // Returned as constructed, with none of the setters below applied, when no row matches or
        // the query fails, so callers never receive null from this method.
        EquipoDatos equipoDatos = new EquipoDatos(); //datos a buscar (estructura desplegable)

        try {
            // BBDD
            admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            db = admin.getWritableDatabase();

            //el usuario puede ser el titular o el delegado del equipo
            String SQL = " SELECT nombreEquipo, alias, id " +
                    " FROM " + TABLE + " WHERE ( idUsuario = ?" +
                    " OR idUsuarioDelegado = ?" + " ) " +
                    " AND idproyespec = ?" +
                    " AND idProceso = ?" +
                    " AND idCategoria = ?" +
                    " AND id = ?" +
                    " ";

            Log.d(TAG, SQL);

            Long startTime = System.currentTimeMillis();
            // idUsuario is bound twice, once for each side of the OR. String.valueOf turns a null
            // argument into the text "null", so a null id matches only rows storing that literal
            // text, never SQL NULL.
            cr = db.rawQuery(SQL, new String[]{String.valueOf(idUsuario), String.valueOf(idUsuario),
                    String.valueOf(idProyectoEspec), String.valueOf(idProceso),
                    String.valueOf(idCategoria), String.valueOf(idEquipo)});
            Long endTime = System.currentTimeMillis();

            Log.d(TAG, "Query Execute in: " + (endTime - startTime) + " Miliseconds");

            // Only the first row is read; if several rows matched, the rest are ignored.
            if (cr.getCount() > 0) {
                if (cr.moveToFirst()) {
                        equipoDatos.setNombreEquipo(cr.getString(cr.getColumnIndex("nombreEquipo")));
                        equipoDatos.setAlias(cr.getString(cr.getColumnIndex("alias")));
                        equipoDatos.setIdEquipo(cr.getString(cr.getColumnIndex("id")));
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        } finally {
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
            if (cr != null) {
                cr.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }
        return equipoDatos;
    }

    public List<SpinnerObject> getEquiposLabelsByIdCategoriaIdProyectoProceso(String idCategoria, String idProyectoEspec, String idProyectoProceso) {
        // The result takes one of three shapes: an "all" entry with id "-1" followed by one entry
        // per team; a single entry with id "0" and the no_actividades text when nothing matches;
        // or null if the query throws.
        List<SpinnerObject> data_return = null;

        // BBDD
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        Cursor cr = null;
        data_return = new ArrayList<>();
        // Opened outside the try, so a failure to open or create the database propagates to the
        // caller instead of returning null.
        SQLiteDatabase db = admin.getWritableDatabase();

        try {

            // The label is the name plus the alias in brackets: nombreEquipo "Grua" and alias "G1"
            // give "Grua (G1) " with a trailing space. If either value is NULL the whole
            // concatenation is NULL, and SQLite sorts such labels first.
            String SQL = " SELECT id, nombreEquipo || ' (' || alias || ') ' as nombreLabelEquipo " +
                    " FROM " + TABLE + " " +
                    " WHERE idCategoria = ?" +
                    " AND idproyespec = ?" +
                    " AND idProyectoProceso = ?" +
                    " ORDER BY nombreLabelEquipo ASC ";

            Log.d(TAG, SQL);

            Long startTime = System.currentTimeMillis();
            cr = db.rawQuery(SQL, new String[]{String.valueOf(idCategoria), String.valueOf(idProyectoEspec),
                    String.valueOf(idProyectoProceso)});
            Long endTime = System.currentTimeMillis();

            Log.d(TAG, "Query Execute in: " + (endTime - startTime) + " Miliseconds");

            if (cr.getCount() > 0) {
                // The "-1" entry is added before the team rows so it stays at the top regardless
                // of sort order.
                data_return.add(new SpinnerObject("-1", context.getString(R.string.todos), "", "", ""));
                if (cr.moveToFirst()) {
                    do {
                        data_return.add(new SpinnerObject(cr.getString(0), cr.getString(1), "", "", ""));
                    } while (cr.moveToNext());
                }
            } else {
                data_return.add(new SpinnerObject("0", context.getString(R.string.no_actividades), "", "", ""));
            }

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            // The finally block still runs after this return, closing the database and cursor.
            return null;
        } finally {
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
            if (cr != null) {
                cr.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }
        return data_return;
    }

    //Busca los equipos de los que el usuario es titular o delegado
    public List<SpinnerObject> getEquiposLabelsByIdCategoriaIdProyectoProcesoAndidUsuario(String idCategoria, String idProyectoEspec, String idProyectoProceso, String idUsuario) {
        // Gives the same result shapes as the method above, with the extra filter that idUsuario
        // must be the team's owner or delegate.
        List<SpinnerObject> data_return = null;

        // BBDD
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        Cursor cr = null;
        data_return = new ArrayList<>();
        SQLiteDatabase db = admin.getWritableDatabase();

        try {

            String SQL = " SELECT id, nombreEquipo || ' (' || alias || ') ' as nombreLabelEquipo " +
                    " FROM " + TABLE + " " +
                    " WHERE idCategoria = ?" +
                    " AND idproyespec = ?" +
                    " AND idProyectoProceso = ?" +
                    " AND ( idUsuario = ?" +
                    " OR idUsuarioDelegado = ?" + " ) " +
                    " ORDER BY nombreLabelEquipo ASC ";

            Log.d(TAG, SQL);

            Long startTime = System.currentTimeMillis();
            // Bind order follows the placeholders: category, project, process, then idUsuario
            // twice for the OR.
            cr = db.rawQuery(SQL, new String[]{String.valueOf(idCategoria), String.valueOf(idProyectoEspec),
                    String.valueOf(idProyectoProceso), String.valueOf(idUsuario), String.valueOf(idUsuario)});
            Long endTime = System.currentTimeMillis();

            Log.d(TAG, "Query Execute in: " + (endTime - startTime) + " Miliseconds");

            if (cr.getCount() > 0) {
                data_return.add(new SpinnerObject("-1", context.getString(R.string.todos), "", "", ""));
                if (cr.moveToFirst()) {
                    do {
                        data_return.add(new SpinnerObject(cr.getString(0), cr.getString(1), "", "", ""));
                    } while (cr.moveToNext());
                }
            } else {
                data_return.add(new SpinnerObject("0", context.getString(R.string.no_actividades), "", "", ""));
            }

        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
            return null;
        } finally {
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
            if (cr != null) {
                cr.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }
        return data_return;
    }


    //Busca si la actividad del equipo tiene mapa
    public Boolean avanceConMapabyIdEquipo(String idProyectoEspec,
                                           String cultura,
                                           String idEquipo) {
        // BBDD
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        Cursor cr = null;
        // Stays false unless the query yields 1, so errors and missing teams both read as "no
        // map".
        Boolean data_return = false;
        SQLiteDatabase db = admin.getWritableDatabase();

        try {

            // The CASE/EXISTS wrapper always returns exactly one row holding 1 or 0. It gives 1
            // when the team with this id in the project joins to a process and an element type,
            // both in the given cultura, whose contieneMapa is exactly the text 'true'. Values
            // such as 'True' or '1' do not match.
            String SQL = "SELECT " +
                        " CASE " +
                        "     WHEN EXISTS(" +
                        "SELECT t3.contieneMapa FROM Equipos as t1 " +
                        "       INNER JOIN ProcesosCategorias AS t2 ON t1.idProyectoProceso = t2.id " +
                        "       INNER JOIN ElementosTipos AS t3 ON t2.idET = t3.id " +
                        "       WHERE t1.idproyespec = ? AND t2.cultura = ?" +
                        "       AND t3.cultura = ?" +
                        "       AND t1.id = ?" +
                        "       AND t3.contieneMapa = 'true') THEN 1 " +
                        " ELSE 0 " +
                        " END 'Resultado' ";

            Log.d(TAG, SQL);

            Long startTime = System.currentTimeMillis();
            cr = db.rawQuery(SQL, new String[]{String.valueOf(idProyectoEspec), String.valueOf(cultura),
                    String.valueOf(cultura), String.valueOf(idEquipo)});
            Long endTime = System.currentTimeMillis();

            Log.d(TAG, "Query Execute in: " + (endTime - startTime) + " Miliseconds");

            if (cr.getCount() > 0) {
                if (cr.moveToFirst()) {
                    int resultado = 0;
                    try{
                        // A failure reading the column is logged and leaves resultado at 0, which
                        // yields false.
                        resultado = cr.getInt(0);}
                        catch(Exception x){
                            Log.e(TAG, "ERROR Resultado avanceConMapabyIdEquipo");
                    }

                    if(resultado == 1){
                        data_return = true;
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        } finally {
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
            if (cr != null) {
                cr.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }
        return data_return;
    }
}

/*
 * Reads planning report data from the local SQLite database "administracion" and turns it into id
 * lists, header labels and total objects for categories, processes and teams. Every public method
 * runs the same cycle: build a new AdminSqliteOpenHelper into the shared static field, open a
 * writable database, run one parameterised rawQuery, time and log it, copy the rows into strings
 * or pojos, then close database and cursor in a finally block. getCategoriasInforme and
 * getProcesosInformeByIdCategoria return the idcategoria and idproyectoproceso values that the
 * other methods take as filters. Exceptions thrown inside the try blocks are logged and turned
 * into a null return, while a query with no rows yields an empty list, an empty string, zero or a
 * default-constructed object.
 */
package com.jalritor.workpro.sqlLite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.jalritor.workpro.R;
import com.jalritor.workpro.sqlLite.pojo.InformeEquipoDetalle;
import com.jalritor.workpro.sqlLite.pojo.InformeEquipoResumenDia;
import com.jalritor.workpro.sqlLite.pojo.InformeEquipoResumenDiaFaldon;
import com.jalritor.workpro.sqlLite.pojo.InformeEquipoResumenGlobal;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no open connection between calls; the only instance state is the Context, which each query
 * needs to build the helper and to read the schema version from resources.
 */
public class SqliteInformesHelper {

    /**
     * Static, so all instances share it. Each method assigns a fresh helper here right before
     * using it, so no method depends on a value left by an earlier call.
     */
    private static AdminSqliteOpenHelper admin;

    private static String TAG = "SqliteInformesHelper";

    // Tablas
    private static final String TABLE_INFORME_RESUMEN = "InformePlanificacionResumen";
    /**
     * Table names are concatenated into the SQL text rather than bound, because SQLite
     * placeholders can stand only for values, not identifiers. getProcesosInformeByIdCategoria
     * spells InformePlanificacionResumen out literally, so renaming the table must also touch that
     * query.
     */
    private static final String TABLE_INFORME_DETALLE = "InformePlanificacionDetalle";

    /**
     * Used both to construct the helper and to resolve R.string.version_bbdd, so it must be
     * non-null before any query method runs.
     */
    public Context context;

    public SqliteInformesHelper(Context context){
        this.context = context;
    }

    //<editor-fold desc="Categorias">

    /**
     * Metodo para obtener los ID de las Categorias
     * @return List<String>
     */
    public List<String> getCategoriasInforme() {

        // The schema version is parsed with Integer.valueOf before the try, so a non-numeric
        // resource value throws NumberFormatException to the caller instead of producing null.
        // Every other method starts with the same line.
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        List<String> categorias = new ArrayList<String>();
        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {

            // Opened inside the try, so a failure to open is caught and mapped to null; db then
            // stays null and the finally block skips closing it.
            db = admin.getWritableDatabase();
            StringBuilder sb = new StringBuilder();

            // Query
            sb.append(" SELECT DISTINCT (idcategoria)");
            // DISTINCT drops repeated category ids. There is no ORDER BY, so the list keeps
            // whatever order SQLite produces.
            sb.append(" FROM " + TABLE_INFORME_RESUMEN);

            Log.d(TAG, "" + sb.toString());

            // Recogemos el inicio del query
            Long startTime = System.currentTimeMillis();

            cursor = db.rawQuery(sb.toString(), null);

            // Recogemos el fin del query
            Long stopTime = System.currentTimeMillis();

            // Pintamos el tiempo de ejecucion
            Log.d(TAG, "Query Execute in: " + (stopTime - startTime) + " Miliseconds");

            // getCount forces the query to run. With zero rows the list stays empty, which callers
            // can tell apart from the null returned on an exception.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        categorias.add(cursor.getString(0));
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            // The finally block still runs after this return, so database and cursor are closed on
            // the error path too.
            return null;
        }

        finally {
            // By this point every row has been copied into plain strings, so closing the database
            // and cursor does not affect the returned list.
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
            if (cursor != null) {
                cursor.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }
        return categorias;
    }
    //</editor-fold>

    //<editor-fold desc="Procesos">

    /**
     * Metodo para obtener los procesos de un Informe en base a su id de Categoria
     *
     * @return List<String>
     */
    public List<String> getProcesosInformeByIdCategoria(String idCategoria) {

        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));

        List<String> procesos = new ArrayList<String>();
        Cursor cursor = null;
        // Unlike getCategoriasInforme, the database is opened before the try, so an exception
        // while opening reaches the caller instead of being logged and mapped to null.
        SQLiteDatabase db = admin.getWritableDatabase();

        try {
            // Query
            String query = " SELECT DISTINCT(idproyectoproceso)" +
                    " FROM InformePlanificacionResumen" +
                    " WHERE idcategoria = ? ";

            Log.d(TAG, query);

            // Recogemos el inicio del query
            Long startTime = System.currentTimeMillis();

            // String.valueOf on a null String yields the text "null", and that text is what gets
            // bound as the category value.
            cursor = db.rawQuery(query, new String[]{String.valueOf(idCategoria)});

            // Recogemos el fin del query
            Long stopTime = System.currentTimeMillis();

            // Pintamos el tiempo de ejecucion
            Log.d(TAG, "Query Execute in: " + (stopTime - startTime) + " Miliseconds");

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        // Each distinct process id of the category is added once, in the order
                        // SQLite returns them.
                        procesos.add(cursor.getString(0));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        }

        finally {
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (cursor != null) {
                cursor.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }
        return procesos;
    }
    //</editor-fold>

    //<editor-fold desc="Label">

    /**
     * Metodo para obtener la descripcion de la Categoria y el Proceso
     *
     * @return String
     */
    public String getLabelTablaEncabezadoCatPro(String idCategoria, String idProyectoProceso, String cultura) {

        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));

        Cursor cursor = null;
        // Opened outside the try as well, so an opening failure propagates rather than returning
        // null.
        SQLiteDatabase db = admin.getWritableDatabase();
        String nombre = "";

        try {
            // Query
            String query = " SELECT categoria        || ' - '        || proceso " +
                    " FROM   procesoscategorias " +
                    " WHERE  cultura = ?" +
                    "        AND id = ?" +
                    "        AND idcategoria = ? ";

            // SQLite's || returns NULL when either operand is NULL, so a row lacking categoria or
            // proceso produces a NULL column rather than a partial label such as "X - ".
            Log.d(TAG, query);

            // Recogemos el inicio del query
            Long startTime = System.currentTimeMillis();

            // The id column is matched against idProyectoProceso. The bind order must follow the
            // placeholders: cultura, id, idcategoria.
            cursor = db.rawQuery(query, new String[]{String.valueOf(cultura), String.valueOf(idProyectoProceso),
                    String.valueOf(idCategoria)});

            // Recogemos el fin del query
            Long stopTime = System.currentTimeMillis();

            // Pintamos el tiempo de ejecucion
            Log.d(TAG, "Query Execute in: " + (stopTime - startTime) + " Miliseconds");

            // Every matching row overwrites nombre, so when several rows match, the label of the
            // last row returned is kept. With no rows the result is an empty string, not null.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        nombre = cursor.getString(0);
                    } while (cursor.moveToNext());
                }
            } else {
                nombre = "";
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        }
        finally {
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (cursor != null) {
                cursor.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }

        return nombre;
    }
    //</editor-fold>

    //<editor-fold desc="Tablas">

    /**
     * Metodo para obtener el resumen global por equipo
     *
     * @param idCategoria
     * @param idProyectoProceso
     * @param idProyespec
     * @param idUsuario
     * @return List<InformeEquipoResumenGlobal>
     */
    public List<InformeEquipoResumenGlobal> getDatosEquipoGlobalResumen(String idCategoria, String idProyectoProceso,
                                                                        String idProyespec, String idUsuario) {

        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));

        List<InformeEquipoResumenGlobal> informePlanificacionResumens = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {
            // Query
            String query = " SELECT t1.idequipo, " +
                    " t2.nombreequipo  || ' (' || t2.alias || ')' AS nombreEquipo," +
                    " Sum(t1.plantotal) AS total_plan, " +
                    " t1.idProyectoProceso, t1.idCategoria " +
                    "    FROM   " + TABLE_INFORME_RESUMEN + " AS t1 " +
                    "           LEFT JOIN equipos AS t2 " +
                    "                  ON t1.idequipo = t2.id " +
                    "    WHERE  t1.idcategoria = ? " +
                    "           AND t1.idproyectoproceso = ? " +
                    "           AND t1.idproyespec = ? ";

            // Parametros de la consulta
            String[] args;
            // TextUtils.isEmpty treats both null and "" as no user, and then the query is not
            // restricted by team owner. The user condition is appended before GROUP BY so it stays
            // inside the WHERE clause, and its value goes fourth in args to follow the placeholder
            // order.
            if (TextUtils.isEmpty(idUsuario)) {
                // One result row per team: total_plan sums plantotal over all summary rows of that
                // team, so rows of 40 and 60 give 100. Teams are sorted by the same "name (alias)"
                // text that is returned in column 1.
                query = query + "    GROUP  BY t1.idequipo order by t2.nombreEquipo || ' (' || t2.alias || ')' asc ";
                args = new String[]{String.valueOf(idCategoria), String.valueOf(idProyectoProceso),
                        String.valueOf(idProyespec)};
            } else {
                // The condition is on t2 inside WHERE, so when a user is given, summary rows whose
                // idequipo has no match in equipos are dropped; the unfiltered branch keeps them,
                // with a NULL display name.
                query = query + "           AND t2.idUsuario = ? " +
                        "    GROUP  BY t1.idequipo order by t2.nombreEquipo || ' (' || t2.alias || ')' asc ";
                args = new String[]{String.valueOf(idCategoria), String.valueOf(idProyectoProceso),
                        String.valueOf(idProyespec), idUsuario};
            }

            // Opened only after the SQL and its arguments are final, still inside the try, so an
            // opening failure is logged and reported as null.
            db = admin.getWritableDatabase();
            Log.d(TAG, query);

            // Recogemos el inicio del query
            Long startTime = System.currentTimeMillis();

            cursor = db.rawQuery(query, args);

            // Recogemos el fin del query
            Long stopTime = System.currentTimeMillis();

            // Pintamos el tiempo de ejecucion
            Log.d(TAG, "Query Execute in: " + (stopTime - startTime) + " Miliseconds");

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        // Columns map by position: idequipo, display name, summed plan read as
                        // int, process id and category id. The last two are neither grouped nor
                        // aggregated, but the WHERE fixes each to its bound value, so all rows of
                        // a group agree on them.
                        InformeEquipoResumenGlobal informePlanificacionResumen = new InformeEquipoResumenGlobal(
                                cursor.getString(0),
                                cursor.getString(1),
                                cursor.getInt(2),
                                cursor.getString(3),
                                cursor.getString(4));
                        informePlanificacionResumens.add(informePlanificacionResumen);
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        }

        finally {
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (cursor != null) {
                cursor.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }
        return informePlanificacionResumens;
    }


    /**
     * Metodo para obtener el resumen de un equipo
     *
     * @param idEquipo
     * @param idCategoria
     * @param idProyectoProceso
     * @return InformeEquipoResumenDia
     */
    public InformeEquipoResumenDia getDatosEquipoGlobalResumenDia(String idEquipo, String idCategoria,
                                                                  String idProyectoProceso) {

        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));

        // Returned unchanged when the team has no detail rows, so in that case callers receive a
        // default-constructed object, not null.
        InformeEquipoResumenDia informeResumenDia = new InformeEquipoResumenDia();
        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {
            // Query
            String query = " SELECT t1.idequipo, " +
                    "       Sum(t1.plantotal), " +
                    "       Sum(t1.consolidadototal), " +
                    "       Sum(( t1.consolidadototal - t1.plantotal )) AS diferencia " +
                    " FROM   " + TABLE_INFORME_DETALLE + " AS t1 " +
                    " WHERE  t1.idcategoria = ? " +
                    "       AND t1.idproyectoproceso = ? " +
                    "       AND t1.idequipo = ? " +
                    " GROUP  BY t1.idequipo ";

            db = admin.getWritableDatabase();
            Log.d(TAG, query);

            // Recogemos el inicio del query
            Long startTime = System.currentTimeMillis();

            cursor = db.rawQuery(query, new String[]{String.valueOf(idCategoria), String.valueOf(idProyectoProceso),
                    String.valueOf(idEquipo)});

            // Recogemos el fin del query
            Long stopTime = System.currentTimeMillis();

            // Pintamos el tiempo de ejecucion
            Log.d(TAG, "Query Execute in: " + (stopTime - startTime) + " Miliseconds");

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        // The WHERE fixes idequipo, so the GROUP BY normally yields a single row;
                        // if more came back, the loop keeps the last one.
                        informeResumenDia = new InformeEquipoResumenDia(cursor.getString(0),
                                cursor.getInt(1), cursor.getInt(2), cursor.getInt(3));
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        }

        finally {
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (cursor != null) {
                cursor.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }
        return informeResumenDia;
    }

    /**
     * Metodo para obtener la autocompletar de globalFaldon para resumen.
     *
     * @param idProyectoProceso
     * @return Integer
     */
    public Integer getDatosEquipoGlobalFaldonResumenTotalPlan(String idProyectoProceso) {

        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        // Stays 0 only if the cursor has no first row; an exception replaces it with a null
        // return.
        Integer total = 0;
        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {
            // Query
            String query = " SELECT Sum(t1.plantotal) AS totalPlan " +
                    " FROM   " + TABLE_INFORME_RESUMEN + " AS t1 " +
                    " WHERE  t1.idproyectoproceso = ? ";

            db = admin.getWritableDatabase();
            Log.d(TAG, query);

            // Recogemos el inicio del query
            Long startTime = System.currentTimeMillis();

            cursor = db.rawQuery(query, new String[]{String.valueOf(idProyectoProceso)});

            // Recogemos el fin del query
            Long stopTime = System.currentTimeMillis();

            // Pintamos el tiempo de ejecucion
            Log.d(TAG, "Query Execute in: " + (stopTime - startTime) + " Miliseconds");

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    total = cursor.getInt(0);
                }
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        }

        finally {
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (cursor != null) {
                cursor.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }
        return total;
    }

    /**
     * Metodo para obtener la autocompletar de globalFaldon para resumen.
     *
     * @param idProyectoProceso
     * @return InformeEquipoResumenDiaFaldon
     */
    public InformeEquipoResumenDiaFaldon getDatosEquipoGlobalFaldonResumenTotalHoy(String idProyectoProceso) {

        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        // Returned as is when no detail rows match the process, because the GROUP BY below then
        // produces no row at all.
        InformeEquipoResumenDiaFaldon globalFaldon = new InformeEquipoResumenDiaFaldon();
        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {
            // Query
            String query = " SELECT Sum(t1.plantotal), " +
                    "       Sum(t1.consolidadototal), " +
                    "       Sum(( t1.consolidadototal - t1.plantotal )) AS diferencia " +
                    " FROM   " + TABLE_INFORME_DETALLE + " AS t1 " +
                    " WHERE  t1.idproyectoproceso = ? " +
                    " GROUP  BY t1.idproyectoproceso ";

            db = admin.getWritableDatabase();
            Log.d(TAG, query);

            // Recogemos el inicio del query
            Long startTime = System.currentTimeMillis();

            cursor = db.rawQuery(query, new String[]{String.valueOf(idProyectoProceso)});

            // Recogemos el fin del query
            Long stopTime = System.currentTimeMillis();

            // Pintamos el tiempo de ejecucion
            Log.d(TAG, "Query Execute in: " + (stopTime - startTime) + " Miliseconds");

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // Positions follow the SELECT: plan sum, consolidated sum, difference sum,
                    // each read as int.
                    globalFaldon = new InformeEquipoResumenDiaFaldon(cursor.getInt(0),
                            cursor.getInt(1), cursor.getInt(2));
                }
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        }

        finally {
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (cursor != null) {
                cursor.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }

        return globalFaldon;
    }

    /**
     * Builds a "categoria - proceso - team name" header for one team, matching procesoscategorias
     * by culture, process id, category and idproyespec, and joining teams through their
     * idProyectoProceso.
     */
    public String getLabelTablaEncabezadoCatProEqu(String idCategoria, String idProyectoProceso,
                                                   String idEquipo, String idProyespec, String cultura) {

        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));

        Cursor cursor = null;
        SQLiteDatabase db = null;
        String nombre = "";

        try {
            // Query
            String query = " SELECT DISTINCT(t1.categoria  || ' - '  || t1.proceso || ' - '  || t2.nombreEquipo) as nombre "+
            " FROM   procesoscategorias as t1 " +
            " LEFT JOIN Equipos as t2 on t1.id = t2.idProyectoProceso " +
            " WHERE  t1.cultura = ? AND t1.id = ? " +
            " AND t1.idcategoria = ?" +
            " AND t2.id = ? "+
            " AND t1.idproyespec = ? ";

            db = admin.getWritableDatabase();
            Log.d(TAG, query);

            // Recogemos el inicio del query
            Long startTime = System.currentTimeMillis();

            // Five values bound in placeholder order: cultura, process id (matched against t1.id),
            // category, team id and idproyespec.
            cursor = db.rawQuery(query, new String[]{String.valueOf(cultura), String.valueOf(idProyectoProceso),
                    String.valueOf(idCategoria), String.valueOf(idEquipo), String.valueOf(idProyespec)});

            // Recogemos el fin del query
            Long stopTime = System.currentTimeMillis();

            // Pintamos el tiempo de ejecucion
            Log.d(TAG, "Query Execute in: " + (stopTime - startTime) + " Miliseconds");


            // Only the first row is used; with no match the method returns an empty string, while
            // an exception gives null.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    nombre = cursor.getString(0);
                }
            } else {
                nombre = "";
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        }

        finally {
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (cursor != null) {
                cursor.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }

        return nombre;
    }

    /**
     * Lists the summary rows of one team for a category, process and idproyespec, one object per
     * InformePlanificacionResumen row, ordered chronologically.
     */
    public List<InformeEquipoDetalle> getDatosEquipoDetalle(String idCategoria, String idProyectoProceso,
                                                            String idEquipo, String idProyespec, String idUsuario) {

        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        List<InformeEquipoDetalle> informes = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {
            // Query
            String query = " SELECT t2.nombreequipo, " +
                    "       t1.mes, " +
                    "       t1.anyo, " +
                    "       t1.plantotal, " +
                    "       t1.consolidadototal, " +
                    "       ( t1.consolidadototal - t1.plantotal ) AS diferencia " +
                    " FROM   " + TABLE_INFORME_RESUMEN + " AS t1 " +
                    "        LEFT JOIN equipos AS t2 " +
                    "               ON t1.idequipo = t2.id " +
                    " WHERE  t1.idcategoria = ? " +
                    "        AND t1.idproyectoproceso = ? " +
                    "        AND t1.idequipo = ? " +
                    "        AND t1.idproyespec = ? " +
                    " ORDER  BY t1.anyo ASC, t1.mes ASC ";

            db = admin.getWritableDatabase();
            Log.d(TAG, query);

            // Recogemos el inicio del query
            Long startTime = System.currentTimeMillis();

            cursor = db.rawQuery(query, new String[]{String.valueOf(idCategoria), String.valueOf(idProyectoProceso),
                    String.valueOf(idEquipo), String.valueOf(idProyespec)});

            // Recogemos el fin del query
            Long stopTime = System.currentTimeMillis();

            // Pintamos el tiempo de ejecucion
            Log.d(TAG, "Query Execute in: " + (stopTime - startTime) + " Miliseconds");

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        // Columns map by position: team name (NULL for a team missing from
                        // equipos), month, year, plan, consolidated and difference. The difference
                        // is computed per row, so plan 120 and consolidated 100 give -20.
                        InformeEquipoDetalle informe = new InformeEquipoDetalle(cursor.getString(0),
                                cursor.getInt(1),
                                cursor.getInt(2),
                                cursor.getInt(3),
                                cursor.getInt(4),
                                cursor.getInt(5));

                        informes.add(informe);
                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        }

        finally {
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (cursor != null) {
                cursor.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }
        return informes;
    }

    /**
     * Metodo para obtener la autocompletar de globalFaldon para detalle.
     *
     * @param idCategoria
     * @param idProyectoProceso
     * @param idEquipo
     * @param idProyespec
     * @return InformeEquipoResumenDiaFaldon
     */
    public InformeEquipoResumenDiaFaldon getDatosEquipoFaldon(String idCategoria, String idProyectoProceso,
                                                              String idEquipo, String idProyespec, String idUsuario) {

        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        InformeEquipoResumenDiaFaldon globalFaldon = new InformeEquipoResumenDiaFaldon();
        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {
            // Query
            String query = " SELECT Sum(t1.plantotal)             AS total_plan, " +
                    "       Sum(t1.consolidadototal)                    AS total_consolidado, " +
                    "       Sum(( t1.consolidadototal - t1.plantotal )) AS total_diferencia " +
                    " FROM   " + TABLE_INFORME_RESUMEN + " AS t1 " +
                    "        LEFT JOIN equipos AS t2 " +
                    "               ON t1.idequipo = t2.id " +
                    " WHERE  t1.idcategoria = ? " +
                    "        AND t1.idproyectoproceso = ? " +
                    "        AND t1.idequipo = ? " +
                    "        AND t1.idproyespec = ? " +
                    " GROUP  BY t1.idequipo " +
                    " ORDER  BY t1.anyo ASC, t1.mes ASC ";

            db = admin.getWritableDatabase();
            Log.d(TAG, query);

            // Recogemos el inicio del query
            Long startTime = System.currentTimeMillis();

            cursor = db.rawQuery(query, new String[]{String.valueOf(idCategoria), String.valueOf(idProyectoProceso),
                    String.valueOf(idEquipo), String.valueOf(idProyespec)});

            // Recogemos el fin del query
            Long stopTime = System.currentTimeMillis();

            // Pintamos el tiempo de ejecucion
            Log.d(TAG, "Query Execute in: " + (stopTime - startTime) + " Miliseconds");

            // With no matching rows the GROUP BY returns nothing, so the default object created
            // above is returned instead of null.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    globalFaldon = new InformeEquipoResumenDiaFaldon(cursor.getInt(0),
                            cursor.getInt(1), cursor.getInt(2));
                }
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        }

        finally {
            // The totals are already copied into globalFaldon, so closing the database and cursor
            // here does not affect the returned object.
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if (cursor != null) {
                cursor.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }

        return globalFaldon;
    }
    //</editor-fold>

}

/*
 * Reads and writes subcontractor progress data in the app's local SQLite database
 * "administracion": the processes and subcontractors of a project, the resource types per culture,
 * and the progress rows kept in AvanceSubcontratas. Each public method builds its own
 * AdminSqliteOpenHelper, using the database version parsed from a string resource, and runs one
 * query or write. It closes the database and cursor in its finally block, so no connection is held
 * between calls. Progress rows whose idServidor is null are read as pending, and rows with a value
 * are read as consolidated; the day checks and the calendar methods build on that split. The two
 * calendar methods turn matching dates into colored Event objects, using the shared formatter to
 * parse the date text.
 */
package com.jalritor.workpro.sqlLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.github.sundeepk.compactcalendarview.domain.Event;
import com.jalritor.workpro.R;
import com.jalritor.workpro.pojo.enums.EventosColores;
import com.jalritor.workpro.pojo.subcontrata.AvanceSubcontratasPOST;
import com.jalritor.workpro.pojo.subcontrata.RecursoSubcontrata;
import com.jalritor.workpro.sqlLite.pojo.AvanceSubcontrataSQL;
import com.jalritor.workpro.sqlLite.pojo.SubcontrataSQL;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Queries de la tabla SQLite de Subcontratas
 */
public class SqliteSubcontratasHelper {

    /**
     * Prefix for the log line in borrarAvancesSubcontratasbyDay; "true" or "false" is appended to
     * it.
     */
    public final static String RESULTADO_BORRAR = "Resultado Borrar ";
    /**
     * Log tag used by every method; it is the simple class name.
     */
    private static String TAG = SqliteSubcontratasHelper.class.getSimpleName();
    /**
     * Several queries spell table names inline in lower case, such as avancesubcontratas or
     * procesoscategorias. SQLite table names are case-insensitive, so they refer to the same
     * tables as these constants.
     */
    private static final String TABLE_PROC_CAT = "ProcesosCategorias";
    private static final String TABLE_SELECCION = "AvanceObraSeleccion";
    private static final String TABLE_CONSOLIDACION = "AvanceObraConsolidacion";
    private static final String TABLE_RECURSOS = "RecursosSubcontratas";
    private static final String TABLE_SUB_PP = "SubcontratasProyectoProceso";
    private static final String TABLE_SUB_AVANCES = "AvanceSubcontratas";
    /**
     * Static, so all instances share it. Every method replaces it with a new helper before opening
     * the database, and no method reads a previous value.
     */
    private static AdminSqliteOpenHelper admin;
    /**
     * Used to build the open helper and to read the database version resource; it is not used for
     * anything else here.
     */
    public Context context;
    /**
     * Parses the stored fecha text in both calendar methods. parse reads from the start of the
     * string and ignores trailing text, and it uses the default time zone. A date-time such as
     * "yyyy-MM-dd HH:mm:ss" therefore still parses to local midnight of that day.
     */
    private final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Only stores the context. No database is opened until a method is called.
     */
    public SqliteSubcontratasHelper(Context context) {
        this.context = context;
    }


    /**
     * Método para obtener los procesos de las subcontratas de la BBDD Sqlite
     *
     * @param idProyEspec : identificador del proyecto
     * @param cultura     : identificador de la cultura
     * @return listSubcontrataSQL
     */
    public List<SubcontrataSQL> obtenerProcesosSubcontratas(String idProyEspec, String cultura) {
        Log.d(TAG, "obtenerRecursosSubcontratas");
        SQLiteDatabase db = null;
        Cursor c = null;
        List<SubcontrataSQL> listSubcontrataSQL = new ArrayList<>();
        try {
            // Integer.valueOf throws NumberFormatException if the version resource is not numeric.
            // Here it is inside the try, so the method logs the error and returns an empty list.
            admin = new AdminSqliteOpenHelper(context, "administracion",
                    null,
                    Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            db = admin.getWritableDatabase();

            // The join matches each subcontract row to its process through idproyectoproceso =
            // ProcesosCategorias.id, and both rows must share the requested culture. GROUP BY
            // collapses repeated process/subcontractor pairs into one row, and the result is
            // sorted by the process's orden. Column 5 is categoria, " - ", then proceso; for
            // example, "A" and "B" give "A - B". If either part is NULL, the whole value is NULL.
            String query =
                    " SELECT    t1.idproyectoproceso,           "
                            + "t1.categoria,           "
                            + "t1.proceso,           "
                            + "t1.idsubcontrata,           "
                            + "t1.nombresubcontrata,           "
                            + "t1.categoria || ' - ' || t1.proceso AS 'nombreCatPro',           "
                            + "t2.orden    FROM   " + TABLE_SUB_PP + " AS t1           "
                            + "INNER JOIN procesoscategorias AS t2 ON t1.idproyectoproceso = t2.id    "
                            + "WHERE  t1.cultura = t2.cultura           "
                            + "AND t1.cultura = ?           "
                            + "AND t1.idproyespec = ?    "
                            + "GROUP  BY t1.idproyectoproceso,              "
                            + "t1.categoria,              "
                            + "t1.proceso,              "
                            + "t1.idsubcontrata,              "
                            + "t1.nombresubcontrata    "
                            + "ORDER  BY t2.orden ASC";

            Log.d(TAG, query);
            Long startTime = System.currentTimeMillis();
            // The arguments must follow the placeholder order, culture and then project.
            // String.valueOf of a null String returns the text "null", so a null argument is bound
            // as that text rather than as SQL NULL.
            c = db.rawQuery(query, new String[]{String.valueOf(cultura), String.valueOf(idProyEspec)});
            Long endTime = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: " + (endTime - startTime) + " Miliseconds");

            // Si hay resultados
            if (c.getCount() > 0) {
                // Nos posicionamos
                if (c.moveToFirst()) {
                    do {
                        SubcontrataSQL subcontrataSQL = new SubcontrataSQL();
                        // The cursor is read by position, so these indices must match the SELECT
                        // order: 0 idproyectoproceso, 3 idsubcontrata, 4 nombresubcontrata and 5
                        // nombreCatPro. Columns 1, 2 and 6 are selected but not read.
                        subcontrataSQL.setIdProyectoProceso(c.getString(0));
                        subcontrataSQL.setIdSubcontrata(c.getString(3));
                        subcontrataSQL.setNombreSubcontrata(c.getString(4));
                        subcontrataSQL.setNombreCatProc(c.getString(5));
                        listSubcontrataSQL.add(subcontrataSQL);

                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            // lanzada error, cerramos conexion
            if (db != null) {
                // If reading fails partway through, the catch closes the database and cursor, and
                // the finally block closes them again.
                db.close();
            }
            //cerramos cursor
            if (c != null) {
                c.close();
            }
            Log.e(TAG, e.getMessage());
        } finally {
            // cerramos la conexion
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
            //cerramos cursor
            if (c != null) {
                c.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }
        // After an exception this holds only the rows added before the failure, so a caller cannot
        // tell a partial result from a complete one.
        return listSubcontrataSQL;
    }


    /**
     * Método para obtener los recursos de las subcontratas de la BBDD Sqlite
     *
     * @param cultura : identificador de la cultura
     * @return listRecursoSubcontrata
     */
    public List<RecursoSubcontrata> obtenerRecursosSubcontratas(String cultura) {
        Log.d(TAG, "obtenerRecursosSubcontratas");
        SQLiteDatabase db = null;
        Cursor c = null;
        List<RecursoSubcontrata> listRecursoSubcontrata = new ArrayList<>();
        try {
            admin = new AdminSqliteOpenHelper(context, "administracion",
                    null,
                    Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            db = admin.getWritableDatabase();

            // Returns every resource type, id and description, for one culture. It has no project
            // filter.
            String query =
                    " SELECT   id,           "
                            + "descripcion  "
                            + "FROM   " + TABLE_RECURSOS + "  "
                            + "WHERE  cultura = ?";

            Log.d(TAG, query);
            Long startTime = System.currentTimeMillis();
            c = db.rawQuery(query, new String[]{String.valueOf(cultura)});
            Long endTime = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: " + (endTime - startTime) + " Miliseconds");

            // Si hay resultados
            if (c.getCount() > 0) {
                // Nos posicionamos
                if (c.moveToFirst()) {
                    do {
                        RecursoSubcontrata recursoSubcontrata = new RecursoSubcontrata();
                        // Column 0 is id and column 1 is descripcion, in SELECT order.
                        recursoSubcontrata.setId(c.getString(0));
                        recursoSubcontrata.setDescripcion(c.getString(1));
                        listRecursoSubcontrata.add(recursoSubcontrata);

                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            // lanzada error, cerramos conexion
            if (db != null) {
                db.close();
            }
            //cerramos cursor
            if (c != null) {
                c.close();
            }
            Log.e(TAG, e.getMessage());
        } finally {
            // cerramos la conexion
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
            //cerramos cursor
            if (c != null) {
                c.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }
        return listRecursoSubcontrata;
    }


    /**
     * Método para insertar el avance de las subcontratas en la BBDD de Sqlite
     *
     * @param idProyectoProceso : identificador de la categoria y proceso
     * @param idSubcontrata     : identificador de la subcontrata
     * @param fecha             : fecha
     * @param idTipo            : identificador del recurso
     * @param cantidad          : cantidad
     * @param idUsuario         : identificador del usuario
     * @return true/false
     */
    public boolean insertarAvanceSubcontratas(String idProyectoProceso, String idSubcontrata, String fecha,
                                              String idTipo, String cantidad, String idUsuario) {
        Log.d(TAG, "insertarAvanceSubcontratas");
        SQLiteDatabase db = null;
        try {
            admin = new AdminSqliteOpenHelper(context, "administracion",
                    null,
                    Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            db = admin.getWritableDatabase();
            // The keys must match the AvanceSubcontratas column names. idServidor and
            // fechaModificacion are not put here, so a new row takes those columns' defaults.
            // Every value, including cantidad, is stored as the String passed in.
            ContentValues values = new ContentValues();
            values.put("idProyectoProceso", idProyectoProceso);
            values.put("idSubcontrata", idSubcontrata);
            values.put("fecha", fecha);
            values.put("idTipo", idTipo);
            values.put("cantidad", cantidad);
            values.put("idUsuario", idUsuario);

            // Insertara un registro y generará un ID.
            Long idRegistroInsertado = db.insert(TABLE_SUB_AVANCES, null, values);
            Log.d(TAG, "Insert");

            // Indicamos si se creo comentario con id entero, -1 si error
            if (idRegistroInsertado == null ||
                    idRegistroInsertado == -1) {
                Log.e(TAG, "No se ha Insertado Comentario");
                Log.d(TAG, "Resultado Insertar Comentario => false");
                return false;
            } else {
                Log.d(TAG, "Insertado Comentario con ID: " + idRegistroInsertado.toString());
                Log.d(TAG, "Resultado Insertar Comentario => true");
                return true;
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            // cerramos la conexion
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
        }
        // Reached only when an exception was thrown before either return in the try block; for
        // example, a bad version resource or a database that cannot be opened.
        return false;
    }


    /**
     * Método para obtener los avances de las subcontratas de la BBDD Sqlite
     * para consolidar
     *
     * @param fecha     : fecha indicada
     * @param cultura   : cultura
     * @param idProyEspec : identificador del proyecto
     * @return listAvanceSubcontratasPOST
     */
    public List<AvanceSubcontratasPOST> obtenerAvanceSubcontratasPorConsolidarbyDay(String fecha, String cultura,
                                                                                    String idProyEspec) {
        Log.d(TAG, "obtenerAvanceSubcontratasPorConsolidarbyDay");
        SQLiteDatabase db = null;
        Cursor c = null;
        List<AvanceSubcontratasPOST> listAvanceSubcontratasPOST = new ArrayList<>();
        try {
            admin = new AdminSqliteOpenHelper(context, "administracion",
                    null,
                    Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            db = admin.getWritableDatabase();

            // Selects pending rows (idServidor IS NULL) for one day, project and culture. The
            // WHERE conditions on t2 and t3 discard rows that found no match, so the LEFT JOINs
            // act as inner joins. A row whose idtipo has no resource in that culture, or whose
            // process has no ProcesosCategorias row, is left out. DISTINCT removes copies that the
            // joins produce when several joined rows share the same id.
            String query = " SELECT DISTINCT t1.*, "
                    + "t2.descripcion "
                    + "      FROM   " + TABLE_SUB_AVANCES + " AS t1 "
                    + " LEFT JOIN " + TABLE_RECURSOS + " AS t2 ON t1.idtipo = t2.id "
                    + " LEFT JOIN " + TABLE_PROC_CAT + " as t3 on t1.idProyectoProceso = t3.id "
                    + " WHERE  t3.idproyespec = ? "
                    + "      AND t1.fecha = ? "
                    + "      AND t2.cultura = ? "
                    + "      AND t1.idServidor is null";

            Log.d(TAG, query);
            Long startTime = System.currentTimeMillis();
            // Argument order is project, date, culture, matching the placeholders in the WHERE
            // clause.
            c = db.rawQuery(query, new String[]{String.valueOf(idProyEspec), String.valueOf(fecha),
                    String.valueOf(cultura)});
            Long endTime = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: " + (endTime - startTime) + " Miliseconds");

            // Si hay resultados
            if (c.getCount() > 0) {
                // Nos posicionamos
                if (c.moveToFirst()) {
                    do {
                        AvanceSubcontratasPOST avanceSubcontratasPOST = new AvanceSubcontratasPOST();
                        // t1.* is read by the table's physical column order, so 0 is the local row
                        // id, sent as the Android-side id, and 1 to 6 follow the table's column
                        // order. Reordering the table's columns would shift every value.
                        avanceSubcontratasPOST.setIdAppAndroid(c.getString(0));
                        avanceSubcontratasPOST.setIdProyectoProceso(c.getString(1));
                        avanceSubcontratasPOST.setIdSubcontrata(c.getString(2));
                        avanceSubcontratasPOST.setFecha(c.getString(3));
                        avanceSubcontratasPOST.setIdTipo(c.getString(4));
                        avanceSubcontratasPOST.setCantidad(c.getString(5));
                        // The user stored when the row was inserted is sent as the uploading user.
                        avanceSubcontratasPOST.setIdUsuarioSubida(c.getString(6));
                        listAvanceSubcontratasPOST.add(avanceSubcontratasPOST);

                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            // lanzada error, cerramos conexion
            if (db != null) {
                db.close();
            }
            //cerramos cursor
            if (c != null) {
                c.close();
            }
            Log.e(TAG, e.getMessage());
        } finally {
            // cerramos la conexion
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
            //cerramos cursor
            if (c != null) {
                c.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }
        return listAvanceSubcontratasPOST;
    }

    /**
     * Método para obtener los avances de las subcontratas de la BBDD Sqlite limitando la consulta por
     * fecha, proceso y subcontrata
     *
     * @param fecha                   : fecha indicada
     * @param cultura                 : cultura
     * @param idProyectoProceso       : identificador de la categoria y proceso
     * @param idSubcontrata           : identifcador de la subcontrata
     * @param idProyEspec : identificador del proyecto
     * @return listAvanceSubcontrataSQL
     */
    public List<AvanceSubcontrataSQL> obtenerAvanceSubcontratasbyDaySubContractProcess(String fecha, String cultura
            , String idProyectoProceso, String idSubcontrata, String idProyEspec) {
        Log.d(TAG, "obtenerAvanceSubcontratasbyDaySubContractProcess");
        SQLiteDatabase db = null;
        Cursor c = null;
        List<AvanceSubcontrataSQL> listAvanceSubcontrataSQL = new ArrayList<>();
        try {
            admin = new AdminSqliteOpenHelper(context, "administracion",
                    null,
                    Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            db = admin.getWritableDatabase();

            // Unlike the pending query, this one has no idServidor filter, so it returns both sent
            // and unsent rows for the given day, culture, process, subcontractor and project. The
            // joins again act as inner joins because of the WHERE conditions on t2 and t3. SQLite
            // accepts the whitespace in "t2. cultura" and the tab characters.
            String query = " SELECT DISTINCT t1.*, "
                    + "t2.descripcion  FROM   " + TABLE_SUB_AVANCES + " AS t1 "
                    + "        LEFT JOIN " + TABLE_RECURSOS + " AS t2 ON t1.idtipo = t2.id "
                    + "\t\t LEFT JOIN " + TABLE_PROC_CAT + " as t3 on t1.idProyectoProceso = t3.id "
                    + " WHERE  t1.fecha = ? "
                    + "        AND t2. cultura = ? "
                    + "        AND t1.idproyectoproceso = ? "
                    + "        AND t1.idsubcontrata = ? "
                    + "\t\t AND t3.idproyespec = ? ";

            Log.d(TAG, query);
            Long startTime = System.currentTimeMillis();
            // Argument order is date, culture, process, subcontractor and project, matching the
            // order of the placeholders.
            c = db.rawQuery(query, new String[]{String.valueOf(fecha), String.valueOf(cultura),
                    String.valueOf(idProyectoProceso), String.valueOf(idSubcontrata), String.valueOf(idProyEspec)});
            Long endTime = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: " + (endTime - startTime) + " Miliseconds");

            // Si hay resultados
            if (c.getCount() > 0) {
                // Nos posicionamos
                if (c.moveToFirst()) {
                    do {
                        AvanceSubcontrataSQL avanceSubcontrataSQL = new AvanceSubcontrataSQL();
                        // The indices assume AvanceSubcontratas has nine columns, 0 to 8, in this
                        // order: id, idProyectoProceso, idSubcontrata, fecha, idTipo, cantidad,
                        // idUsuario, idServidor and fechaModificacion. With that layout, index 9
                        // is the joined t2.descripcion.
                        avanceSubcontrataSQL.setIdProyectoProceso(c.getString(1));
                        avanceSubcontrataSQL.setIdSubcontrata(c.getString(2));
                        avanceSubcontrataSQL.setFecha(c.getString(3));
                        avanceSubcontrataSQL.setIdTipo(c.getString(4));
                        avanceSubcontrataSQL.setDescripcionTipo(c.getString(9));
                        avanceSubcontrataSQL.setCantidad(c.getString(5));
                        avanceSubcontrataSQL.setIdUsuario(c.getString(6));
                        // A non-null value here marks the row as already sent, which the
                        // consolidation checks in this class rely on.
                        avanceSubcontrataSQL.setIdServidor(c.getString(7));
                        avanceSubcontrataSQL.setFechaModificacion(c.getString(8));
                        listAvanceSubcontrataSQL.add(avanceSubcontrataSQL);

                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            // lanzada error, cerramos conexion
            if (db != null) {
                db.close();
            }
            //cerramos cursor
            if (c != null) {
                c.close();
            }
            Log.e(TAG, e.getMessage());
        } finally {
            // cerramos la conexion
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
            //cerramos cursor
            if (c != null) {
                c.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }
        return listAvanceSubcontrataSQL;
    }


    /**
     * Método para borrar los avances de las subcontratas en la BBDD de Sqlite
     *
     * @param idProyectoProceso : identificador de la categoria y proceso
     * @param idSubcontrata     : identifcador de la subcontrata
     * @param fecha             : fecha indicada
     * @return true/false
     */
    public boolean borrarAvancesSubcontratasbyDay(String idProyectoProceso
            , String idSubcontrata, String fecha) {
        Log.d(TAG, "borrarAvancesSubcontratasbyDay");
        SQLiteDatabase db = null;
        try {
            admin = new AdminSqliteOpenHelper(context, "administracion",
                    null,
                    Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            db = admin.getWritableDatabase();

            StringBuilder where = new StringBuilder();
            String[] whereArgs;

            // Sin proceso y subcontrata se borran todos los avances del dia
            if (idProyectoProceso == null || idSubcontrata == null
                    || fecha == null) {
                where.append(" fecha = ? ");
                whereArgs = new String[]{String.valueOf(fecha)};
            } else {
                where.append(" idProyectoProceso = ? " +
                        "AND idSubcontrata = ? " +
                        "AND fecha = ? ");
                whereArgs = new String[]{idProyectoProceso, idSubcontrata, fecha};
            }

            // Borra los registros que cumplan la condicion
            long registrosAfectados = db.delete(TABLE_SUB_AVANCES,
                    where.toString(),
                    whereArgs);

            if (registrosAfectados > 0) {
                Log.d(TAG, "Delete");
                Log.d(TAG, RESULTADO_BORRAR + "true");
                return true;
            } else {
                Log.d(TAG, RESULTADO_BORRAR + "false");
                return false;
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            Log.d(TAG, RESULTADO_BORRAR + "false");
        } finally {
            // cerramos la conexion
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
        }
        return false;
    }


    /**
     * Método para obtener si el dia indicado esta consolidado
     *
     * @param fecha     : fecha
     * @param cultura   : cultura
     * @param idProyEspec : identificador del proyecto
     * @return true/false
     */
    public boolean diaConsolidadoAvanceSubcontrata(String fecha, String cultura, String idProyEspec) {
        Log.d(TAG, "diaConsolidadoAvanceSubcontrata");
        SQLiteDatabase db = null;
        Cursor c = null;
        boolean diaConsolidado = false;
        try {
            admin = new AdminSqliteOpenHelper(context, "administracion",
                    null,
                    Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            db = admin.getWritableDatabase();

            // Looks for any sent row of the project on the given day. The cultura column is
            // unqualified, so it must exist in only one of the two joined tables; if it were in
            // both, SQLite would reject it as ambiguous and the method would log the error and
            // return false. The WHERE condition on t2 makes the LEFT JOIN act as an inner join.
            String query = "SELECT t1.* FROM   avancesubcontratas as t1 "
                    + "LEFT JOIN " + TABLE_PROC_CAT + " as t2 on t1.idProyectoProceso = t2.id"
                    + " WHERE  t2.idproyespec = ? "
                    + "         AND t1.fecha = ? "
                    + "         AND t1.idServidor is not null "
                    + "         AND cultura = ?";

            Log.d(TAG, query);
            Long startTime = System.currentTimeMillis();
            c = db.rawQuery(query, new String[]{String.valueOf(idProyEspec), String.valueOf(fecha),
                    String.valueOf(cultura)});
            Long endTime = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: " + (endTime - startTime) + " Miliseconds");

            // Si hay resultados
            if (c.getCount() > 0) {
                // Only the row count matters; the selected columns are never read.
                diaConsolidado = true;
            }
        } catch (Exception e) {
            // lanzada error, cerramos conexion
            if (db != null) {
                db.close();
            }
            //cerramos cursor
            if (c != null) {
                c.close();
            }
            Log.e(TAG, e.getMessage());
        } finally {
            // cerramos la conexion
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
            //cerramos cursor
            if (c != null) {
                c.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }
        return diaConsolidado;
    }


    /**
     * Metodo para obtener el ultimo dia con fecha en la que se ha
     * consolidado el avance del servidor
     *
     * @param idProyEspec : identificador del proyecto
     * @return fecha
     */
    public String ultimoDiaConsolidadoServidor(String idProyEspec) {
        Log.d(TAG, "ultimoDiaConsolidadoServidor");
        SQLiteDatabase db = null;
        Cursor c = null;
        String fecha = null;
        try {
            admin = new AdminSqliteOpenHelper(context, "administracion",
                    null,
                    Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            db = admin.getWritableDatabase();

            // Datetime normalizes each fechamodificacion to "YYYY-MM-DD HH:MM:SS" text, so MAX
            // compares these values chronologically as strings. Values Datetime cannot parse
            // become NULL, and MAX ignores them. Only sent rows of the project are considered.
            String query = "SELECT Max(Datetime(t1.fechamodificacion)) AS fecha "
                    + "FROM   avancesubcontratas as t1 "
                    + "left join " + TABLE_PROC_CAT + " as t2 on t1.idProyectoProceso = t2.id "
                    + "WHERE  t2.idproyespec = ? "
                    + " AND  t1.idservidor IS NOT NULL";

            Log.d(TAG, query);
            Long startTime = System.currentTimeMillis();
            c = db.rawQuery(query, new String[]{String.valueOf(idProyEspec)});
            Long endTime = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: " + (endTime - startTime) + " Miliseconds");

            // Si hay resultados
            if (c.getCount() > 0) {
                // Nos posicionamos
                if (c.moveToFirst()) {
                    // An aggregate without GROUP BY yields exactly one row. When no rows match,
                    // that row holds NULL, so the method returns null, the same result as an
                    // exception.
                    fecha = c.getString(0);
                }
            }
        } catch (Exception e) {
            // lanzada error, cerramos conexion
            if (db != null) {
                db.close();
            }
            //cerramos cursor
            if (c != null) {
                c.close();
            }
            Log.e(TAG, e.getMessage());
        } finally {
            // cerramos la conexion
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
            //cerramos cursor
            if (c != null) {
                c.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }
        return fecha;
    }


    /**
     * Metodo para buscar si existe un idServidor en TABLE_SUB_AVANCES
     *
     * @param idServidor : id servidor
     * @return conID
     */
    public Boolean existeIdservidor(String idServidor) {
        SQLiteDatabase db;
        Cursor c;
        // The database is opened outside the try block. A bad version resource or an open failure
        // therefore propagates to the caller instead of producing the null result below.
        admin = new AdminSqliteOpenHelper(context, "administracion",
                null,
                Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        db = admin.getWritableDatabase();
        // Three-state result: true when the id exists, false when it does not, and null when the
        // query threw an exception.
        Boolean conID = false;
        c = null;
        try {
            String query = " SELECT idServidor " +
                    "   FROM " + TABLE_SUB_AVANCES + "   " +
                    "WHERE idServidor = ?";
            Log.d(TAG, query);
            Long startTime = System.currentTimeMillis();
            c = db.rawQuery(query, new String[]{String.valueOf(idServidor)});
            Long endTime = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: " + (endTime - startTime) + " Miliseconds");

            // Si hay resultados
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    // Only the first matching row is checked. Its text value, as returned by the
                    // cursor, is compared with the argument, so a value stored in a different text
                    // form would not count as a match.
                    if (idServidor.equals(c.getString(0))) {
                        Log.d(TAG, " existe id servidor " + idServidor + " - " + c.getString(0) +
                                " debe hacer update");
                        conID = true;
                    }
                }
            } else {
                Log.d(TAG, " No existe id servidor " + idServidor + " debe hacer insert");
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            // null lets the caller tell a failed lookup apart from "not found".
            conID = null;
        } finally {
            // cerramos la conexion
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
            //cerramos cursor
            if (c != null) {
                c.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }
        return conID;

    }


    /**
     * Metodo para obtener los eventos del avance de subcontratas de la tabla TABLE_SUB_AVANCES
     * para obtener la consolidación
     *
     * @param idUsuario : identificador del usuario
     * @param idProyEspec : identificador del proyecto
     * @return listEvents
     */
    public List<Event> obtenerEventosCalendarioConsolidacionAvanceObra(String idUsuario, String idProyEspec) {
        SQLiteDatabase db;
        Cursor c;
        // Opened outside the try block, so a failure here propagates to the caller instead of
        // returning null.
        admin = new AdminSqliteOpenHelper(context, "administracion",
                null,
                Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        db = admin.getWritableDatabase();
        c = null;
        List<Event> listEvents = new ArrayList<>();
        try {

            // The first branch yields dates that have sent rows, tagged 'true', and the second
            // yields dates with unsent rows, tagged 'false', for one user and project. UNION
            // removes only identical rows. A day with one sent and one unsent row therefore
            // appears twice, once with each flag, and produces two events. The WHERE conditions on
            // t2 and t4 make the LEFT JOINs act as inner joins.
            String query = " SELECT DISTINCT(t1.fecha), "
                    + "'true' AS consolidado "
                    + " FROM avancesubcontratas AS t1 "
                    + " LEFT JOIN " + TABLE_PROC_CAT + " AS t2 ON t1.idProyectoProceso = t2.id " +
                    " WHERE t1.idusuario = ? " +
                    "   AND t1.idservidor IS NOT NULL " +
                    "   AND t2.idproyespec = ? " +
                    " UNION " +
                    " SELECT DISTINCT(t3.fecha), "
                    + " 'false' AS consolidado "
                    + " FROM avancesubcontratas AS t3 "
                    + " LEFT JOIN " + TABLE_PROC_CAT + " AS t4 ON t3.idProyectoProceso = t4.id " +
                    " WHERE t3.idusuario = ? " +
                    "   AND t3.idservidor IS NULL " +
                    "   AND t4.idproyespec = ? ";

            Log.d(TAG, query);
            Long startTime = System.currentTimeMillis();
            // The user and project are bound twice, once for each UNION branch, in placeholder
            // order.
            c = db.rawQuery(query, new String[]{String.valueOf(idUsuario), String.valueOf(idProyEspec),
                    String.valueOf(idUsuario), String.valueOf(idProyEspec)});
            Long endTime = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: " + (endTime - startTime) + " Miliseconds");

            // Si hay resultados
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        // A fecha that does not start with yyyy-MM-dd throws ParseException, and a
                        // NULL fecha throws NullPointerException. Either one sends control to the
                        // catch, which discards the whole list and returns null.
                        Date date = formatter.parse(c.getString(0));
                        Long millis = date.getTime();

                        String consolidado = c.getString(1);
                        // Only the literal 'true' from the first branch gives the CONSOLIDADO
                        // color. Every other value falls to PENDIENTE_CONSOLIDAR.
                        if (!TextUtils.isEmpty(consolidado) && consolidado.equals("true")) {
                            listEvents.add(new Event(Color.parseColor(EventosColores.CONSOLIDADO.getColor().toLowerCase()), millis));
                        } else {
                            // PENDIENTE_CONSOLIDAR hasta hacer consolidacion
                            listEvents.add(new Event(Color.parseColor(EventosColores.PENDIENTE_CONSOLIDAR.getColor().toLowerCase()), millis));
                        }
                    } while (c.moveToNext());

                }
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            // Returning null here, rather than an empty list, signals an error; the finally block
            // still closes the database and cursor.
            return null;
        } finally {
            // cerramos la conexion
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
            //cerramos cursor
            if (c != null) {
                c.close();
                Log.d(TAG, "Cursor Cerrado");
            }

        }
        return listEvents;

    }


    /**
     * Metodo para obtener los eventos de consolidación del avance de obra de todos los usuarios,
     * excluyendo los dias con avance de subcontratas consolidado
     *
     * @param idProyEspec : identificador del proyecto
     * @return listEvents
     */
    public List<Event> obtenerEventosCalendarioConsolidacionAllUsers(String idProyEspec) {
        SQLiteDatabase db;
        Cursor c;
        // Opened outside the try block, like the other calendar method, so an open failure
        // propagates to the caller.
        admin = new AdminSqliteOpenHelper(context, "administracion",
                null,
                Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        db = admin.getWritableDatabase();
        c = null;
        List<Event> listEvents = new ArrayList<>();
        try {
            // The inner query merges AvanceObraSeleccion rows, whose idservidor is always NULL,
            // with AvanceObraConsolidacion rows, whose idservidor becomes the text 'CONID' only
            // when the server id is set. The outer filter drops every date that has a sent row in
            // AvanceSubcontratas for one of this project's processes. Because that is a NOT IN over
            // a subquery, a single such row with a NULL fecha makes the whole result empty. SQLite
            // reads "idservidor not null" as IS NOT NULL.
            String query =
                    "SELECT DISTINCT ( fecha ), tabla, idservidor " +
                            "FROM   (SELECT idproyespec, " +
                            "               idusuario, " +
                            "               fecha, " +
                            "               NULL        AS idservidor, " +
                            "               'Seleccion' AS tabla " +
                            "        FROM   " + TABLE_SELECCION + " " +
                            "       WHERE  idproyespec = ? " +
                            "        UNION " +
                            "        SELECT idproyespec, " +
                            "               idusuario, " +
                            "               fecha, " +
                            "               CASE " +
                            "                    WHEN idservidor NOT NULL " +
                            "                    THEN 'CONID' " +
                            "                  END idservidor , " +
                            "               'Consolidado' AS tabla " +
                            "        FROM   " + TABLE_CONSOLIDACION + " " +
                            "       WHERE  idproyespec = ? " +
                            "        ORDER  BY fecha ASC)  where fecha not in (select t5.fecha from AvanceSubcontratas as t5 " +
                            "inner join " + TABLE_PROC_CAT + " as t6 on t5.idProyectoProceso = t6.id " +
                            "where t5.idservidor not null and t6.idproyespec = ?)";

            Log.d(TAG, query);
            Long startTime = System.currentTimeMillis();
            // The project is bound three times: once for the Seleccion branch, once for the
            // Consolidacion branch, and once for the NOT IN subquery.
            c = db.rawQuery(query, new String[]{String.valueOf(idProyEspec), String.valueOf(idProyEspec), String.valueOf(idProyEspec)});
            Long endTime = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: " + (endTime - startTime) + " Miliseconds");

            // Si hay resultados
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        // DISTINCT applies to the whole row of fecha, tabla and idservidor, so the
                        // same date can come back once per table or once per idservidor state.
                        // Only rows with "Consolidado" and a non-null marker produce an event. For
                        // example, a date present in Seleccion, in Consolidacion without an id,
                        // and in Consolidacion with an id returns three rows but only one event.
                        // Dates from several users collapse into one row because idusuario is not
                        // selected in the outer query.
                        if (c.getString(1).equals("Seleccion")) {
                            // No se muestra nada
                        } else if (c.getString(1).equals("Consolidado")
                                && c.getString(2) == null) {
                            // No se muestra nada
                        } else if (c.getString(1).equals("Consolidado") &&
                                c.getString(2) != null) {
                            // Date parsing fails for the same inputs as in the other calendar
                            // method, and any failure returns null for the whole call.
                            Date date = formatter.parse(c.getString(0));
                            Long millis = date.getTime();

                            listEvents.add(new Event(Color.parseColor(EventosColores.CONSOLIDADO_BLANCO.getColor().toLowerCase()), millis));

                        }
                    } while (c.moveToNext());
                }
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        } finally {
            // cerramos la conexion
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
            //cerramos cursor
            if (c != null) {
                c.close();
                Log.d(TAG, "Cursor Cerrado");
            }

        }
        return listEvents;

    }

    /**
     * Metodo para consultar si un dia esta consolidado unicamente en el avance de obra
     *
     * @param idProyEspec : identificador del proyecto
     * @param fecha     : fecha
     * @return true/false
     */
    public boolean obtenerConsolidacionDia(String idProyEspec, String fecha) {

        SQLiteDatabase db;
        Cursor c;
        boolean consolidado = false;
        // Opened outside the try block. Inside it, an exception leaves the result false, so a
        // failed query reads as "not consolidated".
        admin = new AdminSqliteOpenHelper(context, "administracion",
                null,
                Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        db = admin.getWritableDatabase();
        c = null;
        try {

            // Checks AvanceObraConsolidacion, not the subcontractor table, for a row of this
            // project and date whose idservidor is set. SQLite reads NOT NULL here as IS NOT NULL.
            String query = " SELECT _id " +
                    "FROM   avanceobraconsolidacion " +
                    "WHERE  idproyespec = ? " +
                    "AND    fecha = ? " +
                    "AND    idservidor NOT NULL";

            Log.d(TAG, query);
            Long startTime = System.currentTimeMillis();
            c = db.rawQuery(query, new String[]{String.valueOf(idProyEspec), String.valueOf(fecha)});
            Long endTime = System.currentTimeMillis();
            Log.d(TAG, "Query Execute in: " + (endTime - startTime) + " Miliseconds");

            // Si hay resultados
            if (c.getCount() > 0) {
                // Only the first matching row is examined. A null or empty _id leaves the result
                // false even though a row matched.
                if (c.moveToFirst()) {
                    String idConsolidacion = c.getString(0);
                    if (!TextUtils.isEmpty(idConsolidacion)) {
                        consolidado = true;
                        Log.d(TAG, "[Atencion] Dia consolidado");
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            // cerramos la conexion
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
            //cerramos cursor
            if (c != null) {
                c.close();
                Log.d(TAG, "Cursor Cerrado");
            }

        }
        return consolidado;

    }


}

/*
 * Reads rows of the ProcesosCategorias table in the local SQLite database "administracion" and
 * turns them into spinner entries, single id, quantity or dependency strings, or a yes/no flag.
 * Each public method builds a new AdminSqliteOpenHelper, opens the database, runs one
 * parameterized query, copies what it needs out of the cursor and closes the database and the
 * cursor in finally. Because nothing stays open between calls, the methods need no call order. The
 * only state they share is the context passed to the constructor and the static admin field, which
 * every call replaces. Several queries keep only rows whose id appears as idproyectoproceso in
 * Equipos for the user, either as idusuario or as idusuariodelegado.
 */
package com.jalritor.workpro.sqlLite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalritor.workpro.R;
import com.jalritor.workpro.utils.SpinnerObject;

import java.util.ArrayList;
import java.util.List;

public class SqliteProcesosCategoriasHelper {

    private static final String TAG = SqliteProcesosCategoriasHelper.class.getSimpleName();

    /**
     * Used to build the database helper and to resolve the placeholder labels, so it must not be
     * null before any query method runs.
     */
    public Context context;
    /**
     * Static, so all instances share it. Each method assigns a new helper here before opening the
     * database.
     */
    private static AdminSqliteOpenHelper admin;
    private static final String TABLE = "ProcesosCategorias";

    /**
     * Only stores the context. No database work happens until a query method is called.
     */
    public SqliteProcesosCategoriasHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns the processes the user is assigned to in the project, directly or as delegate, in
     * order of orden. Each entry carries idproceso, the label "categoria - proceso", idcategoria,
     * the row id and ElementosTipos.contieneMapa. It returns a one-entry list when nothing
     * matches, and null on any failure.
     */
    public List<SpinnerObject> getProcesosCategoriasLabelsByUserid(String idUsuario, String idproyecto, String cultura) {
        // The version comes from a string resource through Integer.valueOf. This runs before the
        // try, so a non-numeric value throws NumberFormatException to the caller instead of making
        // the method return null. The same holds in every method below.
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        List<SpinnerObject> mList = new ArrayList<>();

        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            // The inner join drops any ProcesosCategorias row whose idET has no ElementosTipos
            // row. DISTINCT applies to all five selected columns together.
            String selectQuery =
                    " SELECT DISTINCT t1.idproceso, t1.categoria || ' - ' || t1.proceso AS 'nombreCompleto', t1.idcategoria, t1.id " +
                            ", t2.contieneMapa " +
                            " FROM   ProcesosCategorias as t1 " +
                            " INNER JOIN ElementosTipos as t2 on t1.idET = t2.id " +
                            " WHERE  t1.id IN (SELECT idproyectoproceso " +
                            "               FROM   equipos " +
                            "               WHERE  ( idusuario = ? OR idusuariodelegado = ? )" +
                            "                       AND idproyespec = ?) " +
                            "        AND t1.idproyespec = ? " +
                            "        AND t1.cultura = ? " +
                            " ORDER  BY t1.orden ASC ";

            db = admin.getWritableDatabase();
            Log.d(TAG, selectQuery);
            Long tStart = System.currentTimeMillis();

            // The arguments follow the placeholder order: the user twice (idusuario, then
            // idusuariodelegado), the project twice (in the Equipos subquery, then in the outer
            // filter), and then the culture. For example, user "7", project "3" and culture "es"
            // bind as 7, 7, 3, 3, es.
            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(idUsuario), String.valueOf(idUsuario),
                    String.valueOf(idproyecto), String.valueOf(idproyecto), String.valueOf(cultura)});

            Log.d(TAG, "Query Execute in: " + (System.currentTimeMillis() - tStart) + " Miliseconds");

            // getCount is checked first so the else branch can add the placeholder. moveToFirst
            // then positions the cursor on the first row for the do-while loop.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        // The column indexes 0 to 4 follow the SELECT order, so the fourth
                        // SpinnerObject field receives the ProcesosCategorias row id and the fifth
                        // receives contieneMapa.
                        mList.add(new SpinnerObject(cursor.getString(0),
                                cursor.getString(1),
                                cursor.getString(2),
                                cursor.getString(3),
                                cursor.getString(4)));
                    } while (cursor.moveToNext());
                }
            } else {
                // The id "-1" marks the "no activities" placeholder here. The category and process
                // lists below use "-1" for "all" and "0" for "none", so callers must read the id
                // together with the list that returned it.
                mList.add(new SpinnerObject("-1", context.getString(R.string.no_tiene_actividades), "", "", ""));
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            // A failure at any step discards the entries collected so far. Callers must handle
            // null as well as the placeholder list.
            return null;
        } finally {
            // Finally also runs after the return inside the try or catch, so the database and
            // cursor are closed on every path that reached the try.
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
            if (cursor != null) {
                cursor.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }

        return mList;
    }

    /**
     * Finds the row id for a project, process and category. The culture is fixed to 'es' in the
     * SQL, so the result does not depend on the caller's language. It returns "" when no row
     * matches, the first row's id when several match, and null on failure.
     */
    public String getIdProceso(String idproyecto, String idproceso, String idcategoria) {
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));

        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            String selectQuery = "SELECT id " +
                    "FROM ProcesosCategorias " +
                    "WHERE idproyespec = ? " +
                    "       AND idProceso = ? " +
                    "       AND cultura = 'es'" +
                    "       AND idCategoria = ?";

            db = admin.getWritableDatabase();
            Log.d(TAG, selectQuery);
            Long tStart = System.currentTimeMillis();

            // Binds project, process and category in that order, matching idproyespec, idProceso
            // and idCategoria.
            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(idproyecto),
                    String.valueOf(idproceso), String.valueOf(idcategoria)});

            Log.d(TAG, "Query Execute in: " + (System.currentTimeMillis() - tStart) + " Miliseconds");

            String idprocesoproyecto = "";

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    idprocesoproyecto = cursor.getString(0);
                }
            }

            return idprocesoproyecto;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        } finally {
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
            if (cursor != null) {
                cursor.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }
    }

    /**
     * Returns the cantidad column, read as text, for one row that is identified by project and row
     * id (the same id that getIdProceso returns and that the first method puts in the fourth
     * SpinnerObject field). It returns "" when there is no such row and null on failure.
     */
    public String getCantidadByIdProyectoProceso(String idproyecto, String idproyectoproceso) {
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));

        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            String selectQuery = " SELECT cantidad FROM ProcesosCategorias " +
                    "WHERE idproyespec = ? " +
                    "       AND id = ? ";

            db = admin.getWritableDatabase();
            Log.d(TAG, selectQuery);
            Long tStart = System.currentTimeMillis();

            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(idproyecto), String.valueOf(idproyectoproceso)});

            Log.d(TAG, "Query Execute in: " + (System.currentTimeMillis() - tStart) + " Miliseconds");

            String cantidadString = "";

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    cantidadString = cursor.getString(0);
                }
            }

            return cantidadString;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        } finally {
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
            if (cursor != null) {
                cursor.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }
    }

    /**
     * Uses the same filter as getIdProceso, also fixed to culture 'es', but returns the
     * dependencia column instead of id. It returns "" when no row matches and null on failure.
     */
    public String getIdProcesoDependiente(String idproyecto, String idproceso, String idcategoria) {
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));

        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            String selectQuery = "SELECT dependencia " +
                    "FROM ProcesosCategorias " +
                    "WHERE idproyespec = ? " +
                    "       AND idProceso = ? " +
                    "       AND cultura = 'es'" +
                    "       AND idCategoria = ?";

            db = admin.getWritableDatabase();
            Log.d(TAG, selectQuery);
            Long tStart = System.currentTimeMillis();

            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(idproyecto),
                    String.valueOf(idproceso), String.valueOf(idcategoria)});

            Log.d(TAG, "Query Execute in: " + (System.currentTimeMillis() - tStart) + " Miliseconds");

            String idprocesoproyectoDependiente = "";

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    idprocesoproyectoDependiente = cursor.getString(0);
                }
            }

            return idprocesoproyectoDependiente;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        } finally {
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
            if (cursor != null) {
                cursor.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }
    }

    /**
     * Builds the category spinner for a project and culture. Each entry holds idCategoria and
     * categoria, with the other three fields empty.
     */
    public List<SpinnerObject> getCategoriasLabelsByidProyecto(String idProyecto, String culture) {
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        List<SpinnerObject> mList = new ArrayList<>();

        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            // The parentheses do not limit DISTINCT to idCategoria. It removes duplicate
            // (idCategoria, categoria) pairs, so one category id with two different names yields
            // two entries.
            String selectQuery = "SELECT DISTINCT(idCategoria), categoria " +
                    "FROM ProcesosCategorias " +
                    " WHERE idproyespec = ? " +
                    " AND cultura = ? " +
                    " ORDER BY orden ASC";

            db = admin.getWritableDatabase();
            Log.d(TAG, selectQuery);
            Long tStart = System.currentTimeMillis();

            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(idProyecto), String.valueOf(culture)});

            Log.d(TAG, "Query Execute in: " + (System.currentTimeMillis() - tStart) + " Miliseconds");

            if (cursor.getCount() > 0) {
                // The "all" entry with id "-1" is added before the loop, so it is always at
                // position 0 whenever at least one category exists.
                mList.add(new SpinnerObject("-1", context.getString(R.string.todas), "", "", ""));
                if (cursor.moveToFirst()) {
                    do {
                        mList.add(new SpinnerObject(cursor.getString(0), cursor.getString(1), "", "", ""));
                    } while (cursor.moveToNext());
                }
            } else {
                // With no rows the list holds only the "0" "no category" entry and has no "all"
                // entry.
                mList.add(new SpinnerObject("0", context.getString(R.string.no_categoria), "", "", ""));
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        } finally {
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
            if (cursor != null) {
                cursor.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }

        return mList;
    }

    /**
     * Works like getCategoriasLabelsByidProyecto but keeps only categories that have a process
     * assigned to the user or delegate.
     */
    public List<SpinnerObject> getCategoriasLabelsByidProyectoAndIdUsuario(String idProyecto, String culture, String IdUsuario) {
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        List<SpinnerObject> mList = new ArrayList<>();

        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            // The Equipos subquery matches on the user only. The project restriction comes from
            // the outer idproyespec filter.
            String selectQuery = "SELECT DISTINCT(idCategoria), categoria " +
                    "FROM ProcesosCategorias " +
                    " WHERE idproyespec = ? " +
                    " AND cultura = ? " +
                    " AND id IN (SELECT idProyectoProceso FROM Equipos WHERE idUsuario = ? OR idUsuarioDelegado = ?) " +
                    " ORDER BY orden ASC";

            db = admin.getWritableDatabase();
            Log.d(TAG, selectQuery);
            Long tStart = System.currentTimeMillis();

            // The arguments bind as project, culture, user and user, in that order, to
            // idproyespec, cultura, idUsuario and idUsuarioDelegado.
            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(idProyecto), String.valueOf(culture),
                    String.valueOf(IdUsuario), String.valueOf(IdUsuario)});

            Log.d(TAG, "Query Execute in: " + (System.currentTimeMillis() - tStart) + " Miliseconds");

            if (cursor.getCount() > 0) {
                mList.add(new SpinnerObject("-1", context.getString(R.string.todas), "", "", ""));
                if (cursor.moveToFirst()) {
                    do {
                        mList.add(new SpinnerObject(cursor.getString(0), cursor.getString(1), "", "", ""));
                    } while (cursor.moveToNext());
                }
            } else {
                mList.add(new SpinnerObject("0", context.getString(R.string.no_categoria), "", "", ""));
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        } finally {
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
            if (cursor != null) {
                cursor.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }

        return mList;
    }

    /**
     * Builds the process spinner for one category of a project. Each entry holds idProceso,
     * proceso and the row id in the third field. The list starts with a "-1" "all" entry, or holds
     * a single "0" entry when there are no rows.
     */
    public List<SpinnerObject> getProcesosLabelsByidCategoria(String idCategoria, String idProyecto, String culture) {
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        List<SpinnerObject> mList = new ArrayList<>();

        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            String selectQuery = "SELECT DISTINCT(idProceso), proceso ,id  " +
                    "FROM ProcesosCategorias " +
                    " WHERE idCategoria = ? AND idproyespec = ? " +
                    " AND cultura = ? " +
                    " ORDER BY orden ASC";

            db = admin.getWritableDatabase();
            Log.d(TAG, selectQuery);
            Long tStart = System.currentTimeMillis();

            // The argument order is category, project, culture, matching the WHERE clause from
            // left to right.
            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(idCategoria), String.valueOf(idProyecto),
                    String.valueOf(culture)});

            Log.d(TAG, "Query Execute in: " + (System.currentTimeMillis() - tStart) + " Miliseconds");

            if (cursor.getCount() > 0) {
                mList.add(new SpinnerObject("-1", context.getString(R.string.todos), "", "", ""));
                if (cursor.moveToFirst()) {
                    do {
                        // The row id goes in the third SpinnerObject field here, while the first
                        // method puts it in the fourth.
                        mList.add(new SpinnerObject(cursor.getString(0), cursor.getString(1), cursor.getString(2), "", ""));
                    } while (cursor.moveToNext());
                }
            } else {
                mList.add(new SpinnerObject("0", context.getString(R.string.no_actividades), "", "", ""));
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        } finally {
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
            if (cursor != null) {
                cursor.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }

        return mList;
    }

    /**
     * Works like getProcesosLabelsByidCategoria but keeps only processes whose row id the user
     * holds in Equipos, directly or as delegate.
     */
    public List<SpinnerObject> getProcesosLabelsByidCategoriaAndIdUsuario(String idCategoria, String idProyecto, String culture, String idUsuario) {
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        List<SpinnerObject> mList = new ArrayList<>();

        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            String selectQuery = "SELECT DISTINCT(idProceso), proceso ,id  " +
                    "FROM ProcesosCategorias " +
                    " WHERE idCategoria = ? AND idproyespec = ? " +
                    " AND cultura = ? " +
                    " AND id IN (SELECT idProyectoProceso FROM Equipos WHERE idUsuario = ? OR idUsuarioDelegado = ?) " +
                    " ORDER BY orden ASC";

            db = admin.getWritableDatabase();
            Log.d(TAG, selectQuery);
            Long tStart = System.currentTimeMillis();

            // There are five arguments: category, project and culture, followed by the user twice
            // for the idUsuario OR idUsuarioDelegado test.
            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(idCategoria), String.valueOf(idProyecto),
                    String.valueOf(culture), String.valueOf(idUsuario), String.valueOf(idUsuario)});

            Log.d(TAG, "Query Execute in: " + (System.currentTimeMillis() - tStart) + " Miliseconds");

            if (cursor.getCount() > 0) {
                mList.add(new SpinnerObject("-1", context.getString(R.string.todos), "", "", ""));
                if (cursor.moveToFirst()) {
                    do {
                        mList.add(new SpinnerObject(cursor.getString(0), cursor.getString(1), cursor.getString(2), "", ""));
                    } while (cursor.moveToNext());
                }
            } else {
                mList.add(new SpinnerObject("0", context.getString(R.string.no_actividades), "", "", ""));
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        } finally {
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
            if (cursor != null) {
                cursor.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }

        return mList;
    }

    /**
     * Returns the id of the project's row with the highest orden in the culture. On error it
     * returns "" rather than null, unlike the other lookups.
     */
    public String getprocesoFinalByOrden(String idProyecto, String cultura) {
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));

        SQLiteDatabase db = null;
        Cursor cursor = null;
        // Starts as "" and is overwritten only when the cursor can move to its single aggregate
        // row.
        String idproceso = "";

        try {
            // In SQLite, a bare column next to max() takes its value from the row that holds the
            // maximum. So id belongs to the highest-orden row of the culture. If there is no row,
            // the aggregate still returns one row with a NULL id.
            String selectQuery = " SELECT id, max(orden) as orden " +
                    " FROM ProcesosCategorias " +
                    " WHERE idproyespec = ? AND cultura = ?  LIMIT 1 ";

            db = admin.getWritableDatabase();
            Log.d(TAG, selectQuery);
            Long tStart = System.currentTimeMillis();

            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(idProyecto), String.valueOf(cultura)});

            Log.d(TAG, "Query Execute in: " + (System.currentTimeMillis() - tStart) + " Miliseconds");

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // Column 0 is the id that SQLite takes from the row with the maximum orden.
                    // The max(orden) column is read but not used.
                    idproceso = cursor.getString(0);
                }
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return "";
        } finally {
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
            if (cursor != null) {
                cursor.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }

        return idproceso;
    }

    /**
     * Returns true when any process assigned to the user in the project and culture has an element
     * type whose contieneMapa equals the text 'true'. In every other case it returns false.
     */
    public Boolean avanceConMapa(String idProyecto, String cultura, String idUsuario) {
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        Boolean avanceConMapa = false;

        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            // CASE WHEN EXISTS always yields exactly one row holding 1 or 0. The comparison is
            // with the string 'true', so a stored value such as 1 or 'TRUE' does not count as
            // having a map.
            String selectQuery = "SELECT CASE " +
                    "WHEN EXISTS(SELECT t2.contieneMapa " +
                    "FROM   ProcesosCategorias as t1  " +
                    "INNER JOIN ElementosTipos as t2 on t1.idET = t2.id " +
                    "WHERE  t1.id IN (SELECT idproyectoproceso " +
                    "               FROM   equipos " +
                    "               WHERE  ( idusuario = ? OR idusuariodelegado = ?  ) AND idproyespec = ? ) " +
                    "        AND t1.idproyespec = ? " +
                    "        AND t1.cultura = ? " +
                    "\t   AND t2.contieneMapa = 'true') THEN 1 " +
                    "\t  ELSE 0 " +
                    "\t  END 'Resultado' ";

            db = admin.getWritableDatabase();
            Log.d(TAG, selectQuery);
            Long tStart = System.currentTimeMillis();

            // The binding order matches the first method: user, user, project for the subquery,
            // project for the outer filter, then culture.
            cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(idUsuario), String.valueOf(idUsuario),
                    String.valueOf(idProyecto), String.valueOf(idProyecto), String.valueOf(cultura)});

            Log.d(TAG, "Query Execute in: " + (System.currentTimeMillis() - tStart) + " Miliseconds");

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // This inner try keeps a failure to read the value local. It logs and leaves
                    // the flag false rather than reaching the outer catch.
                    try {
                        int intPositivo = cursor.getInt(0);
                        // Only the value 1 sets the flag, and the query's ELSE branch yields 0.
                        if (intPositivo == 1) {
                            avanceConMapa = true;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "ERROR Resultado avanceConMapa");
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            // The flag is set only after the query succeeds, so this error path returns false.
            return avanceConMapa;
        } finally {
            if (db != null) {
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
            if (cursor != null) {
                cursor.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }

        return avanceConMapa;
    }
}

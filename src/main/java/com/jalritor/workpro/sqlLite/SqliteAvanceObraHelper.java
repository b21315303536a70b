/*
 * Stores and reads work-progress selections in the local SQLite table AvanceObraSeleccion, and
 * looks up the data that progress forms and spinners need. Each public method builds its own
 * AdminSqliteOpenHelper for the "administracion" database, with the version read from a string
 * resource. It opens a writable database, runs one query or write, and closes the database and
 * cursor in finally. Any exception becomes false, 0, null or a partly filled list. Writes are
 * keyed on seven columns (project spec, category, process, project-process, user, team, tracker):
 * grabaAvanceObra inserts only when no row has that key, and uptadeAvanceObra rewrites a row only
 * when exactly one has it. The private insertarAvance and updateAvanceObra reuse the caller's open
 * database, so they must run inside the caller's try, before its finally closes it.
 */
package com.jalritor.workpro.sqlLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalritor.workpro.R;
import com.jalritor.workpro.sqlLite.pojo.EditarNoMecanica;
import com.jalritor.workpro.sqlLite.pojo.ElementosSeleccion;
import com.jalritor.workpro.sqlLite.pojo.FormularioAvance;
import com.jalritor.workpro.utils.Constantes;
import com.jalritor.workpro.utils.SpinnerObject;

import java.util.ArrayList;
import java.util.List;

public class SqliteAvanceObraHelper {

    /**
     * Tag for every log line written by this class.
     */
    private String TAG = SqliteAvanceObraHelper.class.getSimpleName();

    /**
     * Table used by every insert, update and delete; the SELECT strings spell the table name
     * inline instead.
     */
    private static final String TABLE = "AvanceObraSeleccion";

    /**
     * Prefix for delete-result logs, followed by the outcome, e.g. "Resultado Borrar true".
     */
    public static final String RESULTADO_BORRAR="Resultado Borrar ";

    /**
     * Used to build the database helper and to read the version and label string resources.
     */
    public Context context;

    /**
     * Replaced at the start of each public method and used only within that call; nothing else
     * reads it.
     */
    private AdminSqliteOpenHelper admin;


    public SqliteAvanceObraHelper(Context context) {
        this.context = context;
    }

    /**
     * Inserts a progress row only if no row already has the same seven key values. Returns true
     * only when the insert succeeds. It returns false when a matching row already exists, so a
     * second call with the same keys adds nothing, and also on any exception. Unlike the update
     * path, a null idSecuencial is bound through String.valueOf here, so the lookup searches for
     * the text "null", while insertarAvance stores the tracker default.
     */
    public boolean grabaAvanceObra(String idSecuencial, String idProyEspec, String idCategoria, String idProceso, String idProyectoProceso, String idUsuario, String idEquipo, String fecha, String subCampo, String idElementoProyecto, String cantidad, String puntoMedio){

        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean hecho = false;

        try {

            // Integer.valueOf throws if the version resource is not numeric; the catch turns that
            // into false.
            admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            db = admin.getWritableDatabase();

            String query = "SELECT * FROM AvanceObraSeleccion WHERE idproyespec = ?  AND idCategoria = ? AND idProceso = ? AND idProyectoProceso = ? AND idUsuario =  ? AND idEquipo = ?  AND idTracker = ?";
            Log.d(TAG, query);

            Long tsLong = System.currentTimeMillis();
            // The seven arguments follow the order of the placeholders, with the tracker id last
            // to match idTracker.
            cursor = db.rawQuery(query, new String[]{String.valueOf(idProyEspec), String.valueOf(idCategoria), String.valueOf(idProceso), String.valueOf(idProyectoProceso), String.valueOf(idUsuario), String.valueOf(idEquipo), String.valueOf(idSecuencial)});
            Long tsLong2 = System.currentTimeMillis();

            Log.d(TAG, "Query Execute in: " + Long.toString(tsLong2 - tsLong) + " Miliseconds");


            // getCount of zero means the key is free; any existing match, even several, skips the
            // insert and leaves hecho false.
            if (cursor.getCount() == 0) {
                // The open db is handed over, so the insert runs on this connection before finally
                // closes it.
                hecho = insertarAvance(idSecuencial, idProyEspec, idCategoria, idProceso, idProyectoProceso, idUsuario, idEquipo, fecha, db, subCampo, idElementoProyecto, cantidad, puntoMedio);

            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            hecho = false;
        } finally {
            if (null != db){
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if(cursor != null) {
                cursor.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }

        return hecho;
    }

    /**
     * Finds the single row matching the seven keys and rewrites its columns through
     * updateAvanceObra by its _id. Returns false when zero or several rows match, when nothing
     * changes, or on exception. puntoMedio is not a parameter and updateAvanceObra does not write
     * it, so the stored value is kept.
     */
    public boolean uptadeAvanceObra(String idSecuencial, String idProyEspec, String idCategoria, String idProceso, String idProyectoProceso, String idUsuario, String idEquipo, String fecha, String subCampo, String idElementoProyecto, String cantidad) {

        SQLiteDatabase db = null;
        Cursor cursor = null;
        boolean hecho = false;


        try {

            admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            db = admin.getWritableDatabase();

            // Placeholder, always replaced by the matched row's _id before it is used.
            String id = "_";

            // The null tracker gets the same default that insertarAvance stores, so rows inserted
            // without a tracker can still be found here.
            if (idSecuencial == null){
                idSecuencial = Constantes.IDTRACKER_DEFAULT_VALUE;
            }

            String query = "SELECT * FROM AvanceObraSeleccion  WHERE idproyespec = ?  AND idCategoria = ?  AND idProceso = ?  AND idProyectoProceso = ?  AND idUsuario =  ?  AND idEquipo = ? AND idTracker = ?";

            Log.d(TAG, query);

            Long tsLong = System.currentTimeMillis();
            // idSecuencial is bound directly because it can no longer be null at this point.
            cursor = db.rawQuery(query, new String[]{String.valueOf(idProyEspec), String.valueOf(idCategoria), String.valueOf(idProceso), String.valueOf(idProyectoProceso), String.valueOf(idUsuario), String.valueOf(idEquipo), idSecuencial});
            Long tsLong2 = System.currentTimeMillis();

            Log.d(TAG, "Query Execute in: " + Long.toString(tsLong2 - tsLong) + " Miliseconds");


            // Requires exactly one match. For example, two rows sharing the key give a count of 2,
            // so nothing is updated and the method returns false.
            if (cursor.getCount() == 1 && cursor.moveToFirst()) {
                id = cursor.getString(cursor.getColumnIndex("_id"));
                // Passes the raw idSecuencial together with the found _id; the update is limited
                // to that one row.
                hecho = updateAvanceObra(idSecuencial,idProyEspec, idCategoria, idProceso, idProyectoProceso, idUsuario, idEquipo, fecha, db, subCampo, idElementoProyecto, cantidad, id);

            }



        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            hecho = false;
        } finally {
            if (null != db){
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if(cursor != null) {
                cursor.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }

        return hecho;
    }

    /**
     * Counts the rows for six keys plus a date, ignoring the tracker, for example how many
     * selections a user and team saved for one process on one day. Returns 0 when there are none
     * and also when the query fails.
     */
    public Integer obtenerSeleccionadosbyDateCategoryProcess(String idProyEspec, String idCategoria, String idProceso, String idProyectoProceso, String fecha, String idUsuario, String idEquipo){

        Cursor cursor = null;
        Integer resultado = 0;
        SQLiteDatabase db = null;

        try {
            admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            db = admin.getWritableDatabase();

            // COUNT(*) always yields exactly one row, so its column 0 holds the count, which may
            // be 0.
            String query = "SELECT COUNT(*) FROM AvanceObraSeleccion WHERE idproyespec = ?  AND idCategoria = ? AND idProceso = ? AND idProyectoProceso = ? AND idUsuario =  ? AND idEquipo = ? AND fecha = ? ";
            Log.d(TAG, query);

            Long tsLong = System.currentTimeMillis();
            cursor = db.rawQuery(query, new String[]{String.valueOf(idProyEspec), String.valueOf(idCategoria), String.valueOf(idProceso), String.valueOf(idProyectoProceso), String.valueOf(idUsuario), String.valueOf(idEquipo), String.valueOf(fecha)});
            Long tsLong2 = System.currentTimeMillis();

            Log.d(TAG, "Query Execute in: " + Long.toString(tsLong2 - tsLong) + " Miliseconds");

            // Because the count query returns one row, this branch runs whenever the query
            // succeeds; resultado stays 0 only when an exception is caught.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                resultado = cursor.getInt(0);
            }

        } catch (Exception e) {
                // The exception is logged only; the initial 0 is returned, so a failure looks the
                // same as an empty result.
                Log.e(TAG, e.getMessage());
        } finally {
            if (null != db){
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if(cursor != null) {
                cursor.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }

        return resultado;
    }

    /**
     * Deletes every row matching the seven keys and returns true if at least one was removed. Zero
     * deletions and exceptions both give false. A null idSecuencial is bound as the text "null",
     * not as the tracker default.
     */
    public boolean borrarAvanceObra(String idSecuencial, String idProyEspec, String idCategoria, String idProceso, String idProyectoProceso, String idUsuario, String idEquipo) {

        SQLiteDatabase db = null;
        boolean rc =false;


        try {
            admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            db = admin.getWritableDatabase();

            // db.delete returns the number of rows removed; no cursor is opened, so finally only
            // closes the database.
            int res = db.delete(TABLE, "idproyespec = ? AND idCategoria = ? AND idProceso = ? AND idProyectoProceso = ? AND idUsuario =  ? AND idEquipo = ? AND idTracker = ?", new String[]{String.valueOf(idProyEspec), String.valueOf(idCategoria), String.valueOf(idProceso), String.valueOf(idProyectoProceso), String.valueOf(idUsuario), String.valueOf(idEquipo), String.valueOf(idSecuencial)});
            if (res > 0) {
                Log.d(TAG, "Delete");
                Log.d(TAG, RESULTADO_BORRAR+true);
                rc = true;
            } else {
                Log.d(TAG, RESULTADO_BORRAR+false);
                rc = false;
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            Log.d(TAG, RESULTADO_BORRAR+false);
            rc = false;
        } finally {
            if (null != db){
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
        }

        return rc;
    }

    /**
     * Deletes every row for the six non-tracker keys on one date, whatever their tracker, so one
     * call can clear several selections of a day. Returns true when at least one row was removed.
     */
    public boolean borrarAvanceObrabyFecha(String fecha, String idProyEspec, String idCategoria, String idProceso, String idProyectoProceso, String idUsuario, String idEquipo) {

        SQLiteDatabase db = null;
        boolean rc =false;


        try {
            admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            db = admin.getWritableDatabase();

            // Same filter as borrarAvanceObra, except that fecha takes the place of idTracker as
            // the seventh condition.
            int res = db.delete(TABLE, "idproyespec = ? AND idCategoria = ? AND idProceso = ? AND idProyectoProceso = ? AND idUsuario =  ? AND idEquipo = ? AND fecha = ?", new String[]{String.valueOf(idProyEspec), String.valueOf(idCategoria), String.valueOf(idProceso), String.valueOf(idProyectoProceso), String.valueOf(idUsuario), String.valueOf(idEquipo), String.valueOf(fecha)});
            if (res > 0) {
                Log.d(TAG, "Delete");
                Log.d(TAG, RESULTADO_BORRAR+true);
                rc = true;
            } else {
                Log.d(TAG, RESULTADO_BORRAR+false);
                rc = false;
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            Log.d(TAG, RESULTADO_BORRAR+false);
            rc = false;
        } finally {
            if (null != db){
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
        }

        return rc;
    }

    /**
     * Builds the header data of a progress form for one team. It joins the team row in EQUIPOS to
     * its process-category row in PROCESOSCATEGORIAS for the requested culture. If nothing
     * matches, it returns an empty FormularioAvance rather than null; it returns null only when an
     * exception occurs.
     */
    public FormularioAvance detalleFormularioAvance(String idEquipo, String idioma){

        SQLiteDatabase db = null;
        Cursor cursor = null;
        FormularioAvance formularioAvance = new FormularioAvance();

        try {

            admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            db = admin.getWritableDatabase();

            // The label joins name and alias, e.g. nombreequipo "Grua" and alias "G1" give "Grua
            // (G1) " with a trailing space. nombreCompleto joins category and process as "Cat -
            // Proc". Column positions 0 to 9 match the setters below.
            String query = " SELECT T1.id         AS 'idEquipo',         T1.nombreequipo || ' (' || alias || ') '       AS 'nombreLabelEquipo',         T2.categoria || ' - ' || T2.proceso AS 'nombreCompleto',         T1.idproyectoproceso,         T1.idproceso,         T1.idcategoria,         T1.idusuario,         T2.idet,         T2.ideu,         T2.avancecompleto  FROM   EQUIPOS AS T1         INNER JOIN PROCESOSCATEGORIAS AS T2 ON T1.idproyectoproceso = T2.id  WHERE  T1.id = ?         AND T2.cultura = ?";

            Log.d(TAG, query);

            Long tsLong = System.currentTimeMillis();
            cursor = db.rawQuery(query, new String[]{String.valueOf(idEquipo), String.valueOf(idioma)});
            Long tsLong2 = System.currentTimeMillis();

            Log.d(TAG, "Query Execute in: " + Long.toString(tsLong2 - tsLong) + " Miliseconds");

            // Only the first row is read; any further rows for the same team and culture are
            // ignored.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                formularioAvance.setIdEquipo(cursor.getString(0));
                formularioAvance.setNombreLabelEquipo(cursor.getString(1));
                formularioAvance.setNombreCompleto(cursor.getString(2));
                formularioAvance.setIdProyectoProceso(cursor.getString(3));
                formularioAvance.setIdProceso(cursor.getString(4));
                formularioAvance.setIdCategoria(cursor.getString(5));
                formularioAvance.setIdUsuario(cursor.getString(6));
                formularioAvance.setIdET(cursor.getString(7));
                formularioAvance.setIdEU(cursor.getString(8));
                formularioAvance.setAvanceCompleto(cursor.getString(9));
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            // Returning from catch still runs finally, so the database and cursor are closed
            // before null reaches the caller.
            return null;
        } finally {
            if (null != db){
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if(cursor != null) {
                cursor.close();
                Log.d(TAG, "Cursor Cerrado");
            }

        }

        return formularioAvance;
    }

    /**
     * Returns the spinner entries for one element type in one team's project, each with its unit
     * and unit type. Index 0 always holds the "select an element" placeholder with id "-1". The
     * list holds only that placeholder when nothing matches, and the method returns null on
     * exception.
     */
    public List<SpinnerObject> listadoElementosTiposEquipo(String idEquipo, String cultura, String idProyEspec, String idElementoTipo) {

        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<SpinnerObject> listSpinnerObjects = new ArrayList<>();

        try {
            admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            db = admin.getWritableDatabase();


            // Join path: element to project, project to team through idproyespec, element to its
            // type, team to its process-category, and the category's idEU to the unit type.
            // DISTINCT removes duplicate rows the joins can produce, and the label reads "name -
            // code".
            String query = " SELECT DISTINCT t1.id, t1.nombre || ' - ' || t1.codigo as 'elemento', t1.idElementoTipo, t6.unidad, t6.tipo  FROM   elementosproyectos AS t1         INNER JOIN proyectos AS t2 ON t2.id = t1.idproyecto         INNER JOIN equipos AS t3 ON t2.idproyespec = t3.idproyespec  " +
                    "\t   INNER JOIN ElementosTipos as t4 on t4.id = t1.idElementoTipo  " +
                    "\t   INNER JOIN ProcesosCategorias as t5 on t5.id = t3.idProyectoProceso  " +
                    "\t   INNER JOIN UnidadesTipos as t6 on t6.id = t5.idEU  WHERE  t2.cultura = ?  " +
                    "\t   AND t4.cultura = ?  " +
                    "\t   AND t5.cultura = ?  " +
                    "\t   AND t6.cultura = ?         " +
                    "AND t2.idproyespec = ?         " +
                    "AND t3.id = ?         " +
                    "AND t1.idelementotipo = ? ";

            Log.d(TAG, query);

            Long tsLong = System.currentTimeMillis();
            // cultura is bound four times for t2, t4, t5 and t6, followed by project spec, team
            // and element type, in the order of the placeholders.
            cursor = db.rawQuery(query, new String[]{String.valueOf(cultura), String.valueOf(cultura), String.valueOf(cultura), String.valueOf(cultura), String.valueOf(idProyEspec), String.valueOf(idEquipo), String.valueOf(idElementoTipo)});
            Long tsLong2 = System.currentTimeMillis();

            Log.d(TAG, "Query Execute in: " + Long.toString(tsLong2 - tsLong) + " Miliseconds");


            // Added before the rows are read, so the placeholder stays first even when the query
            // returns nothing.
            listSpinnerObjects.add(new SpinnerObject("-1", context.getString(R.string.seleccione_un_elemento), "", "", ""));


            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    // Columns map to id, label, element type, unit and unit type, in the order the
                    // SELECT lists them.
                    listSpinnerObjects.add(new SpinnerObject(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        } finally {
            if (null != db){
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if(cursor != null) {
                cursor.close();
                Log.d(TAG, "Cursor Cerrado");
            }

        }

        return listSpinnerObjects;
    }

    /**
     * Returns the first saved selection for a team and date, with the element name taken from
     * elementosproyectos. Selections whose idelementoproyecto has no matching element row are
     * dropped by the inner join. Returns null when nothing matches or on exception.
     */
    public EditarNoMecanica obtenerSeleccionadosbyDateAndIdEquipo(String idEquipo, String fecha){

        Cursor cursor = null;
        EditarNoMecanica  resultado = null;
        SQLiteDatabase db = null;

        try {
            admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            db = admin.getWritableDatabase();

            String query = " SELECT t1.idequipo,         t1.cantidad,         t1.idelementoproyecto,         t1.fecha,         t2.nombre  FROM   avanceobraseleccion AS t1         INNER JOIN elementosproyectos AS t2 ON t1.idelementoproyecto = t2.id  WHERE  t1.idequipo = ? AND t1.fecha = ? ";
            Log.d(TAG, query);

            Long tsLong = System.currentTimeMillis();
            cursor = db.rawQuery(query, new String[]{String.valueOf(idEquipo), String.valueOf(fecha)});
            Long tsLong2 = System.currentTimeMillis();

            Log.d(TAG, "Query Execute in: " + Long.toString(tsLong2 - tsLong) + " Miliseconds");

            // Only the first matching row is used; resultado stays null otherwise.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    resultado = new EditarNoMecanica();
                    resultado.setIdequipo(cursor.getString(0));
                    resultado.setCantidad(cursor.getString(1));
                    resultado.setIdelementoproyecto(cursor.getString(2));
                    resultado.setFecha(cursor.getString(3));
                    resultado.setNombre(cursor.getString(4));
            }

        } catch (Exception e) {
            // The error is logged and null is returned, the same value as for no match.
            Log.e(TAG, e.getMessage());
        } finally {
            if (null != db){
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if(cursor != null) {
                cursor.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }

        return resultado;
    }
    /**
     * Same lookup as obtenerSeleccionadosbyDateAndIdEquipo, further restricted to one project
     * element, so it shows whether that element already has a selection for the team on that date.
     */
    public EditarNoMecanica obtenerSeleccionadosbyDateAndIdEquipoAndIdElemento(String idEquipo, String fecha, String idElementoProyecto){

        Cursor cursor = null;
        EditarNoMecanica  resultado = null;
        SQLiteDatabase db = null;

        try {
            admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            db = admin.getWritableDatabase();

            String query = " SELECT t1.idequipo,         t1.cantidad,         t1.idelementoproyecto,         t1.fecha,         t2.nombre  FROM   avanceobraseleccion AS t1         INNER JOIN elementosproyectos AS t2 ON t1.idelementoproyecto = t2.id  WHERE  t1.idequipo = ? AND t1.fecha = ? AND t1.idelementoproyecto = ? ";
            Log.d(TAG, query);

            Long tsLong = System.currentTimeMillis();
            // Bound in the order team, date, element, matching the three placeholders.
            cursor = db.rawQuery(query, new String[]{String.valueOf(idEquipo), String.valueOf(fecha), String.valueOf(idElementoProyecto)});
            Long tsLong2 = System.currentTimeMillis();

            Log.d(TAG, "Query Execute in: " + Long.toString(tsLong2 - tsLong) + " Miliseconds");

            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                resultado = new EditarNoMecanica();
                resultado.setIdequipo(cursor.getString(0));
                resultado.setCantidad(cursor.getString(1));
                resultado.setIdelementoproyecto(cursor.getString(2));
                resultado.setFecha(cursor.getString(3));
                resultado.setNombre(cursor.getString(4));
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (null != db){
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if(cursor != null) {
                cursor.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }

        return resultado;
    }

    /**
     * Lists every saved selection of a team on a date with its quantity, element name and row _id.
     * idBBDD carries the _id that identifies the row. Returns an empty list when nothing matches;
     * on exception it returns whatever was collected before the failure.
     */
    public List<ElementosSeleccion> obtenerListaSeleccionadosbyDateAndIdEquipo(String idEquipo, String fecha) {

        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<ElementosSeleccion> listElementosSeleccion = new ArrayList<>();

        try {
            admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            db = admin.getWritableDatabase();

            // _id is column 5 and becomes idBBDD; the team, element id and date in columns 0, 2
            // and 3 are selected but not copied.
            String query = " SELECT t1.idequipo,         t1.cantidad,         t1.idelementoproyecto,         t1.fecha,         t2.nombre,         t1._id  FROM   avanceobraseleccion AS t1         INNER JOIN elementosproyectos AS t2 ON t1.idelementoproyecto = t2.id  WHERE  t1.idequipo = ?         AND t1.fecha = ? ";

            Log.d(TAG, query);

            Long tsLong = System.currentTimeMillis();
            cursor = db.rawQuery(query, new String[]{String.valueOf(idEquipo), String.valueOf(fecha)});
            Long tsLong2 = System.currentTimeMillis();

            Log.d(TAG, "Query Execute in: " + Long.toString(tsLong2 - tsLong) + " Miliseconds");

            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    ElementosSeleccion  elementosSeleccion = new ElementosSeleccion();
                    elementosSeleccion.setCantidad(cursor.getString(1));
                    elementosSeleccion.setElemento(cursor.getString(4));
                    elementosSeleccion.setIdBBDD(cursor.getString(5));

                    listElementosSeleccion.add(elementosSeleccion);
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            // No return in this catch, so a partly filled list can reach the caller.
            Log.e(TAG, e.getMessage());
        } finally {
            if (null != db){
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }

            if(cursor != null) {
                cursor.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }

        return listElementosSeleccion;
    }

    /**
     * Builds and inserts one AvanceObraSeleccion row on the caller's open connection and does not
     * close it. A null tracker, quantity or element id is replaced by the matching Constantes
     * default. fecha, subCampo and puntoMedio are stored as given.
     */
    private boolean insertarAvance(String idSecuencial, String idProyEspec, String idCategoria, String idProceso, String idProyectoProceso, String idUsuario, String idEquipo, String fecha, SQLiteDatabase db, String subCampo, String idElementoProyecto, String cantidad, String puntoMedio) {

        ContentValues registro = new ContentValues();
        registro.put("idproyespec", idProyEspec);
        registro.put("idCategoria", idCategoria);
        registro.put("idProceso", idProceso);
        registro.put("idProyectoProceso", idProyectoProceso);
        registro.put("idUsuario", idUsuario);
        registro.put("idEquipo", idEquipo);

        if (idSecuencial == null){
            idSecuencial = Constantes.IDTRACKER_DEFAULT_VALUE;
        }

        registro.put("idTracker", idSecuencial);

        if (cantidad == null){
            cantidad = Constantes.CANTIDAD_DEFAULT_VALUE;
        }

        registro.put("cantidad", cantidad);

        if (idElementoProyecto == null){
            idElementoProyecto = Constantes.IDELEMENTOPROYECTO_DEFAULT_VALUE;
        }
        registro.put("idElementoProyecto", idElementoProyecto);

        registro.put("fecha", fecha);
        registro.put("subcampo", subCampo);
        registro.put("puntoMedio", puntoMedio);

        // db.insert returns the new row id or -1 on failure.
        Long valorResultante = Long.valueOf(0);
        boolean rc = false;

        try{
            valorResultante = db.insert(TABLE, null, registro);

        } catch (SQLiteConstraintException ex){
            Log.e(TAG, "No se ha Insertado constraint\n" + ex.getMessage());
        }

        // Any value other than -1 counts as a successful insert.
        if (valorResultante != -1) {
            Log.d(TAG, "Insertado con ID: " + valorResultante.toString());
            rc = true;
        } else {
            Log.e(TAG, "No se ha Insertado");
            rc = false;
        }
        Log.d(TAG, "Resultado Insertar " + rc);
        return rc;
    }


    /**
     * Writes all key and data columns except puntoMedio onto the row whose _id was found by
     * uptadeAvanceObra, using the caller's open connection. It applies the same null defaults as
     * insertarAvance, so an insert and an update with the same input store the same values.
     */
    private boolean updateAvanceObra(String idSecuencial, String idProyEspec, String idCategoria, String idProceso, String idProyectoProceso, String idUsuario, String idEquipo, String fecha, SQLiteDatabase db, String subCampo, String idElementoProyecto, String cantidad, String id) {

        ContentValues registro = new ContentValues();
        registro.put("idproyespec", idProyEspec);
        registro.put("idCategoria", idCategoria);
        registro.put("idProceso", idProceso);
        registro.put("idProyectoProceso", idProyectoProceso);
        registro.put("idUsuario", idUsuario);
        registro.put("idEquipo", idEquipo);

        if (idSecuencial == null){
            idSecuencial = Constantes.IDTRACKER_DEFAULT_VALUE;
        }

        registro.put("idTracker", idSecuencial);

        if (cantidad == null){
            cantidad = Constantes.CANTIDAD_DEFAULT_VALUE;
        }

        registro.put("cantidad", cantidad);

        if (idElementoProyecto == null){
            idElementoProyecto = Constantes.IDELEMENTOPROYECTO_DEFAULT_VALUE;
        }
        registro.put("idElementoProyecto", idElementoProyecto);
        registro.put("fecha", fecha);
        registro.put("subcampo", subCampo);

        int valorResultante = 0;

        try{
            // db.update returns the number of rows changed; filtering on one _id, a successful
            // update gives 1.
            valorResultante = db.update(TABLE, registro,"_id=?", new String[]{id});

        } catch (SQLiteConstraintException ex){
            Log.e(TAG, "No se ha Update constraint\n" + ex.getMessage());
        }

        boolean rc = false;

        // A result of 0 means no row had that _id, or the update failed; both return false.
        if (valorResultante > 0) {
            // The value logged here is the count of changed rows, not the row's _id.
            Log.d(TAG, "Update con ID: " + valorResultante);
            rc = true;
        } else {
            Log.e(TAG, "No se ha Update");
            rc = false;
        }
        Log.d(TAG, "Resultado Update " + rc);
        return rc;
    }

}

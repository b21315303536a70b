/*
 * Reads and writes comment rows in the local SQLite table Comentarios and maps them to
 * ComentarioWorkPro objects. Each row is keyed by project specialty, category, process, user,
 * team, date and comment type. Every public method builds a new AdminSqliteOpenHelper into the
 * shared static admin field, opens the database, runs one query or write, and closes the database
 * (and cursor) in a finally block, so no connection outlives a call and calls need no set order.
 * Reads build SQL by concatenation with values passed through escapar, while insert, update and
 * delete use ContentValues and bound '?' arguments. actualizarDatosComentariosWS copies server ids
 * onto local rows, and existeIdservidor reports whether a server id is already stored locally.
 */
package com.jalritor.workpro.sqlLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalritor.workpro.R;
import com.jalritor.workpro.pojo.ComentarioWorkPro;
import com.jalritor.workpro.pojo.ResponseComentario;
import com.jalritor.workpro.pojo.enums.TypeComentario;

import java.util.List;
import java.util.ArrayList;

public class SqliteComentariosHelper {
    /**
     * Used on every call both to build the open helper and to read the database version resource,
     * so it must stay usable for as long as this helper is used.
     */
    public Context context;
    /**
     * Used by insert, updateComentario and actualizarDatosComentariosWS; the raw queries and the
     * delete calls spell out Comentarios themselves, so a rename must change both.
     */
    private final static String TABLE = "Comentarios";
    /**
     * Static, so it is shared by every instance; each method overwrites it with a fresh helper
     * before opening the database, and no method reads a value left by an earlier call.
     */
    private static AdminSqliteOpenHelper admin = null;
    private static  String TAG = "SqliteComentariosHelper";

    /**
     * Stores only the context; no database is opened until a method runs.
     */
    public SqliteComentariosHelper(Context context) {
        this.context = context;
    }

    /**
     * Escapa las comillas simples de un valor para usarlo dentro de un literal SQL.
     */
    private static String escapar(Object valor) {
        // Doubles each single quote so the value stays inside the surrounding '...' literal, e.g.
        // O'Brien becomes O''Brien. String.valueOf turns a null argument into the four-letter text
        // null, so a null id is compared against that text rather than against SQL NULL.
        return String.valueOf(valor).replace("'", "''");
    }


    /**
     * Returns the comment for one exact combination of date, user, project specialty, process,
     * category and team, filled from the first matching row. When nothing matches or any exception
     * occurs it returns the empty ComentarioWorkPro created below, never null, so callers must
     * inspect its fields to tell found from not found.
     */
    public ComentarioWorkPro obtenerComentarioAvance(String idProyEspec, String idCategoria, String idProceso, String idUsuario, String idEquipo, String fecha) {
        SQLiteDatabase db = null;
        Cursor fila = null;
        ComentarioWorkPro avance = new ComentarioWorkPro();

        try {

            // The schema version is parsed from the version_bbdd string resource; Integer.valueOf
            // throws if that text is not a whole number, which here is caught and yields the empty
            // result.
            admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            db = admin.getWritableDatabase();

            // Six equality tests joined by AND; tipoComentario is not among them, so when several
            // comment types share these keys only the first row returned is used.
            String sql = " SELECT * " +
                    " FROM Comentarios" +
                    " WHERE fecha = '" + escapar(fecha) + "'" +
                    " AND idUsuario = '" + escapar(idUsuario) + "' " +
                    " AND idproyespec = '" + escapar(idProyEspec) + "'" +
                    " AND idProceso = '" + escapar(idProceso) + "' " +
                    " AND idCategoria = '" + escapar(idCategoria) + "'" +
                    " AND idEquipo = '" + escapar(idEquipo) + "' ";
            Log.d(TAG, sql);

            // The measured span covers only the rawQuery call and is only logged; it has no effect
            // on the result.
            Long start = System.currentTimeMillis();
            fila = db.rawQuery(sql, null);
            Long end = System.currentTimeMillis();
            long totalTime = end - start;
            Log.d(TAG, "Query Execute in: "+totalTime+" Miliseconds");

            //Nos aseguramos de que existe al menos un registro
            if (fila.getCount() > 0)
            {
                if (fila.moveToFirst()) {

                    // Columns are looked up by name, so their order in the table does not matter;
                    // among the readers, this single-row method is the only one that also copies
                    // idservidor.
                    avance.setIdApp(fila.getString(fila.getColumnIndex("_id")));
                    avance.setIdProyectoEspecialidad(fila.getString(fila.getColumnIndex("idproyespec")));
                    avance.setIdProyectoCategoria(fila.getString(fila.getColumnIndex("idCategoria")));
                    avance.setIdProyectoProceso(fila.getString(fila.getColumnIndex("idProceso")));
                    avance.setIdUsuario(fila.getString(fila.getColumnIndex("idUsuario")));
                    avance.setIdEquipo(fila.getString(fila.getColumnIndex("idEquipo")));
                    avance.setFechaAvance(fila.getString(fila.getColumnIndex("fecha")));
                    avance.setComentario(fila.getString(fila.getColumnIndex("comentario")));
                    avance.setTipoComentario(fila.getString(fila.getColumnIndex("tipoComentario")));
                    avance.setIdServidor(fila.getString(fila.getColumnIndex("idservidor")));

                }
            }

        } catch (Exception e) {
            if(db !=null) db.close();
            if(fila !=null) fila.close();
            Log.e(TAG, e.getMessage());
        } finally {
            // Runs whether the query succeeded or not, closing the database and then the cursor.
            if(db !=null){
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
            if(fila !=null){
                fila.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }

        return avance;
    }

    /**
     * Returns every comment of one user for one project specialty and date, across all categories,
     * processes, teams and types, one ComentarioWorkPro per row in cursor order. The list is empty
     * when nothing matches and keeps the entries already added if an exception stops the loop
     * midway; idservidor is not copied, so these objects carry no server id.
     */
    public List<ComentarioWorkPro> obtenerTodosComentarioAvance(String idProyEspec, String idUsuario, String fecha){
        SQLiteDatabase db = null;
        Cursor fila = null;
        List<ComentarioWorkPro> avances = new ArrayList<>();

        try {
            admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            db = admin.getWritableDatabase();

            String sql = " SELECT * " +
                    " FROM Comentarios" +
                    " WHERE fecha = '" + escapar(fecha) + "'" +
                    " AND idUsuario = '" + escapar(idUsuario) + "'" +
                    " AND idproyespec = '" + escapar(idProyEspec) + "' ";
            Log.d(TAG, sql);

            Long start = System.currentTimeMillis();
            fila = db.rawQuery(sql, null);
            Long end = System.currentTimeMillis();
            long totalTime = end - start;
            Log.d(TAG, "Query Execute in: "+totalTime+" Miliseconds");

            //Nos aseguramos de que existe al menos un registro
            if (fila.getCount() > 0)
            {
                // The do/while after moveToFirst visits every row once, the first included; a
                // plain while(moveToNext) would skip the first row.
                if (fila.moveToFirst())
                    do{
                        // A fresh object per row keeps the list entries independent of each other.
                        ComentarioWorkPro avance = new ComentarioWorkPro();
                        avance.setIdApp(fila.getString(fila.getColumnIndex("_id")));
                        avance.setIdProyectoEspecialidad(fila.getString(fila.getColumnIndex("idproyespec")));
                        avance.setIdProyectoCategoria(fila.getString(fila.getColumnIndex("idCategoria")));
                        avance.setIdProyectoProceso(fila.getString(fila.getColumnIndex("idProceso")));
                        avance.setIdUsuario(fila.getString(fila.getColumnIndex("idUsuario")));
                        avance.setIdEquipo(fila.getString(fila.getColumnIndex("idEquipo")));
                        avance.setFechaAvance(fila.getString(fila.getColumnIndex("fecha")));
                        avance.setComentario(fila.getString(fila.getColumnIndex("comentario")));
                        avance.setTipoComentario(fila.getString(fila.getColumnIndex("tipoComentario")));

                        avances.add(avance);
                    } while(fila.moveToNext());
            }

        } catch (Exception e) {
            if(db !=null) db.close();
            if(fila !=null) fila.close();
            Log.e(TAG, e.getMessage());
        } finally {
            if(db !=null){
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
            if(fila !=null){
                fila.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }
        return avances;
    }

    /**
     * Same mapping as obtenerTodosComentarioAvance but without the date filter, so it returns the
     * user's comments for that project specialty over every date.
     */
    public List<ComentarioWorkPro> obtenerTodosComentarioAvanceByUsuario(String idProyEspec, String idUsuario){
        SQLiteDatabase db = null;
        Cursor fila = null;
        List<ComentarioWorkPro> avances = new ArrayList<>();

        try {
            admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            db = admin.getWritableDatabase();

            String sql = " SELECT * " +
                    " FROM Comentarios" +
                    " WHERE idUsuario = '" + escapar(idUsuario) + "'" +
                    " AND idproyespec = '" + escapar(idProyEspec) + "' ";
            Log.d(TAG, sql);

            Long start = System.currentTimeMillis();
            fila = db.rawQuery(sql, null);
            Long end = System.currentTimeMillis();
            long totalTime = end - start;
            Log.d(TAG, "Query Execute in: "+totalTime+" Miliseconds");

            //Nos aseguramos de que existe al menos un registro
            if (fila.getCount() > 0)
            {
                if (fila.moveToFirst())
                    do{
                        ComentarioWorkPro avance = new ComentarioWorkPro();
                        avance.setIdApp(fila.getString(fila.getColumnIndex("_id")));
                        avance.setIdProyectoEspecialidad(fila.getString(fila.getColumnIndex("idproyespec")));
                        avance.setIdProyectoCategoria(fila.getString(fila.getColumnIndex("idCategoria")));
                        avance.setIdProyectoProceso(fila.getString(fila.getColumnIndex("idProceso")));
                        avance.setIdUsuario(fila.getString(fila.getColumnIndex("idUsuario")));
                        avance.setIdEquipo(fila.getString(fila.getColumnIndex("idEquipo")));
                        avance.setFechaAvance(fila.getString(fila.getColumnIndex("fecha")));
                        avance.setComentario(fila.getString(fila.getColumnIndex("comentario")));
                        avance.setTipoComentario(fila.getString(fila.getColumnIndex("tipoComentario")));

                        avances.add(avance);
                    } while(fila.moveToNext());
            }

        } catch (Exception e) {
            if(db !=null) db.close();
            if(fila !=null) fila.close();
            Log.e(TAG, e.getMessage());
        } finally {
            if(db !=null){
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
            if(fila !=null){
                fila.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }
        return avances;
    }

    /**
     * Inserción de nuevo comentario
     *
     * @param idProyEspec      Id Especialidad de Proyecto
     * @param idCategoria Id Categoría de Proyecto
     * @param idProceso Id Proceso de Proyecto
     * @param idUsuario Id Usuario
     * @param idEquipo Id Equipo
     * @param fecha Fecha del comentario
     * @param tipoComentario Tipo de comentario
     * @param descripcionComentario Texto del comentario
     * @return Resultado de las operaciones
     */
    public boolean insertarComentario(String idProyEspec, String idCategoria, String idProceso, String idUsuario, String idEquipo,
                                      String fecha, String descripcionComentario, TypeComentario tipoComentario){
        boolean resultado =false;

        SQLiteDatabase db = null;
        try {
            Log.d(TAG, "insertarComentario");
            // Built inside the try, so a malformed version resource or a failure opening the
            // database ends in the catch and a false result.
            admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            db = admin.getWritableDatabase();

            // No _id, idservidor or fechaModificacion is put, so those columns get whatever the
            // table defines for a new row.
            ContentValues values = new ContentValues();
            values.put("idproyespec", idProyEspec);
            values.put("idCategoria", idCategoria);
            values.put("idProceso", idProceso);
            values.put("idUsuario", idUsuario);
            values.put("idEquipo", idEquipo);
            values.put("comentario", descripcionComentario);
            values.put("fecha", fecha);
            // Stores the value from getValor, the same value updateComentario later matches on; a
            // null tipoComentario throws here and the method returns false.
            values.put("tipoComentario", tipoComentario.getValor());

            // insert returns the new row id, or -1 when the row could not be written; that -1 is
            // what leads to a false result below.
            Long id = db.insert(TABLE, null, values);

            Log.d(TAG, "Insert");
            if (id == null || id == -1){
                Log.e(TAG, "No se ha Insertado Comentario");
                resultado = false;
            }else{
                Log.d(TAG,  "Insertado Comentario con ID: "+id.toString());
                resultado = true;
            }
            Log.d(TAG, "Resultado Insertar Comentario => "+resultado);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return  false;
        } finally {
            if(db !=null){
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
        }
        // True only when insert produced a real row id.
        return resultado;

    }

    /**
     * Actualización de Comentario
     *
     * @param idProyEspec      Id Especialidad de Proyecto
     * @param idCategoria Id Categoría de Proyecto
     * @param idProceso Id Proceso de Proyecto
     * @param idUsuario Id Usuario
     * @param idEquipo Id Equipo
     * @param fecha Fecha del comentario
     * @param tipoComentario Tipo de comentario
     * @param descripcionComentario Texto del comentario
     * @return Resultado de las operaciones
     */
    public boolean updateComentario(String idProyEspec, String idCategoria, String idProceso, String idUsuario, String idEquipo,
                                      String fecha, String descripcionComentario, TypeComentario tipoComentario){
        boolean resultado =false;

        SQLiteDatabase db = null;
        Cursor fila = null;

        try {
            Log.d(TAG, "updateComentario");
            admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            db = admin.getWritableDatabase();

            // All seven keys, tipoComentario included, must match for the row to be found; if no
            // such row was inserted earlier the method returns false and inserts nothing.
            String sql = "SELECT * FROM Comentarios" +
                    " WHERE idproyespec = '" + escapar(idProyEspec) + "'" +
                    "  AND idCategoria = '" + escapar(idCategoria) + "'" +
                    " AND idProceso = '" + escapar(idProceso) + "'" +
                    " AND idUsuario =  '" + escapar(idUsuario) + "'" +
                    " AND idEquipo = '" + escapar(idEquipo) + "'" +
                    "  AND fecha = '" + escapar(fecha) + "'" +
                    " AND tipoComentario = '" + escapar(tipoComentario.getValor()) + "'";
            Log.d(TAG, sql);

            Long start = System.currentTimeMillis();
            fila = db.rawQuery(sql, null);
            Long end = System.currentTimeMillis();
            long totalTime = end - start;
            Log.d(TAG, "Query Execute in: "+totalTime+" Miliseconds");

            //Nos aseguramos de que existe al menos un registro
            if (fila.getCount() > 0) {
                Log.d(TAG, "Elemento Encontrado");
                if (fila.moveToFirst()) {
                    Log.d(TAG, "Preparamos para actualizar");
                    ContentValues values = new ContentValues();

                    String whereClause = "_id = ?";

                    // The row's _id becomes the update key, so only this first matching row is
                    // rewritten even if duplicates with the same keys exist.
                    String idSqlite = fila.getString(fila.getColumnIndex("_id"));

                    // Every key column is written back with the value just read, so in effect only
                    // comentario changes.
                    values.put("idproyespec", fila.getString(fila.getColumnIndex("idproyespec")));
                    values.put("idCategoria", fila.getString(fila.getColumnIndex("idCategoria")));
                    values.put("idProceso", fila.getString(fila.getColumnIndex("idProceso")));
                    values.put("idUsuario", fila.getString(fila.getColumnIndex("idUsuario")));
                    values.put("idEquipo", fila.getString(fila.getColumnIndex("idEquipo")));
                    values.put("comentario", descripcionComentario);
                    values.put("fecha", fila.getString(fila.getColumnIndex("fecha")));
                    values.put("tipoComentario", fila.getString(fila.getColumnIndex("tipoComentario")));

                    // update returns how many rows were changed; above 0 means the row was
                    // rewritten and the method reports true.
                    int rowsUpdated = db.update(TABLE, values, whereClause, new String[]{idSqlite});

                    //si es > 0 es que la actualización ha sido OK
                    if(rowsUpdated>0){
                        resultado = true;
                        Log.d(TAG, "Resultado Update "+resultado);
                    }else{
                        resultado = false;
                        Log.e(TAG, "Resultado Update "+resultado);
                    }


                }
            } else {
                resultado = false;
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            Log.d(TAG,  "Resultado Borrar "+resultado);
            // Any exception, including a null tipoComentario, makes the result false.
            resultado = false;
        } finally {
            if(db !=null){
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
            if(fila !=null){
                fila.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }
        return resultado;

    }

    /**
     * Copies server ids onto local rows, matching each ResponseComentario by its idApp against
     * _id. It returns true only if every row was updated. A null or empty list writes nothing and
     * returns false.
     */
    public boolean actualizarDatosComentariosWS(List<ResponseComentario> responseComentarios) {
        boolean resultado = false;

        // Helper and database are created before the try, so a malformed version resource or an
        // open failure propagates to the caller instead of returning false.
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        SQLiteDatabase db = admin.getWritableDatabase();

        try {
            if (responseComentarios != null && !responseComentarios.isEmpty()) {
                // Starts as true and any response whose idApp matches no _id flips it to false,
                // while the loop keeps going. Example: with three responses where only the second
                // idApp is unknown, the first and third rows are updated and the method returns
                // false.
                resultado = true;
                for (ResponseComentario responseComentario : responseComentarios) {
                    Log.d(TAG, "Preparamos para actualizar");
                    ContentValues values = new ContentValues();

                    String whereClause = "_id = ?";

                    // Only idservidor is written; every other column of the row is left as it was.
                    values.put("idservidor", responseComentario.idServidor);

                    // Each update is a separate statement with no surrounding transaction, so rows
                    // updated before an exception stay updated even though the method then returns
                    // false.
                    int rowsUpdated = db.update(TABLE, values, whereClause, new String[]{responseComentario.idApp});

                    //si es > 0 es que la actualización ha sido OK
                    if (rowsUpdated > 0) {
                        Log.d(TAG, "Resultado Update true");
                    } else {
                        Log.e(TAG, "Resultado Update false");
                        resultado = false;
                    }
                }

            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());

            return false;
        } finally {
            if(db !=null){
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
        }

        return resultado;
    }

        /**
         * Deletes every comment of one user for one project specialty on one date using bound
         * arguments, so quotes in the values need no escaping. It returns nothing, so callers
         * cannot tell whether rows were removed or an exception occurred; only the log shows the
         * count.
         */
        public void borrarComentarios(String idproyespec, String idUser, String fecha) {
        SQLiteDatabase db = null;
        Cursor fila = null;

        try {

            admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
            db = admin.getWritableDatabase();

            // delete returns the number of rows removed, 0 when none matched.
            Integer rowsDeleted = db.delete("Comentarios", "idproyespec =? AND idUsuario=? AND fecha=?", new String[]{idproyespec, idUser, fecha});

            if (rowsDeleted != null) {
                Log.d(TAG, "Borrado Correcto, se ha borrado " +rowsDeleted+" registros");
            }

        } catch (Exception e) {
            if(db !=null) db.close();
            if(fila !=null) fila.close();
            Log.e(TAG, e.getMessage());
        } finally {
            if(db !=null){
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
        }

    }

    /**
     * Returns the latest fechaModificacion of a user's comments for one project specialty, moved
     * back one day and reduced to its date part by SQLite's DATE function, or null when there is
     * none or the query fails.
     */
    public String ultimaFechaModificacionComentariosByUsuario(String idproyespec, String idUser) {
        Cursor fila = null;
        String ultimaFecha = null;
        // Created outside the try, so a malformed version resource or an open failure propagates
        // to the caller rather than yielding null.
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        SQLiteDatabase db = admin.getWritableDatabase();
        try {
            // MAX compares the resulting date strings, and values DATE cannot parse become NULL,
            // which MAX ignores. As an aggregate with no GROUP BY the query yields exactly one row
            // even when nothing matches, and that row then holds NULL.
            String sql = " SELECT MAX(DATE(fechaModificacion,'-1 day')) " +
                    "  FROM Comentarios " +
                    "      WHERE idproyespec = '" + escapar(idproyespec) + "' " +
                    "      AND idUsuario = '" + escapar(idUser) + "'";
            Log.d(TAG, sql);

            Long start = System.currentTimeMillis();
            fila = db.rawQuery(sql, null);
            Long end = System.currentTimeMillis();
            long totalTime = end - start;
            Log.d(TAG, "Query Execute in: "+totalTime+" Miliseconds");

            //Nos aseguramos de que existe al menos un registro
            if (fila.getCount() > 0) {
                if (fila.moveToFirst()) {
                    // getString on a NULL value returns null, so no matching rows gives the same
                    // null result as a failed query.
                    ultimaFecha = fila.getString(0);
                }

            } else {
                ultimaFecha = null;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if(db !=null){
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
            if(fila !=null){
                fila.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }

        return ultimaFecha;
    }

    /**
     * Reports whether a local comment already carries this server id: true if found, false if not,
     * and null if the query throws, so a caller that unboxes the result must handle null first.
     */
    public Boolean existeIdservidor(String idservidor){
        Cursor fila = null;
        Boolean ok = false;
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        SQLiteDatabase db = admin.getWritableDatabase();
        try {
            // Spelled idServidor here and idservidor elsewhere; SQLite column names are
            // case-insensitive, so both refer to the same column.
            String sql = " SELECT idServidor " +
                    "  FROM Comentarios " +
                    "  WHERE idServidor = '" + escapar(idservidor) + "'";
            Log.d(TAG, sql);

            Long start = System.currentTimeMillis();
            fila = db.rawQuery(sql, null);
            Long end = System.currentTimeMillis();
            long totalTime = end - start;
            Log.d(TAG, "Query Execute in: "+totalTime+" Miliseconds");

            //Nos aseguramos de que existe al menos un registro
            if (fila.getCount() > 0) {
                if (fila.moveToFirst()) {
                    // ok becomes true only when the first returned value equals the argument
                    // exactly as text; a row that matched in SQL but reads back as different text
                    // leaves ok false.
                    if (idservidor.equals(fila.getString(0)) ) {
                        Log.d(TAG, " existe id servidor "+ idservidor + " - " + fila.getString(0) + " debe hacer update" );
                        ok = true;
                    }
                }
            } else {
                Log.d(TAG, " No existe id servidor "+ idservidor + " debe hacer insert" );
                ok = false;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            // null marks a failed lookup, kept apart from a definite false.
            ok = null;
        } finally {

            if(db !=null){
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
            if(fila !=null){
                fila.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }
        return ok;
    }

    /**
     * Returns the comentario text of the first row for one user, project specialty, comment type
     * and date: an empty string when no row matches, null when the query fails, and also null when
     * the stored comentario itself is NULL.
     */
    public String obtenerComentarioConsolidadoByDate(String idproyespec, String idUser, String idtipocomentario, String fecha){

        Cursor fila = null;
        String consolidado = null;
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));
        SQLiteDatabase db = admin.getWritableDatabase();

        try {
            String sql = " SELECT comentario " +
                    "  FROM Comentarios " +
                    "  WHERE idUsuario = '" + escapar(idUser) + "' " +
                    "   AND idproyespec = '"+ escapar(idproyespec) + "' " +
                    "   AND tipoComentario = '"+escapar(idtipocomentario) +"' " +
                    "   AND fecha = '"+escapar(fecha)+"'";
            Log.d(TAG, sql);

            Long start = System.currentTimeMillis();
            fila = db.rawQuery(sql, null);
            Long end = System.currentTimeMillis();
            long totalTime = end - start;
            Log.d(TAG, "Query Execute in: "+totalTime+" Miliseconds");

            //Nos aseguramos de que existe al menos un registro
            if (fila.getCount() > 0) {
                if (fila.moveToFirst()) {
                    // Only the first row is read; any further rows with the same keys are ignored.
                    consolidado = fila.getString(0);
                    Log.d(TAG, " existe comentario "+ " - " + fila.getString(0) + " " );
                } else {
                    consolidado = "";
                }
            } else {
                // An empty string, not null, tells callers that the lookup ran and found nothing.
                consolidado = "";
                Log.d(TAG, " No existe comentario" );
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            consolidado  = null;
        } finally {

            if(db !=null){
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
            if(fila !=null){
                fila.close();
                Log.d(TAG, "Cursor Cerrado");
            }
        }
        return consolidado;
    }

    /**
     * Método para borrar comentarios en local con id_proy_espec.
     * @param idproyespec id_proy_espec
     */
    public void deleteComentariosByIdproyespec(String idproyespec) {
        // Removes every comment of one project specialty across all users and dates; the deleted
        // count is discarded.
        SQLiteDatabase db = null;

        // Built outside the try, so a malformed version resource throws to the caller, while
        // failures opening the database or deleting are only logged.
        admin = new AdminSqliteOpenHelper(context, "administracion", null, Integer.valueOf(context.getResources().getString(R.string.version_bbdd)));

        try {
            db = admin.getWritableDatabase();
            db.delete("Comentarios", "idproyespec=?", new String[]{idproyespec});
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if(db !=null){
                db.close();
                Log.d(TAG, "BBDD Conexion Cerrada");
            }
        }
    }
}

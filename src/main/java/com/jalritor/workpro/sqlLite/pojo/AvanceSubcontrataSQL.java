/*
 * Carrier filled through setters from a query result, one setter per column. Only descripcionTipo
 * and cantidad have getters, so the other seven values can be stored here but never read back
 * through this class.
 */
package com.jalritor.workpro.sqlLite.pojo;

/**
 * One AvanceSubcontratas row plus the joined resource description (descripcionTipo).
 */
public class AvanceSubcontrataSQL {

    private String idProyectoProceso;
    private String idSubcontrata;
    private String fecha;
    private String idTipo;
    private String descripcionTipo;
    /**
     * Text, not a number: the value is kept exactly as the row held it, and any arithmetic on it
     * needs a parse by the reader.
     */
    private String cantidad;
    private String idUsuario;
    private String idServidor;
    private String fechaModificacion;

    /**
     * Every field starts null and stays so until its setter runs, so a column a query does not set
     * reads as null.
     */
    public AvanceSubcontrataSQL() {
    }

    public void setIdProyectoProceso(String idProyectoProceso) {
        this.idProyectoProceso = idProyectoProceso;
    }

    public void setIdSubcontrata(String idSubcontrata) {
        this.idSubcontrata = idSubcontrata;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public void setIdTipo(String idTipo) {
        this.idTipo = idTipo;
    }

    public String getDescripcionTipo() {
        return descripcionTipo;
    }

    public void setDescripcionTipo(String descripcionTipo) {
        this.descripcionTipo = descripcionTipo;
    }

    public String getCantidad() {
        return cantidad;
    }

    public void setCantidad(String cantidad) {
        this.cantidad = cantidad;
    }

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public void setIdServidor(String idServidor) {
        this.idServidor = idServidor;
    }

    public void setFechaModificacion(String fechaModificacion) {
        this.fechaModificacion = fechaModificacion;
    }
}

/*
 * Holds one equipment record with its name, alias, a date, a quantity, the names of a project
 * element and of an element, a unit and two further identifiers, all as strings. It has only the
 * implicit no-argument constructor, so every field starts null and is filled one setter at a time.
 * No field is checked, converted or related to another.
 */
package com.jalritor.workpro.sqlLite.pojo;

public class DetalleEquipoNoMecanica {

    private String idEquipo;
    private String nombreEquipo;
    private String alias;
    private String fecha;
    /**
     * A String, not a number: the value passes through untouched, so a caller that sums or
     * compares quantities must parse it and handle null or empty text.
     */
    private String cantidad;
    private String nombreElementoProyecto;
    private String nombreElemento;
    private String unidad;
    /**
     * idET and idEU are used as they stand; nothing in this class relates them to each other or to
     * idEquipo.
     */
    private String idET;
    private String idEU;

    public String getIdEquipo() {
        return idEquipo;
    }

    public void setIdEquipo(String idEquipo) {
        this.idEquipo = idEquipo;
    }

    public String getNombreEquipo() {
        return nombreEquipo;
    }

    public void setNombreEquipo(String nombreEquipo) {
        this.nombreEquipo = nombreEquipo;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getCantidad() {
        return cantidad;
    }

    public void setCantidad(String cantidad) {
        this.cantidad = cantidad;
    }

    public String getNombreElementoProyecto() {
        return nombreElementoProyecto;
    }

    public void setNombreElementoProyecto(String nombreElementoProyecto) {
        this.nombreElementoProyecto = nombreElementoProyecto;
    }

    public String getNombreElemento() {
        return nombreElemento;
    }

    public void setNombreElemento(String nombreElemento) {
        this.nombreElemento = nombreElemento;
    }

    public String getUnidad() {
        return unidad;
    }

    public void setUnidad(String unidad) {
        this.unidad = unidad;
    }

    public String getIdET() {
        return idET;
    }

    public void setIdET(String idET) {
        this.idET = idET;
    }

    public String getIdEU() {
        return idEU;
    }

    public void setIdEU(String idEU) {
        this.idEU = idEU;
    }

    @Override
    public String toString() {
        // Every field, cantidad included, is printed inside single quotes, and a field never set
        // shows as 'null' within those quotes.
        return "DetalleEquipoNoMecanica{" +
                "idEquipo='" + idEquipo + '\'' +
                ", nombreEquipo='" + nombreEquipo + '\'' +
                ", alias='" + alias + '\'' +
                ", fecha='" + fecha + '\'' +
                ", cantidad='" + cantidad + '\'' +
                ", nombreElementoProyecto='" + nombreElementoProyecto + '\'' +
                ", nombreElemento='" + nombreElemento + '\'' +
                ", unidad='" + unidad + '\'' +
                ", idET='" + idET + '\'' +
                ", idEU='" + idEU + '\'' +
                '}';
    }
}

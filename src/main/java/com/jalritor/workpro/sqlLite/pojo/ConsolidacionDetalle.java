/*
 * Holds one detail row of a Consolidacion: a user identifier, an equipment identifier, a date and
 * a tracker total, all kept as strings with no parsing or validation.
 */
package com.jalritor.workpro.sqlLite.pojo;

public class ConsolidacionDetalle {

    private String idUsuario;

    private String idequipo;

    private String fecha;

    /**
     * Kept as a String, so any arithmetic on it needs parsing by the caller, and a non-numeric or
     * empty value is stored unchanged.
     */
    private String totalTrackers;

    /**
     * Arguments come in the order idUsuario, idequipo, fecha, totalTrackers; all are Strings, so
     * swapped arguments are not caught at compile time.
     */
    public ConsolidacionDetalle(String idUsuario, String idequipo, String fecha , String totalTrackers) {
        this.idUsuario = idUsuario;
        this.idequipo = idequipo;
        this.fecha = fecha;
        this.totalTrackers = totalTrackers;
    }

    public ConsolidacionDetalle() {
    }

    public String getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getIdequipo() {
        return idequipo;
    }

    public void setIdequipo(String idequipo) {
        this.idequipo = idequipo;
    }

    public String getTotalTrackers() {
        return totalTrackers;
    }

    public void setTotalTrackers(String totalTrackers) {
        this.totalTrackers = totalTrackers;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    @Override
    public String toString() {
        return "ConsolidacionDetalle{" +
                "idUsuario='" + idUsuario + '\'' +
                ", idequipo='" + idequipo + '\'' +
                ", fecha='" + fecha + '\'' +
                ", totalTrackers='" + totalTrackers + '\'' +
                '}';
    }
}

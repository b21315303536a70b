/*
 * Holds the values of one progress form for an equipment: the equipment id and its label, a full
 * name, project-process, process and category ids, a user id, two further ids and a completion
 * value, all strings. Every field is public, so callers can read and write them directly as well
 * as through the getters and setters; both routes touch the same fields, and no check runs on
 * assignment. The no-argument constructor leaves all ten fields null.
 */
package com.jalritor.workpro.sqlLite.pojo;

public class FormularioAvance {

    /**
     * Public and mutable: any code holding the object may change this value directly, so no
     * setter-side rule can be relied on to hold.
     */
    public String idEquipo;
    public String nombreLabelEquipo;
    public String nombreCompleto;
    public String idProyectoProceso;
    public String idProceso;
    public String idCategoria;
    public String idUsuario;
    public String idET;
    public String idEU;
    /**
     * A String like the rest; any numeric or yes/no meaning must be parsed by the caller, and it
     * is null when the no-argument constructor is used and nothing assigns it.
     */
    public String avanceCompleto;


    public FormularioAvance() {

    }

    /**
     * Ten String parameters in the same order as the field declarations; the compiler cannot catch
     * two of them swapped, so callers must keep exactly this order.
     */
    public FormularioAvance(String idEquipo, String nombreLabelEquipo, String nombreCompleto, String idProyectoProceso,
                            String idProceso, String idCategoria, String idUsuario, String idET, String idEU, String avanceCompleto) {
        this.idEquipo = idEquipo;
        this.nombreLabelEquipo = nombreLabelEquipo;
        this.nombreCompleto = nombreCompleto;
        this.idProyectoProceso = idProyectoProceso;
        this.idProceso = idProceso;
        this.idCategoria = idCategoria;
        this.idUsuario = idUsuario;
        this.idET = idET;
        this.idEU = idEU;
        this.avanceCompleto = avanceCompleto;
    }

    public String getIdEquipo() {
        return idEquipo;
    }

    public void setIdEquipo(String idEquipo) {
        this.idEquipo = idEquipo;
    }

    public String getNombreLabelEquipo() {
        return nombreLabelEquipo;
    }

    public void setNombreLabelEquipo(String nombreLabelEquipo) {
        this.nombreLabelEquipo = nombreLabelEquipo;
    }

    public String getNombreCompleto() {
        return nombreCompleto;
    }

    public void setNombreCompleto(String nombreCompleto) {
        this.nombreCompleto = nombreCompleto;
    }

    public String getIdProyectoProceso() {
        return idProyectoProceso;
    }

    public void setIdProyectoProceso(String idProyectoProceso) {
        this.idProyectoProceso = idProyectoProceso;
    }

    public String getIdProceso() {
        return idProceso;
    }

    public void setIdProceso(String idProceso) {
        this.idProceso = idProceso;
    }

    public String getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(String idCategoria) {
        this.idCategoria = idCategoria;
    }

    public String getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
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

    public String getAvanceCompleto() {
        return avanceCompleto;
    }

    public void setAvanceCompleto(String avanceCompleto) {
        this.avanceCompleto = avanceCompleto;
    }

    @Override
    public String toString() {
        return "FormularioAvance{" +
                "idEquipo='" + idEquipo + '\'' +
                ", nombreLabelEquipo='" + nombreLabelEquipo + '\'' +
                ", nombreCompleto='" + nombreCompleto + '\'' +
                ", idProyectoProceso='" + idProyectoProceso + '\'' +
                ", idProceso='" + idProceso + '\'' +
                ", idCategoria='" + idCategoria + '\'' +
                ", idUsuario='" + idUsuario + '\'' +
                ", idET='" + idET + '\'' +
                ", idEU='" + idEU + '\'' +
                ", avanceCompleto='" + avanceCompleto + '\'' +
                '}';
    }
}

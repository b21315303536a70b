/*
 * Holds one summary row per equipment: its id and name, a planned total as an Integer, and the
 * project-process and category ids as strings. The class only stores these values; it performs no
 * summing, grouping or filtering and validates no field.
 */
package com.jalritor.workpro.sqlLite.pojo;

public class InformeEquipoResumenGlobal {

    private String idEquipo;
    private String nombreEquipo;
    /**
     * The only numeric field; it may be null, and unboxing null to int throws
     * NullPointerException.
     */
    private Integer totalPlan;
    private String idProyectoProceso;
    private String idCategoria;

    public InformeEquipoResumenGlobal() {
    }

    /**
     * Mixes String and Integer parameters, so only a swap involving totalPlan is caught by the
     * compiler; swapping any two of the String ids compiles silently.
     */
    public InformeEquipoResumenGlobal(String idEquipo, String nombreEquipo, Integer totalPlan, String idProyectoProceso, String idCategoria) {
        this.idEquipo = idEquipo;
        this.nombreEquipo = nombreEquipo;
        this.totalPlan = totalPlan;
        this.idProyectoProceso = idProyectoProceso;
        this.idCategoria = idCategoria;
    }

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

    public Integer getTotalPlan() {
        return totalPlan;
    }

    public void setTotalPlan(Integer totalPlan) {
        this.totalPlan = totalPlan;
    }

    public String getIdProyectoProceso() {
        return idProyectoProceso;
    }

    public void setIdProyectoProceso(String idProyectoProceso) {
        this.idProyectoProceso = idProyectoProceso;
    }

    public String getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(String idCategoria) {
        this.idCategoria = idCategoria;
    }

    @Override
    public String toString() {
        return "InformeEquipoResumenGlobal{" +
                "idEquipo='" + idEquipo + '\'' +
                ", nombreEquipo='" + nombreEquipo + '\'' +
                ", totalPlan=" + totalPlan +
                ", idProyectoProceso='" + idProyectoProceso + '\'' +
                ", idCategoria='" + idCategoria + '\'' +
                '}';
    }
}

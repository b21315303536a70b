/*
 * Holds one day's summary for an equipment id: a planned total, a consolidated total and their
 * difference, as nullable Integer objects. Nothing here derives diferencia from the other two, so
 * a caller that passes planTotalDia 10 and consolidadoTotalDia 7 still gets whatever diferencia it
 * supplies, or null if it supplies none.
 */
package com.jalritor.workpro.sqlLite.pojo;

public class InformeEquipoResumenDia {

    private String idEquipo;
    private Integer planTotalDia;
    private Integer consolidadoTotalDia;
    /**
     * Null when not supplied; auto-unboxing a null value to int throws NullPointerException.
     */
    private Integer diferencia;

    public InformeEquipoResumenDia() {
    }

    public InformeEquipoResumenDia(String idEquipo, Integer planTotalDia, Integer consolidadoTotalDia, Integer diferencia) {
        this.idEquipo = idEquipo;
        this.planTotalDia = planTotalDia;
        this.consolidadoTotalDia = consolidadoTotalDia;
        this.diferencia = diferencia;
    }

    public String getIdEquipo() {
        return idEquipo;
    }

    public void setIdEquipo(String idEquipo) {
        this.idEquipo = idEquipo;
    }

    public Integer getPlanTotalDia() {
        return planTotalDia;
    }

    public void setPlanTotalDia(Integer planTotalDia) {
        this.planTotalDia = planTotalDia;
    }

    public Integer getConsolidadoTotalDia() {
        return consolidadoTotalDia;
    }

    public void setConsolidadoTotalDia(Integer consolidadoTotalDia) {
        this.consolidadoTotalDia = consolidadoTotalDia;
    }

    public Integer getDiferencia() {
        return diferencia;
    }

    public void setDiferencia(Integer diferencia) {
        this.diferencia = diferencia;
    }

    @Override
    public String toString() {
        return "InformeEquipoResumenDia{" +
                "idEquipo='" + idEquipo + '\'' +
                ", planTotalDia=" + planTotalDia +
                ", consolidadoTotalDia=" + consolidadoTotalDia +
                ", diferencia=" + diferencia +
                '}';
    }
}

/*
 * Holds three day totals, plan, consolidated and difference, as Integer objects and, unlike
 * InformeEquipoResumenDia, carries no equipment id. No total is computed or cross-checked here;
 * each is stored exactly as given.
 */
package com.jalritor.workpro.sqlLite.pojo;

public class InformeEquipoResumenDiaFaldon {

    /**
     * Any of the three totals may be null after the no-argument constructor, and unboxing null to
     * int throws NullPointerException.
     */
    private Integer totalPlanHoy;
    private Integer totalConsolidadoHoy;
    private Integer totalDiferencia;

    public InformeEquipoResumenDiaFaldon() {
    }

    public InformeEquipoResumenDiaFaldon(Integer totalPlanHoy, Integer totalConsolidadoHoy, Integer totalDiferencia) {
        this.totalPlanHoy = totalPlanHoy;
        this.totalConsolidadoHoy = totalConsolidadoHoy;
        this.totalDiferencia = totalDiferencia;
    }

    public Integer getTotalPlanHoy() {
        return totalPlanHoy;
    }

    public void setTotalPlanHoy(Integer totalPlanHoy) {
        this.totalPlanHoy = totalPlanHoy;
    }

    public Integer getTotalConsolidadoHoy() {
        return totalConsolidadoHoy;
    }

    public void setTotalConsolidadoHoy(Integer totalConsolidadoHoy) {
        this.totalConsolidadoHoy = totalConsolidadoHoy;
    }

    public Integer getTotalDiferencia() {
        return totalDiferencia;
    }

    public void setTotalDiferencia(Integer totalDiferencia) {
        this.totalDiferencia = totalDiferencia;
    }

    @Override
    public String toString() {
        return "InformeEquipoResumenDiaFaldon{" +
                "totalPlanHoy=" + totalPlanHoy +
                ", totalConsolidadoHoy=" + totalConsolidadoHoy +
                ", totalDiferencia=" + totalDiferencia +
                '}';
    }
}

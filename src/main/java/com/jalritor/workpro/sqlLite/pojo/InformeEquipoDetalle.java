/*
 * Holds one report row for an equipment name in a given month and year, with a planned total, a
 * consolidated total and a difference, each numeric value as an Integer object. The difference is
 * stored as passed in and is never computed from the two totals here, so keeping it consistent
 * with them is up to whoever builds the object.
 */
package com.jalritor.workpro.sqlLite.pojo;

public class InformeEquipoDetalle {

    private String nombreEquipo;
    /**
     * Boxed Integer fields may be null, for example after the no-argument constructor; unboxing a
     * null one into an int throws NullPointerException.
     */
    private Integer mes;
    private Integer anyo;
    private Integer plantotal;
    private Integer consolidadototal;
    private Integer diferencia;

    public InformeEquipoDetalle() {
    }

    public InformeEquipoDetalle(String nombreEquipo, Integer mes, Integer anyo, Integer plantotal, Integer consolidadototal, Integer diferencia) {
        this.nombreEquipo = nombreEquipo;
        this.mes = mes;
        this.anyo = anyo;
        this.plantotal = plantotal;
        this.consolidadototal = consolidadototal;
        this.diferencia = diferencia;
    }

    public String getNombreEquipo() {
        return nombreEquipo;
    }

    public void setNombreEquipo(String nombreEquipo) {
        this.nombreEquipo = nombreEquipo;
    }

    public Integer getMes() {
        return mes;
    }

    public void setMes(Integer mes) {
        this.mes = mes;
    }

    public Integer getAnyo() {
        return anyo;
    }

    public void setAnyo(Integer anyo) {
        this.anyo = anyo;
    }

    public Integer getPlantotal() {
        return plantotal;
    }

    public void setPlantotal(Integer plantotal) {
        this.plantotal = plantotal;
    }

    public Integer getConsolidadototal() {
        return consolidadototal;
    }

    public void setConsolidadototal(Integer consolidadototal) {
        this.consolidadototal = consolidadototal;
    }

    public Integer getDiferencia() {
        return diferencia;
    }

    public void setDiferencia(Integer diferencia) {
        this.diferencia = diferencia;
    }

    @Override
    public String toString() {
        // mes and anyo are printed inside single quotes like text, while the three totals are
        // printed bare, so equal Integer values look different, for example mes='3' but
        // plantotal=3.
        return "InformeEquipoDetalle{" +
                "nombreEquipo='" + nombreEquipo + '\'' +
                ", mes='" + mes + '\'' +
                ", anyo='" + anyo + '\'' +
                ", plantotal=" + plantotal +
                ", consolidadototal=" + consolidadototal +
                ", diferencia=" + diferencia +
                '}';
    }
}

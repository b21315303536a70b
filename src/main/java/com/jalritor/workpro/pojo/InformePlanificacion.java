/*
 * Holds one row of seven values that Gson maps to and from JSON: three String ids and four Integer
 * values. The Integer fields are boxed, so a key missing from the JSON leaves null rather than 0,
 * and the getters return that null unchanged. Values are stored without any range or consistency
 * checks.
 */
package com.jalritor.workpro.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class InformePlanificacion {

    @SerializedName("idEquipo")
    @Expose
    private String idEquipo;
    @SerializedName("idProyectoProceso")
    @Expose
    private String idProyectoProceso;
    @SerializedName("idCategoria")
    @Expose
    private String idCategoria;
    /**
     * Unboxing planTotal or consolidadoTotal to int, for example in planTotal - consolidadoTotal,
     * throws NullPointerException when either one is null, so check both first.
     */
    @SerializedName("planTotal")
    @Expose
    private Integer planTotal;
    @SerializedName("consolidadoTotal")
    @Expose
    private Integer consolidadoTotal;
    /**
     * No range is enforced; whatever number Gson reads or a caller sets is kept.
     */
    @SerializedName("mes")
    @Expose
    private Integer mes;
    @SerializedName("anyo")
    @Expose
    private Integer anyo;

    /**
     * No args constructor for use in serialization
     * 
     */
    public InformePlanificacion() {
    }

    /**
     * The last four parameters are all Integer, so passing them in a different order compiles
     * without warning.
     */
    public InformePlanificacion(String idEquipo, String idProyectoProceso, String idCategoria, Integer planTotal, Integer consolidadoTotal, Integer mes, Integer anyo) {
        this.idEquipo = idEquipo;
        this.idProyectoProceso = idProyectoProceso;
        this.idCategoria = idCategoria;
        this.planTotal = planTotal;
        this.consolidadoTotal = consolidadoTotal;
        this.mes = mes;
        this.anyo = anyo;
    }

    public String getIdEquipo() {
        return idEquipo;
    }

    public void setIdEquipo(String idEquipo) {
        this.idEquipo = idEquipo;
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

    public Integer getPlanTotal() {
        return planTotal;
    }

    public void setPlanTotal(Integer planTotal) {
        this.planTotal = planTotal;
    }

    public Integer getConsolidadoTotal() {
        return consolidadoTotal;
    }

    public void setConsolidadoTotal(Integer consolidadoTotal) {
        this.consolidadoTotal = consolidadoTotal;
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

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("idEquipo", idEquipo).append("idProyectoProceso", idProyectoProceso).append("idCategoria", idCategoria).append("planTotal", planTotal).append("consolidadoTotal", consolidadoTotal).append("mes", mes).append("anyo", anyo).toString();
    }

}

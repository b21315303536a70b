/*
 * Holds one grouping of detail rows under a category and a process, keeping both their names and
 * their identifiers as strings, plus a list of ConsolidacionDetalle entries. The list is stored by
 * reference in both the constructor and setDetalles, so later changes the caller makes to that
 * list show through getDetalles and toString. No field is validated or converted.
 */
package com.jalritor.workpro.sqlLite.pojo;

import java.util.List;

public class Consolidacion {

    private String categoria;

    private String proceso;

    private String idCategoria;

    private String idProceso;

    private String idproyespec;

    /**
     * Null when the no-argument constructor is used and setDetalles is never called; toString then
     * prints detalles=null rather than failing.
     */
    private List<ConsolidacionDetalle> detalles;

    /**
     * The five leading parameters are all Strings, so swapping two of them compiles without any
     * warning.
     */
    public Consolidacion(String categoria, String proceso, String idCategoria, String idProceso, String idproyespec , List<ConsolidacionDetalle> detalles) {
        this.categoria = categoria;
        this.proceso = proceso;
        this.idCategoria = idCategoria;
        this.idProceso = idProceso;
        this.idproyespec = idproyespec;
        this.detalles = detalles;
    }

    public Consolidacion() {
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getProceso() {
        return proceso;
    }

    public void setProceso(String proceso) {
        this.proceso = proceso;
    }

    public String getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(String idCategoria) {
        this.idCategoria = idCategoria;
    }

    public String getIdProceso() {
        return idProceso;
    }

    public void setIdProceso(String idProceso) {
        this.idProceso = idProceso;
    }

    public List<ConsolidacionDetalle> getDetalles() {
        return detalles;
    }

    public void setDetalles(List<ConsolidacionDetalle> detalles) {
        this.detalles = detalles;
    }

    public String getIdproyespec() {
        return idproyespec;
    }

    public void setIdproyespec(String idproyespec) {
        this.idproyespec = idproyespec;
    }

    @Override
    public String toString() {
        // Each String field is wrapped in single quotes, while the list is printed through its own
        // toString, which includes the toString of each ConsolidacionDetalle.
        return "Consolidacion{" +
                "categoria='" + categoria + '\'' +
                ", proceso='" + proceso + '\'' +
                ", idCategoria='" + idCategoria + '\'' +
                ", idProceso='" + idProceso + '\'' +
                ", idproyespec='" + idproyespec + '\'' +
                ", detalles=" + detalles +
                '}';
    }
}

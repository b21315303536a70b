/*
 * Filled through setters from query results. Of its five text fields only nombre and hexColor have
 * getters; the three ids can be set but not read back through this class.
 */
package com.jalritor.workpro.sqlLite.pojo;

/**
 * Legend entry of the plan: "categoria - proceso" as nombre and its "#RRGGBB" colour.
 */
public class ProcesosColores {

    private String idProyectoProceso;

    private String idProceso;

    private String idCategoria;

    private String nombre;

    private String hexColor;

    /**
     * All fields start null, so a legend entry whose colour was never set returns null from
     * getHexColor.
     */
    public ProcesosColores() {
    }

    public void setIdProyectoProceso(String idProyectoProceso) {
        this.idProyectoProceso = idProyectoProceso;
    }

    public void setIdProceso(String idProceso) {
        this.idProceso = idProceso;
    }

    public void setIdCategoria(String idCategoria) {
        this.idCategoria = idCategoria;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getHexColor() {
        return hexColor;
    }

    public void setHexColor(String hexColor) {
        this.hexColor = hexColor;
    }
}

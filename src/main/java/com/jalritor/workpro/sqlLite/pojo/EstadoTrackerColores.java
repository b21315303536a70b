/*
 * Extends the tracker-state pair with a project-process id and two color fields, hexColor and
 * color, all strings. The two-argument constructor sets only idTracker and estado, leaving the
 * other three null until their setters are called.
 */
package com.jalritor.workpro.sqlLite.pojo;

public class EstadoTrackerColores  {

    private String idTracker;

    private String estado;

    private String idProyectoProceso;

    /**
     * Stored exactly as given; no format check is applied to the value here.
     */
    private String hexColor;

    private String color;

    /**
     * idProyectoProceso, hexColor and color are not assigned here, so toString prints them as
     * 'null' until their setters run.
     */
    public EstadoTrackerColores(String idTracker, String estado) {
        this.idTracker = idTracker;
        this.estado = estado;
    }

    public EstadoTrackerColores() {
    }

    public String getIdTracker() {
        return idTracker;
    }

    public void setIdTracker(String idTracker) {
        this.idTracker = idTracker;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getIdProyectoProceso() {
        return idProyectoProceso;
    }

    public void setIdProyectoProceso(String idProyectoProceso) {
        this.idProyectoProceso = idProyectoProceso;
    }

    public String getHexColor() {
        return hexColor;
    }

    public void setHexColor(String hexColor) {
        this.hexColor = hexColor;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public String toString() {
        return "EstadoTrackerColores{" +
                "idTracker='" + idTracker + '\'' +
                ", estado='" + estado + '\'' +
                ", idProyectoProceso='" + idProyectoProceso + '\'' +
                ", hexColor='" + hexColor + '\'' +
                ", color='" + color + '\'' +
                '}';
    }
}

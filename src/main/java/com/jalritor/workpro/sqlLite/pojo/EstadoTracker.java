/*
 * Pairs a tracker identifier with a state string; the no-argument constructor leaves both fields
 * null until the setters run.
 */
package com.jalritor.workpro.sqlLite.pojo;

public class EstadoTracker {

    private String idTracker;

    private String estado;

    /**
     * Arguments are idTracker then estado, both Strings, so a swap is not detected by the
     * compiler.
     */
    public EstadoTracker(String idTracker, String estado) {
        this.idTracker = idTracker;
        this.estado = estado;
    }

    public EstadoTracker() {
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

    @Override
    public String toString() {
        return "EstadoTracker{" +
                "idTracker='" + idTracker + '\'' +
                ", estado='" + estado + '\'' +
                '}';
    }
}

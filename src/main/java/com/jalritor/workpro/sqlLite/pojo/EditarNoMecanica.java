/*
 * Carries the values for one edit of an equipment entry: an equipment id, a quantity, a project
 * element id, a date and a name, all as strings. Only the implicit no-argument constructor exists,
 * so every field is null until its setter runs.
 */
package com.jalritor.workpro.sqlLite.pojo;

public class EditarNoMecanica {

    private String idequipo;
    /**
     * Held as text and never parsed here; an empty or non-numeric value is stored exactly as
     * given.
     */
    private String cantidad;
    private String idelementoproyecto;
    private String fecha;
    private String nombre;

    public String getIdequipo() {
        return idequipo;
    }

    public void setIdequipo(String idequipo) {
        this.idequipo = idequipo;
    }

    public String getCantidad() {
        return cantidad;
    }

    public void setCantidad(String cantidad) {
        this.cantidad = cantidad;
    }

    public String getIdelementoproyecto() {
        return idelementoproyecto;
    }

    public void setIdelementoproyecto(String idelementoproyecto) {
        this.idelementoproyecto = idelementoproyecto;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    @Override
    public String toString() {
        // Fields that were never set print as 'null' inside the quotes.
        return "EditarNoMecanica{" +
                "idequipo='" + idequipo + '\'' +
                ", cantidad='" + cantidad + '\'' +
                ", idelementoproyecto='" + idelementoproyecto + '\'' +
                ", fecha='" + fecha + '\'' +
                ", nombre='" + nombre + '\'' +
                '}';
    }
}

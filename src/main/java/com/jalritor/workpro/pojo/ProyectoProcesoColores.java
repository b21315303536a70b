/*
 * Links a project process and category to a color as a Gson-bound JSON record with four string
 * identifiers and two color strings. It has a no-argument constructor for Gson, an all-fields
 * constructor, plain accessors and a toString for logging. No method checks or converts any value.
 */
package com.jalritor.workpro.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class ProyectoProcesoColores {

    @SerializedName("idProyectoEspecialidad")
    @Expose
    private String idProyectoEspecialidad;
    @SerializedName("idProyectoProceso")
    @Expose
    private String idProyectoProceso;
    @SerializedName("idCategoria")
    @Expose
    private String idCategoria;
    @SerializedName("idProceso")
    @Expose
    private String idProceso;
    /**
     * Stored exactly as sent, with no format enforced; any decoding into a real color, and any
     * error from a bad value, falls to the caller.
     */
    @SerializedName("hexColor")
    @Expose
    private String hexColor;
    /**
     * A second color string kept separately; nothing ties it to hexColor, so the two can disagree.
     */
    @SerializedName("color")
    @Expose
    private String color;

    public ProyectoProcesoColores() {
    }

    /**
     * All six parameters are Strings taken in declaration order, so the compiler cannot catch two
     * arguments passed in the wrong place.
     */
    public ProyectoProcesoColores(String idProyectoEspecialidad, String idProyectoProceso, String idCategoria, String idProceso, String hexColor, String color) {
        super();
        this.idProyectoEspecialidad = idProyectoEspecialidad;
        this.idProyectoProceso = idProyectoProceso;
        this.idCategoria = idCategoria;
        this.idProceso = idProceso;
        this.hexColor = hexColor;
        this.color = color;
    }

    public String getIdProyectoEspecialidad() {
        return idProyectoEspecialidad;
    }

    public void setIdProyectoEspecialidad(String idProyectoEspecialidad) {
        this.idProyectoEspecialidad = idProyectoEspecialidad;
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

    public String getIdProceso() {
        return idProceso;
    }

    public void setIdProceso(String idProceso) {
        this.idProceso = idProceso;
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
        // Default Commons Lang style: the class name, an identity hash, then each field as
        // name=value, with <null> for unset values.
        return new ToStringBuilder(this)
                .append("idProyectoEspecialidad", idProyectoEspecialidad)
                .append("idProyectoProceso", idProyectoProceso)
                .append("idCategoria", idCategoria)
                .append("idProceso", idProceso)
                .append("hexColor", hexColor)
                .append("color", color)
                .toString();
    }
}

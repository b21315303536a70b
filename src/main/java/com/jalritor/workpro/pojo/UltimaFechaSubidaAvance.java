/*
 * Gson fills these three private fields from a JSON object with keys id, idProyectoEspecialidad
 * and fechaAutomatica, and the getters and setters hand the values through unchanged.
 */
package com.jalritor.workpro.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UltimaFechaSubidaAvance {

    /**
     * Integer rather than int, so a missing or null id stays null instead of zero.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("idProyectoEspecialidad")
    @Expose
    private String idProyectoEspecialidad;
    /**
     * The date arrives and is kept as raw text, with no parsing or format check here.
     */
    @SerializedName("fechaAutomatica")
    @Expose
    private String fechaAutomatica;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getIdProyectoEspecialidad() {
        return idProyectoEspecialidad;
    }

    public void setIdProyectoEspecialidad(String idProyectoEspecialidad) {
        this.idProyectoEspecialidad = idProyectoEspecialidad;
    }

    public String getFechaAutomatica() {
        return fechaAutomatica;
    }

    public void setFechaAutomatica(String fechaAutomatica) {
        this.fechaAutomatica = fechaAutomatica;
    }

}

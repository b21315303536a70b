/*
 * Read-only project element that Gson fills from the JSON keys named in each @SerializedName. It
 * has no setters and no constructor arguments, so values arrive only through Gson, and a key
 * missing from the JSON leaves its getter returning null.
 */
package com.jalritor.workpro.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ElementoProyecto {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("idProyecto")
    @Expose
    private String idProyecto;
    @SerializedName("idElementoTipo")
    @Expose
    private String idElementoTipo;
    @SerializedName("nombre")
    @Expose
    private String nombre;
    @SerializedName("codigo")
    @Expose
    private String codigo;

    public String getId() {
        return id;
    }

    public String getIdProyecto() {
        return idProyecto;
    }

    public String getIdElementoTipo() {
        return idElementoTipo;
    }

    public String getNombre() {
        return nombre;
    }

    public String getCodigo() {
        return codigo;
    }
}

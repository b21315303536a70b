/*
 * Subcontract resource type as Gson reads it: an id, the cultura its text belongs to, and
 * descripcion. Setters exist for id and descripcion only, so an instance built by hand keeps
 * cultura null.
 */
package com.jalritor.workpro.pojo.subcontrata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * id is a number kept as text; SubcontratasAdapter parses it with Integer.parseInt.
 */
public class RecursoSubcontrata {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("cultura")
    @Expose
    private String cultura;
    @SerializedName("descripcion")
    @Expose
    private String descripcion;

    public RecursoSubcontrata() {
    }

    public String getId() {
        return id;
    }

    /**
     * Stored as given; text that is not a whole number surfaces only later, as a
     * NumberFormatException in the parse.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getCultura() {
        return cultura;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}

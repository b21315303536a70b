/*
 * Models one unit entry that Gson binds from the keys id, cultura, unidad and tipo. Each field has
 * a getter, a setter and a with method that sets it and returns the same object for chaining.
 */
package com.jalritor.workpro.pojo.elementos;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Clase que representa una unidad
 */
public class Unidades {

    /**
     * Integer, so an absent id deserializes as null rather than zero.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("cultura")
    @Expose
    private String cultura;
    @SerializedName("unidad")
    @Expose
    private String unidad;
    @SerializedName("tipo")
    @Expose
    private String tipo;

    /**
     * No args constructor
     */
    public Unidades() {
    }

    /**
     * Fills all four fields at once, and the super() call only reaches Object's constructor.
     */
    public Unidades(Integer id, String cultura, String unidad, String tipo) {
        super();
        this.id = id;
        this.cultura = cultura;
        this.unidad = unidad;
        this.tipo = tipo;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Changes this instance instead of making a copy, so u.withId(3).withTipo(t) leaves u itself
     * holding id 3 and tipo t.
     */
    public Unidades withId(Integer id) {
        this.id = id;
        return this;
    }

    public String getCultura() {
        return cultura;
    }

    public void setCultura(String cultura) {
        this.cultura = cultura;
    }

    public Unidades withCultura(String cultura) {
        this.cultura = cultura;
        return this;
    }

    public String getUnidad() {
        return unidad;
    }

    public void setUnidad(String unidad) {
        this.unidad = unidad;
    }

    public Unidades withUnidad(String unidad) {
        this.unidad = unidad;
        return this;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public Unidades withTipo(String tipo) {
        this.tipo = tipo;
        return this;
    }

    @Override
    public String toString() {
        // The output lists the fields in declaration order, with null for any field that was never
        // set.
        return new ToStringBuilder(this).append("id", id).append("cultura", cultura).append("unidad", unidad).append("tipo", tipo).toString();
    }

}

/*
 * Holds one subcontractor assignment row from the `GetSubcontratasProyectoProceso` response,
 * reached through `SubcontratasGET.listaSubcontratas`. Gson maps each field from the JSON key
 * named in its `@SerializedName`, and builds instances through the no-argument constructor. Every
 * field is mutable and can be changed in two ways: the plain setters, or the fluent `with` methods
 * that return the same object so calls can be chained. `toString` lists every field for logging.
 */
package com.jalritor.workpro.pojo.subcontrata;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class SubcontrataProyectoProceso {

    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * All identifiers except `id` are kept as strings, so compare them with `equals`, not `==`,
     * and don't assume they are numeric.
     */
    @SerializedName("idProyectoEspecialidad")
    @Expose
    private String idProyectoEspecialidad;
    @SerializedName("idProyectoProceso")
    @Expose
    private String idProyectoProceso;
    @SerializedName("categoria")
    @Expose
    private String categoria;
    @SerializedName("proceso")
    @Expose
    private String proceso;
    @SerializedName("cultura")
    @Expose
    private String cultura;
    @SerializedName("idSubcontrata")
    @Expose
    private String idSubcontrata;
    @SerializedName("nombreSubcontrata")
    @Expose
    private String nombreSubcontrata;
    @SerializedName("idUsuario")
    @Expose
    private String idUsuario;
    @SerializedName("idUsuDelegado")
    @Expose
    private String idUsuDelegado;

    /**
     * No args constructor for use in serialization
     *
     */
    public SubcontrataProyectoProceso() {
    }

    /**
     * Arguments are assigned in declaration order. Nine of the ten are `String`, so passing two of
     * them in swapped positions still compiles and silently stores wrong values.
     */
    public SubcontrataProyectoProceso(Integer id, String idProyectoEspecialidad, String idProyectoProceso, String categoria, String proceso, String cultura, String idSubcontrata, String nombreSubcontrata, String idUsuario, String idUsuDelegado) {
        super();
        this.id = id;
        this.idProyectoEspecialidad = idProyectoEspecialidad;
        this.idProyectoProceso = idProyectoProceso;
        this.categoria = categoria;
        this.proceso = proceso;
        this.cultura = cultura;
        this.idSubcontrata = idSubcontrata;
        this.nombreSubcontrata = nombreSubcontrata;
        this.idUsuario = idUsuario;
        this.idUsuDelegado = idUsuDelegado;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Like every `with` method here, this changes this instance rather than a copy. For example,
     * `a.withId(5).withCultura("x")` leaves `a` itself holding `id` 5 and `cultura` "x".
     */
    public SubcontrataProyectoProceso withId(Integer id) {
        this.id = id;
        return this;
    }

    public String getIdProyectoEspecialidad() {
        return idProyectoEspecialidad;
    }

    public void setIdProyectoEspecialidad(String idProyectoEspecialidad) {
        this.idProyectoEspecialidad = idProyectoEspecialidad;
    }

    public SubcontrataProyectoProceso withIdProyectoEspecialidad(String idProyectoEspecialidad) {
        this.idProyectoEspecialidad = idProyectoEspecialidad;
        return this;
    }

    public String getIdProyectoProceso() {
        return idProyectoProceso;
    }

    public void setIdProyectoProceso(String idProyectoProceso) {
        this.idProyectoProceso = idProyectoProceso;
    }

    public SubcontrataProyectoProceso withIdProyectoProceso(String idProyectoProceso) {
        this.idProyectoProceso = idProyectoProceso;
        return this;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public SubcontrataProyectoProceso withCategoria(String categoria) {
        this.categoria = categoria;
        return this;
    }

    public String getProceso() {
        return proceso;
    }

    public void setProceso(String proceso) {
        this.proceso = proceso;
    }

    public SubcontrataProyectoProceso withProceso(String proceso) {
        this.proceso = proceso;
        return this;
    }

    public String getCultura() {
        return cultura;
    }

    public void setCultura(String cultura) {
        this.cultura = cultura;
    }

    public SubcontrataProyectoProceso withCultura(String cultura) {
        this.cultura = cultura;
        return this;
    }

    public String getIdSubcontrata() {
        return idSubcontrata;
    }

    public void setIdSubcontrata(String idSubcontrata) {
        this.idSubcontrata = idSubcontrata;
    }

    public SubcontrataProyectoProceso withIdSubcontrata(String idSubcontrata) {
        this.idSubcontrata = idSubcontrata;
        return this;
    }

    public String getNombreSubcontrata() {
        return nombreSubcontrata;
    }

    public void setNombreSubcontrata(String nombreSubcontrata) {
        this.nombreSubcontrata = nombreSubcontrata;
    }

    public SubcontrataProyectoProceso withNombreSubcontrata(String nombreSubcontrata) {
        this.nombreSubcontrata = nombreSubcontrata;
        return this;
    }

    public String getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public SubcontrataProyectoProceso withIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
        return this;
    }

    public String getIdUsuDelegado() {
        return idUsuDelegado;
    }

    public void setIdUsuDelegado(String idUsuDelegado) {
        this.idUsuDelegado = idUsuDelegado;
    }

    public SubcontrataProyectoProceso withIdUsuDelegado(String idUsuDelegado) {
        this.idUsuDelegado = idUsuDelegado;
        return this;
    }

    @Override
    public String toString() {
        // `ToStringBuilder`'s default style prints the class name and identity hash, then
        // `name=value` pairs in this append order, with null fields shown as `<null>`. A field
        // added to the class must also be appended here to appear in logs.
        return new ToStringBuilder(this).append("id", id).append("idProyectoEspecialidad", idProyectoEspecialidad).append("idProyectoProceso", idProyectoProceso).append("categoria", categoria).append("proceso", proceso).append("cultura", cultura).append("idSubcontrata", idSubcontrata).append("nombreSubcontrata", nombreSubcontrata).append("idUsuario", idUsuario).append("idUsuDelegado", idUsuDelegado).toString();
    }

}

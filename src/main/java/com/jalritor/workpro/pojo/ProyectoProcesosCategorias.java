/*
 * Describes one process and category entry of a project specialty as a Gson-mapped JSON record. It
 * holds an order, a dependency string, display names, a user, a culture code, two numeric ids, a
 * completion flag and a quantity. It is filled by Gson, the all-fields constructor or the setters
 * and read through the getters, and no value is validated or given a default. Unlike the classes
 * that use ToStringBuilder, its toString is built by hand with string concatenation.
 */
package com.jalritor.workpro.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProyectoProcesosCategorias {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("idProyectoEspecialidad")
    @Expose
    private String idProyectoEspecialidad;
    @SerializedName("idCategoria")
    @Expose
    private String idCategoria;
    @SerializedName("idProceso")
    @Expose
    private String idProceso;
    /**
     * Boxed, so an entry without an orden key holds null, and comparing or unboxing it then throws
     * a NullPointerException.
     */
    @SerializedName("orden")
    @Expose
    private Integer orden;
    /**
     * Held as free text; nothing here resolves it or checks it against another entry's id.
     */
    @SerializedName("dependencia")
    @Expose
    private String dependencia;
    @SerializedName("proceso")
    @Expose
    private String proceso;
    @SerializedName("categoria")
    @Expose
    private String categoria;
    @SerializedName("idUsuario")
    @Expose
    private String idUsuario;
    @SerializedName("cultura")
    @Expose
    private String cultura;
    /**
     * idET and idEU are boxed Integers that stay null when their keys are missing; a fractional
     * JSON value makes Gson fail the parse.
     */
    @SerializedName("idET")
    @Expose
    private Integer idET;
    @SerializedName("idEU")
    @Expose
    private Integer idEU;
    /**
     * A boxed Boolean has three states: true, false, and null when the key is absent. A test like
     * if (getAvanceCompleto()) throws a NullPointerException on null, while
     * Boolean.TRUE.equals(...) treats null as false.
     */
    @SerializedName("avanceCompleto")
    @Expose
    private Boolean avanceCompleto;
    /**
     * A Double accepts both whole and fractional JSON numbers, so 3 is stored as 3.0; it is null
     * when the key is absent.
     */
    @SerializedName("cantidad")
    @Expose
    private Double cantidad;

    public ProyectoProcesosCategorias() {
    }

    /**
     * Takes fourteen positional parameters in declaration order; neighbouring Strings, or the
     * Integer pair idET and idEU, can be swapped without a compile error.
     */
    public ProyectoProcesosCategorias(String id, String idProyectoEspecialidad, String idCategoria, String idProceso, Integer orden, String dependencia, String proceso, String categoria, String idUsuario, String cultura, Integer idET, Integer idEU, Boolean avanceCompleto, Double cantidad) {
        super();
        this.id = id;
        this.idProyectoEspecialidad = idProyectoEspecialidad;
        this.idCategoria = idCategoria;
        this.idProceso = idProceso;
        this.orden = orden;
        this.dependencia = dependencia;
        this.proceso = proceso;
        this.categoria = categoria;
        this.idUsuario = idUsuario;
        this.cultura = cultura;
        this.idET = idET;
        this.idEU = idEU;
        this.avanceCompleto = avanceCompleto;
        this.cantidad = cantidad;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdProyectoEspecialidad() {
        return idProyectoEspecialidad;
    }

    public void setIdProyectoEspecialidad(String idProyectoEspecialidad) {
        this.idProyectoEspecialidad = idProyectoEspecialidad;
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

    public Integer getOrden() {
        return orden;
    }

    public void setOrden(Integer orden) {
        this.orden = orden;
    }

    public String getDependencia() {
        return dependencia;
    }

    public void setDependencia(String dependencia) {
        this.dependencia = dependencia;
    }

    public String getProceso() {
        return proceso;
    }

    public void setProceso(String proceso) {
        this.proceso = proceso;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(String idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getCultura() {
        return cultura;
    }

    public void setCultura(String cultura) {
        this.cultura = cultura;
    }

    public Integer getIdET() {
        return idET;
    }

    public void setIdET(Integer idET) {
        this.idET = idET;
    }

    public Integer getIdEU() {
        return idEU;
    }

    public void setIdEU(Integer idEU) {
        this.idEU = idEU;
    }

    public Boolean getAvanceCompleto() {
        return avanceCompleto;
    }

    public void setAvanceCompleto(Boolean avanceCompleto) {
        this.avanceCompleto = avanceCompleto;
    }

    public Double getCantidad() {
        return cantidad;
    }

    public void setCantidad(Double cantidad) {
        this.cantidad = cantidad;
    }

    @Override
    public String toString() {
        // Built by hand: String fields are wrapped in single quotes while numbers and the Boolean
        // are not, so a null String prints as 'null' and a null number as null. Any field added to
        // the class must also be added here by hand.
        return "ProyectoProcesosCategorias{" +
                "id='" + id + '\'' +
                ", idProyectoEspecialidad='" + idProyectoEspecialidad + '\'' +
                ", idCategoria='" + idCategoria + '\'' +
                ", idProceso='" + idProceso + '\'' +
                ", orden=" + orden +
                ", dependencia='" + dependencia + '\'' +
                ", proceso='" + proceso + '\'' +
                ", categoria='" + categoria + '\'' +
                ", idUsuario='" + idUsuario + '\'' +
                ", cultura='" + cultura + '\'' +
                ", idET=" + idET +
                ", idEU=" + idEU +
                ", avanceCompleto=" + avanceCompleto +
                ", cantidad=" + cantidad +
                '}';
    }
}

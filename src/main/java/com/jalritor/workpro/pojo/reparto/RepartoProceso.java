/*
 * Holds one distribution entry that links a project process id, an element id and a quantity,
 * bound by Gson to the JSON keys ProyectoProceso_Id, ElementoProyecto_Id and Cantidad. The
 * constructor, the plain setters and the chainable with methods all write the same three fields.
 */
package com.jalritor.workpro.pojo.reparto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Clase que define la cantidad de un proceso a repartir en un elemento
 */
public class RepartoProceso {

    /**
     * The JSON names use capitals and underscores, so the SerializedName values, not the Java
     * names, decide which keys are read and written.
     */
    @SerializedName("ProyectoProceso_Id")
    @Expose
    private String proyectoProcesoId;
    /**
     * The process id is text while the element id is an Integer, so Gson reads this one as a
     * number and leaves it null when the key is missing.
     */
    @SerializedName("ElementoProyecto_Id")
    @Expose
    private Integer elementoProyectoId;
    /**
     * Nothing checks the range, so zero, negative or null quantities pass through unchanged.
     */
    @SerializedName("Cantidad")
    @Expose
    private Integer cantidad;

    /**
     * No args constructor
     */
    public RepartoProceso() {
    }

    public RepartoProceso(String proyectoProcesoId, Integer elementoProyectoId, Integer cantidad) {
        super();
        this.proyectoProcesoId = proyectoProcesoId;
        this.elementoProyectoId = elementoProyectoId;
        this.cantidad = cantidad;
    }

    public String getProyectoProcesoId() {
        return proyectoProcesoId;
    }

    public void setProyectoProcesoId(String proyectoProcesoId) {
        this.proyectoProcesoId = proyectoProcesoId;
    }

    /**
     * Returns this, so new RepartoProceso().withProyectoProcesoId(p).withCantidad(5) yields one
     * object with both fields set.
     */
    public RepartoProceso withProyectoProcesoId(String proyectoProcesoId) {
        this.proyectoProcesoId = proyectoProcesoId;
        return this;
    }

    public Integer getElementoProyectoId() {
        return elementoProyectoId;
    }

    public void setElementoProyectoId(Integer elementoProyectoId) {
        this.elementoProyectoId = elementoProyectoId;
    }

    public RepartoProceso withElementoProyectoId(Integer elementoProyectoId) {
        this.elementoProyectoId = elementoProyectoId;
        return this;
    }

    public Integer getCantidad() {
        return cantidad;
    }

    public void setCantidad(Integer cantidad) {
        this.cantidad = cantidad;
    }

    public RepartoProceso withCantidad(Integer cantidad) {
        this.cantidad = cantidad;
        return this;
    }

    @Override
    public String toString() {
        // Prints the three fields by name in declaration order, showing null for unset ones.
        return new ToStringBuilder(this).append("proyectoProcesoId", proyectoProcesoId).append("elementoProyectoId", elementoProyectoId).append("cantidad", cantidad).toString();
    }

}

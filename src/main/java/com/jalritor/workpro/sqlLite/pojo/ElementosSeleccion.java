package com.jalritor.workpro.sqlLite.pojo;

/**
 * An element selected for a team on a day. idBBDD is the AvanceObraSeleccion row _id; a null
 * idBBDD marks the placeholder row shown when nothing is selected.
 */
public class ElementosSeleccion {

    private String idBBDD;

    private String elemento;

    private String cantidad;

    public ElementosSeleccion() {
    }

    public ElementosSeleccion(String idBBDD, String elemento, String cantidad) {
        this.idBBDD = idBBDD;
        this.elemento = elemento;
        this.cantidad = cantidad;
    }

    public String getIdBBDD() {
        return idBBDD;
    }

    public void setIdBBDD(String idBBDD) {
        this.idBBDD = idBBDD;
    }

    public String getElemento() {
        return elemento;
    }

    public void setElemento(String elemento) {
        this.elemento = elemento;
    }

    public String getCantidad() {
        return cantidad;
    }

    public void setCantidad(String cantidad) {
        this.cantidad = cantidad;
    }
}

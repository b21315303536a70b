/*
 * Maps each report type to a one-letter code returned by getTipo: R for RESUMEN and D for DETALLE.
 */
package com.jalritor.workpro.pojo.enums;

/**
 * Tipos de informes
 */
public enum InformesTipos {

    RESUMEN("R"),
    DETALLE("D");

    private String tipo;

    InformesTipos(String tipo) {
        this.tipo = tipo;
    }

    public String getTipo() {
        return tipo;
    }

}

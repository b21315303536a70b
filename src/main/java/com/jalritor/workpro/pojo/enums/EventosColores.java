/*
 * Each constant carries a hex colour string in #RRGGBB form, read back through getColor;
 * CONSOLIDADO_BLANCO holds white.
 */
package com.jalritor.workpro.pojo.enums;

/**
 * Sus atributos representan unos colores en formato String
 */
public enum EventosColores {

    PENDIENTE_CONSOLIDAR     ("#EF6C00"),
    PENDIENTE_SUBIR_SERVIDOR ("#FFC107"),
    CONSOLIDADO              ("#558B2F"),
    CONSOLIDADO_BLANCO       ("#FFFFFF");

    private String color;

    EventosColores(String color){
        this.color=color;
    }

    public String getColor(){
        return this.color;
    }

}

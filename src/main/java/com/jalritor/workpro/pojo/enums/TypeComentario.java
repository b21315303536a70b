/*
 * Each constant pairs a one-letter name with a longer text value returned by getValor, e.g. A
 * gives Avance.
 */
package com.jalritor.workpro.pojo.enums;

public enum TypeComentario {

    A("Avance"),
    C("Consolidacion");

    private String valor;

    TypeComentario(String valor){
        this.valor=valor;
    }

    public String getValor(){
        return this.valor;
    }

}

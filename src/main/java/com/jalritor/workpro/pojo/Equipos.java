/*
 * Plain value holder with no setters: the constructor fixes the four texts and the getters return
 * them unchanged. A row's content is therefore decided once at construction, and swapping the
 * arguments swaps the order shown.
 */
package com.jalritor.workpro.pojo;

/**
 * Four display texts for one row of EquipoVacioAdapter, shown in order.
 */
public class Equipos {

    private String campo1;
    private String campo2;
    private String campo3;
    private String campo4;

    public Equipos(String campo1, String campo2, String campo3, String campo4) {
        this.campo1 = campo1;
        this.campo2 = campo2;
        this.campo3 = campo3;
        this.campo4 = campo4;
    }

    public String getCampo1() {
        return campo1;
    }

    public String getCampo2() {
        return campo2;
    }

    public String getCampo3() {
        return campo3;
    }

    public String getCampo4() {
        return campo4;
    }
}

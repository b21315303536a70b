/*
 * Holds one spinner entry as an id plus four string values, all set by the constructor and
 * changeable through setters. toString returns only the main value, so a list adapter that labels
 * items with toString shows just that text, while toStringExtended lists every field for logs. The
 * main, second and third values each have two getter names that read the same field.
 */
package com.jalritor.workpro.utils;

/**
 * Objeto usado en los spinners de la aplicación WorkPro.
 */
public class SpinnerObject {
    /**
     * Identificador del elemento del Spinner
     */
    private String spinnerId;
    /**
     * Valor principal, devuelto por toString()
     */
    private String spinnerValue;
    /**
     * Valores adicionales del elemento
     */
    private String spinnerValue2;
    private String spinnerValue3;
    private String spinnerValue4;

    /**
     * Constructor del objeto con su identificador y sus valores.
     */
    public SpinnerObject(String spinnerId, String spinnerValue, String spinnerValue2, String spinnerValue3, String spinnerValue4) {
        // Arguments are stored as given without checks, so any of them may be null.
        this.spinnerId = spinnerId;
        this.spinnerValue = spinnerValue;
        this.spinnerValue2 = spinnerValue2;
        this.spinnerValue3 = spinnerValue3;
        this.spinnerValue4 = spinnerValue4;
    }

    public String getId() {
        return spinnerId;
    }

    public String getValue() {
        return spinnerValue;
    }

    public String getValue2() {
        return spinnerValue2;
    }

    public String getValue3() {
        return spinnerValue3;
    }

    public String getValue4() {
        return spinnerValue4;
    }

    @Override
    public String toString() {
        // Returns null when spinnerValue is null, and the caller receives that null unchanged.
        return spinnerValue;
    }

    public String toStringExtended() {
        // String concatenation prints a null field as the text null, so an unset value appears as
        // 'null' and does not throw.
        return "SpinnerObject{" +
                " spinnerId='" + spinnerId + '\'' +
                ", spinnerValue='" + spinnerValue + '\'' +
                ", spinnerValue2='" + spinnerValue2 + '\'' +
                ", spinnerValue3='" + spinnerValue3 + '\'' +
                ", spinnerValue4='" + spinnerValue4 + '\'' +
                '}';
    }

    // Getters y setters

    public void setSpinnerId(String spinnerId) {
        this.spinnerId = spinnerId;
    }

    /**
     * Reads the same field as getValue, so either name gives the same result.
     */
    public String getSpinnerValue() {
        return spinnerValue;
    }

    public void setSpinnerValue(String spinnerValue) {
        this.spinnerValue = spinnerValue;
    }

    public String getSpinnerValue2() {
        return spinnerValue2;
    }

    public void setSpinnerValue2(String spinnerValue2) {
        this.spinnerValue2 = spinnerValue2;
    }

    public String getSpinnerValue3() {
        return spinnerValue3;
    }

    public void setSpinnerValue3(String spinnerValue3) {
        this.spinnerValue3 = spinnerValue3;
    }

    /**
     * The fourth value is read only through getValue4.
     */
    public void setSpinnerValue4(String spinnerValue4) {
        this.spinnerValue4 = spinnerValue4;
    }

}

/*
 * Each constant holds a lowercase language code string, es or en, returned by getLocale.
 */
package com.jalritor.workpro.pojo.enums;

public enum LocaleWorkPro {

    ES("es"),
    EN("en");


    private String locale;

    LocaleWorkPro(String locale) {
        this.locale=locale;
    }

    public String getLocale(){
        return this.locale;
    }

}

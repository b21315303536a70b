package com.jalritor.workpro.adapters;

/***
 * Clase para instancia uno clic por elemento de la lista
 */
public interface ItemListener {
    /**
     * Nos despachamos un click por el item
     * @param position
     */
    void onItemClick(int position);
}

/*
 * Contract for handing over a filter string and reading a filter string back.
 */
package com.calrito.viewleaf.interfaces;

public interface ComunicationEspeciesFragments {

    void enviarFiltro(String data);
    String recibirFiltro();

}

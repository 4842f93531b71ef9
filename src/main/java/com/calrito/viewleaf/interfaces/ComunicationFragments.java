/*
 * Contract of five parameterless void callbacks that implementers must each supply.
 */
package com.calrito.viewleaf.interfaces;

public interface ComunicationFragments {
    void menu();
    void especies();
    void identificar();
    void yo();
    void explorar();

}

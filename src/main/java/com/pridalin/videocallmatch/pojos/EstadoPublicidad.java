/*
 * Lists the states an ad can be in, each paired with a string equal to its constant name.
 */
package com.pridalin.videocallmatch.pojos;

public enum EstadoPublicidad {
    INIT("INIT"),
    LOADED("LOADED"),
    FAILED("FAILED"),
    OPENED("OPENED"),
    CLOSED("CLOSED"),
    SHOWED("SHOWED");
    private final String value;


    EstadoPublicidad(String value) {
        this.value = value;

    }
}

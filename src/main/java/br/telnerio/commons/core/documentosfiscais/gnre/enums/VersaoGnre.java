/*
 * The two portal layouts; TransmissorGnre uses V2 when none is given.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.enums;

public enum VersaoGnre {

    V1, V2;
}

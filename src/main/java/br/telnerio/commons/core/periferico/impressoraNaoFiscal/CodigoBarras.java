/*
 * Barcode symbologies a driver's codigoBarras call can be asked to print.
 */
package br.telnerio.commons.core.periferico.impressoraNaoFiscal;

/**
 * Simbologias de código de barras das impressoras.
 */
public enum CodigoBarras {
    EAN13,
    EAN8,
    UPCA,
    UPCE,
    CODE39,
    CODE128,
    ITF
}

/*
 * Lists service names as plain constants with no data or behaviour.
 */
package br.telnerio.commons.modulo.c3po.schedules;

public enum EnumServico {
    BI,
    SMS,
    FRANQUEADO,
    COCKPIT,
    ECOMMERCE,
    SCANNTECH,
    BDTUNING;
}

/*
 * Names the date and time layouts Registro passes to UtilBoleto.format.
 */
package br.telnerio.commons.core.uboleto.util;

/**
 * Formatos de data e hora dos arquivos de cobrança.
 */
public enum TipoData {
    ddmmaaaa,
    dd_mm_aaaa,
    ddmmaa,
    aaaammdd,
    hhmmss
}

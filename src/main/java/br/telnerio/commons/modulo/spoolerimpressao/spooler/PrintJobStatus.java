/*
 * QUEUED, then PRINTING, then FINALIZED or FAILED; CANCELLED when a job is removed while still
 * queued.
 */
package br.telnerio.commons.modulo.spoolerimpressao.spooler;

/**
 * Situacao de um trabalho no spooler de impressao.
 */
public enum PrintJobStatus {
    QUEUED,
    PRINTING,
    FINALIZED,
    FAILED,
    CANCELLED
}

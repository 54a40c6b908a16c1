/*
 * Callbacks Spool makes for a job: queued when it is added, printing before output, then finalized
 * or failed.
 */
package br.telnerio.commons.modulo.spoolerimpressao.spooler;

/**
 * Acompanha as mudancas de situacao dos trabalhos do spooler.
 */
public interface PrintJobListener {

    void queued(PrintJob printJob);

    void printing(PrintJob printJob);

    void finalized(PrintJob printJob);

    void failed(PrintJob printJob);
}

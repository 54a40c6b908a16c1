/*
 * Holds one spooler job: the request to print, the file that keeps it on disk, a selection flag,
 * and a status that starts as QUEUED and is changed by Spool from its own worker thread.
 */
package br.telnerio.commons.modulo.spoolerimpressao.spooler;

import java.io.File;
import java.time.LocalDateTime;

public class PrintJob {

    private boolean selected;
    private PrintRequest request;
    private File printRequestFile;
    /**
     * Volatile, so a status written by the spool's worker thread is seen by other threads that
     * read it; the other fields are plain.
     */
    private volatile PrintJobStatus status = PrintJobStatus.QUEUED;

    public PrintJob() {
    }

    /** Copia de um trabalho (o pedido e a situacao), sem o arquivo que o guarda no disco. */
    public PrintJob(PrintJob copia) {
        // The copy shares the same PrintRequest object, so changes to it show in both jobs. It has
        // no file, so Spool.queueJob writes a new one if the copy is queued.
        this.selected = copia.selected;
        this.request = copia.request;
        this.status = copia.status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public PrintRequest getRequest() {
        return request;
    }

    public void setRequest(PrintRequest request) {
        this.request = request;
    }

    public File getPrintRequestFile() {
        return printRequestFile;
    }

    public void setPrintRequestFile(File printRequestFile) {
        this.printRequestFile = printRequestFile;
    }

    public PrintJobStatus getStatus() {
        return status;
    }

    public void setStatus(PrintJobStatus status) {
        this.status = status;
    }

    /**
     * These three getters read through to the request and return null while no request is set.
     */
    public String getDescription() {
        return request == null ? null : request.getDescription();
    }

    public LocalDateTime getDataHora() {
        return request == null ? null : request.getDataHora();
    }

    public String getCodigoPontoImpressao() {
        return request == null ? null : request.getCodigoPontoImpressao();
    }
}

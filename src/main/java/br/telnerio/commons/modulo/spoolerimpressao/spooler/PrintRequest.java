/*
 * Mutable holder for one print request: the bytes to print, plus a description, an operation code,
 * a print point code and a timestamp, with header, logo and ticket fields kept alongside.
 */
package br.telnerio.commons.modulo.spoolerimpressao.spooler;

import java.time.LocalDateTime;
import java.util.List;

public class PrintRequest {

    /**
     * PrintRequestIO writes only op, description, codigoPontoImpressao, dataHora and data.
     * cabecalho, logoTipo, ticket and imprimirLogoInicio are dropped when a request crosses the
     * socket or goes through the spool file.
     */
    private byte[] data;
    private String description;
    private int op;
    private String codigoPontoImpressao;
    private LocalDateTime dataHora;
    private String[] cabecalho;
    private byte[] logoTipo;
    private List<String> ticket;
    private boolean imprimirLogoInicio;

    /**
     * The array is stored and returned as is, without a copy; PrintRequestIO writes an empty block
     * in place of null.
     */
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public String getCodigoPontoImpressao() {
        return codigoPontoImpressao;
    }

    public void setCodigoPontoImpressao(String codigoPontoImpressao) {
        this.codigoPontoImpressao = codigoPontoImpressao;
    }

    /**
     * Overload for numeric codes that stores the decimal text, so 42L becomes "42" and null stays
     * null; Spool later parses this text back with Long.valueOf.
     */
    public void setCodigoPontoImpressao(Long codigoPontoImpressao) {
        this.codigoPontoImpressao = codigoPontoImpressao == null ? null : codigoPontoImpressao.toString();
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime dataHora) {
        this.dataHora = dataHora;
    }

    public String[] getCabecalho() {
        return cabecalho;
    }

    public void setCabecalho(String[] cabecalho) {
        this.cabecalho = cabecalho;
    }

    public byte[] getLogoTipo() {
        return logoTipo;
    }

    public void setLogoTipo(byte[] logoTipo) {
        this.logoTipo = logoTipo;
    }

    public List<String> getTicket() {
        return ticket;
    }

    public void setTicket(List<String> ticket) {
        this.ticket = ticket;
    }

    public boolean isImprimirLogoInicio() {
        return imprimirLogoInicio;
    }

    public void setImprimirLogoInicio(boolean imprimirLogoInicio) {
        this.imprimirLogoInicio = imprimirLogoInicio;
    }
}

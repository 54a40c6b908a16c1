/*
 * Result of an NF-e emission: status, the note's series, number and access key, the authorized XML
 * and PDF as bytes, and error details. The message has no field of its own. getMensagem and
 * setMensagem read and write complemento, so both names always show the same text.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.domain.pojo.enuns.nfe.StatusNfePDV;

// Resultado da emissão de uma NF-e pelo PDV
public class TransmissaoNFeResponse {

    /**
     * Shared by the complemento and mensagem accessors; setting through either one overwrites what
     * the other returns.
     */
    private String complemento;
    private String serieNotaFiscal;
    private String numeroNotaFiscal;
    private String chaveAcesso;
    /**
     * Stored by reference; the setter keeps the given array without copying it.
     */
    private byte[] xmlAutorizada;
    private String version;
    /**
     * Error stack as text, filled by the four-argument constructor.
     */
    private String stackTrace;
    private StatusNfePDV status;
    private byte[] pdf;

    public TransmissaoNFeResponse() {
    }

    /**
     * Builds an error or notice response in which series, number, key, XML and PDF stay null.
     * Example: new TransmissaoNFeResponse(status, "msg", null, v).getMensagem() returns "msg".
     */
    public TransmissaoNFeResponse(StatusNfePDV status, String mensagem, String stackTrace, String version) {
        this.status = status;
        // o PDV mostra e registra a mensagem do erro/aviso pelo complemento
        this.complemento = mensagem;
        this.stackTrace = stackTrace;
        this.version = version;
    }

    public String getComplemento() {
        return complemento;
    }

    public void setComplemento(String complemento) {
        this.complemento = complemento;
    }

    public String getSerieNotaFiscal() {
        return serieNotaFiscal;
    }

    public void setSerieNotaFiscal(String serieNotaFiscal) {
        this.serieNotaFiscal = serieNotaFiscal;
    }

    public String getNumeroNotaFiscal() {
        return numeroNotaFiscal;
    }

    public void setNumeroNotaFiscal(String numeroNotaFiscal) {
        this.numeroNotaFiscal = numeroNotaFiscal;
    }

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public void setChaveAcesso(String chaveAcesso) {
        this.chaveAcesso = chaveAcesso;
    }

    public byte[] getXmlAutorizada() {
        return xmlAutorizada;
    }

    public void setXmlAutorizada(byte[] xmlAutorizada) {
        this.xmlAutorizada = xmlAutorizada;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    public StatusNfePDV getStatus() {
        return status;
    }

    public void setStatus(StatusNfePDV status) {
        this.status = status;
    }

    public byte[] getPdf() {
        return pdf;
    }

    public void setPdf(byte[] pdf) {
        this.pdf = pdf;
    }

    /**
     * Alias that reads complemento, since no separate mensagem field exists.
     */
    public String getMensagem() {
        return complemento;
    }

    public void setMensagem(String mensagem) {
        this.complemento = mensagem;
    }
}

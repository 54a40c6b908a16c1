/*
 * Mutable holder for one invoice queued for sending by e-mail or message, with plain getters and
 * setters and no validation. Every field starts null (false for nfe) until a caller sets it.
 * Instances are collected per client in NotificacaoNotaFiscalCliente.
 */
package br.telnerio.commons.modulo.notafiscal.nfe;

import br.telnerio.commons.domain.pojo.enuns.AnexoEmailNfe;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;

/**
 * Uma nota fiscal a enviar por e-mail ou mensagem: o assunto, o texto, o texto genérico de origem e os anexos escolhidos.
 */
public class NotaFiscalEmail {

    private NotaFiscal notaFiscal;
    /**
     * Kept as text apart from notaFiscal. The two setters are independent, so nothing keeps this
     * number in step with the invoice object.
     */
    private String numeroNotaFiscal;
    private String assunto;
    private String mensagem;
    /**
     * Boxed Long, so "no generic text chosen" is represented as null.
     */
    private Long idTextoGenerico;
    /**
     * Primitive flag, so it reads false when never set.
     */
    private boolean nfe;
    /**
     * The attachment choice as an AnexoEmailNfe value; null until set.
     */
    private AnexoEmailNfe tipoAnexo;
    /**
     * Copy address kept per invoice, separate from the client-level emailCC held in
     * NotificacaoNotaFiscalCliente.
     */
    private String emailCCTransportadora;

    public NotaFiscal getNotaFiscal() {
        return notaFiscal;
    }

    public void setNotaFiscal(NotaFiscal notaFiscal) {
        this.notaFiscal = notaFiscal;
    }

    public String getNumeroNotaFiscal() {
        return numeroNotaFiscal;
    }

    public void setNumeroNotaFiscal(String numeroNotaFiscal) {
        this.numeroNotaFiscal = numeroNotaFiscal;
    }

    public String getAssunto() {
        return assunto;
    }

    public void setAssunto(String assunto) {
        this.assunto = assunto;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public Long getIdTextoGenerico() {
        return idTextoGenerico;
    }

    public void setIdTextoGenerico(Long idTextoGenerico) {
        this.idTextoGenerico = idTextoGenerico;
    }

    public boolean isNfe() {
        return nfe;
    }

    public void setNfe(boolean nfe) {
        this.nfe = nfe;
    }

    public AnexoEmailNfe getTipoAnexo() {
        return tipoAnexo;
    }

    public void setTipoAnexo(AnexoEmailNfe tipoAnexo) {
        this.tipoAnexo = tipoAnexo;
    }

    public String getEmailCCTransportadora() {
        return emailCCTransportadora;
    }

    public void setEmailCCTransportadora(String emailCCTransportadora) {
        this.emailCCTransportadora = emailCCTransportadora;
    }
}

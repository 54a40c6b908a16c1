/*
 * Plain holder for an e-mail's subject, body and attachments.
 */
package br.telnerio.commons.core.util;

/**
 * Conteúdo de um e-mail a enviar: assunto, mensagem e os arquivos anexos.
 */
public class EmailData {

    private String assunto;
    private String msg;
    /**
     * The array is stored and returned as the same reference; it is not copied.
     */
    private AnexoEmail[] anexos;

    public String getAssunto() {
        return assunto;
    }

    public void setAssunto(String assunto) {
        this.assunto = assunto;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public AnexoEmail[] getAnexos() {
        return anexos;
    }

    public void setAnexos(AnexoEmail[] anexos) {
        this.anexos = anexos;
    }
}

/*
 * Holds the subject and text of a pending-issue e-mail. getConteudo copies texto into conteudo on
 * every call and returns it, so the body always matches the latest setTexto.
 */
package br.telnerio.commons.modulo.ferramentas.centralpendencias;

public class PendenciaSistemaEmail {

    private String assunto;
    private String texto;
    private String conteudo;

    public String getAssunto() {
        return assunto;
    }

    public void setAssunto(String assunto) {
        this.assunto = assunto;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    /** Corpo do e-mail da pendencia: o texto informado. */
    public String getConteudo() {
        conteudo = texto;
        return conteudo;
    }
}

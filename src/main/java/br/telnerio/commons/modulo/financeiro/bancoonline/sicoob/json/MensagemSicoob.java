/*
 * Wraps a single text message in one field with a getter and setter.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json;

public class MensagemSicoob {

    private String mensagem;

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }
}

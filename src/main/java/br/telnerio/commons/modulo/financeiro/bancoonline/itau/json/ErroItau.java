/*
 * One field error, pairing the field name with a message, returned in BoletoItauResponse.campos.
 */
package br.telnerio.commons.modulo.financeiro.bancoonline.itau.json;

public class ErroItau {

    private String campo;
    private String mensagem;

    public String getCampo() {
        return campo;
    }

    public void setCampo(String campo) {
        this.campo = campo;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }
}

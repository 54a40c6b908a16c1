/*
 * Holds the result of a call to the Elgin TEF library: a numeric code, a message and a map of
 * transaction data. Helpers derive success, an error text and the sequence number from these three
 * fields.
 */
package br.telnerio.tef.infraestrutura.elgin;

import br.telnerio.tef.utils.EnchantedMap;

import unnamed.XorStringDecoderA;

// Resposta JSON da DLL do TEF Elgin: código, mensagem e os dados da transação
public class ElginTefResult {

    private int codigo;
    private String mensagem;
    private EnchantedMap<String> tef = new EnchantedMap<>();

    // a DLL devolve código 0 quando a chamada foi aceita
    public boolean isOk() {
        return codigo == 0;
    }

    public String getMensagemErro() {
        // Joins the code, a decoded separator text and the message; a null message shows as the
        // text null.
        return codigo + XorStringDecoderA.decode("") + mensagem;
    }

    // último sequencial informado pelo TEF
    public int getSequencial() {
        // Reads the sequence number from the tef map with default 0. A null map, or a null result
        // from getInt, also gives 0.
        Integer sequencial = tef == null ? null : tef.getInt(XorStringDecoderA.decode(""), 0);
        return sequencial == null ? 0 : sequencial;
    }

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }

    public EnchantedMap<String> getTef() {
        return tef;
    }

    public void setTef(EnchantedMap<String> tef) {
        this.tef = tef;
    }
}

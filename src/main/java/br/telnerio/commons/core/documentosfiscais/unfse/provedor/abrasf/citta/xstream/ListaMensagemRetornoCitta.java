/*
 * One MensagemRetorno element of a Citta reply, matched by the class alias; Mensagem and Codigo
 * come from children of those names and stay null when absent.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.citta.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("MensagemRetorno")
public class ListaMensagemRetornoCitta {

    private String Mensagem;
    private String Codigo;

    public String getMensagem() {
        return Mensagem;
    }

    public String getCodigo() {
        return Codigo;
    }
}

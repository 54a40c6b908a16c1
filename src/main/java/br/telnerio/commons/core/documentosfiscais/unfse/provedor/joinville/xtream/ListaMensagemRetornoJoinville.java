/*
 * One MensagemRetorno item of a Joinville reply; XStream reads its Mensagem child text into the
 * field.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.joinville.xtream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("MensagemRetorno")
public class ListaMensagemRetornoJoinville {

    private String Mensagem;

    public String getMensagem() {
        return Mensagem;
    }
}

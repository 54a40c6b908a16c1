/*
 * Maps the EnviarLoteRpsResposta reply to a batch submission for XStream to read. Errors can come
 * in two lists, one tied to the batch and one general, so a caller checks both getters. A list
 * whose element is absent from the reply stays null.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.quissama.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.ListaMensagemRetornoLote2;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("EnviarLoteRpsResposta")
public class EnviarLoteRpsRespostaQuissama {

    private ListaMensagemRetornoLote2 ListaMensagemRetornoLote;
    private ListaMensagemRetorno ListaMensagemRetorno;

    public ListaMensagemRetornoLote2 getListaMensagemRetornoLote() {
        return ListaMensagemRetornoLote;
    }

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }
}

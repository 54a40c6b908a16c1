/*
 * Body of the cancellation reply, holding either a RetCancelamento that confirms the cancellation
 * or a ListaMensagemRetorno with errors. XStream fills the fields by element name, so renaming a
 * field stops that element from being read.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.simpliss.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("CancelarNfseResult")
public class CancelarNfseResultSimpliss {

    private TcRetCancelamentoSimpliss RetCancelamento;
    private ListaMensagemRetorno ListaMensagemRetorno;

    public TcRetCancelamentoSimpliss getRetCancelamento() {
        return RetCancelamento;
    }

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }
}

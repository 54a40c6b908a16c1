/*
 * Read-only XStream target for ConsultarLoteRpsResult. Child element names come straight from the
 * field names, so ListaNfse is parsed with the v1.0 ListaNfse1 type and its repeated CompNfse
 * items. A missing element leaves its getter returning null.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0.ListaNfse1;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("ConsultarLoteRpsResult")
public class ConsultarLoteRpsResult {

    private ListaMensagemRetorno ListaMensagemRetorno;
    private ListaNfse1 ListaNfse;

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }

    public ListaNfse1 getListaNfse() {
        return ListaNfse;
    }
}

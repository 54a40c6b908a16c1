/*
 * Reads the "GerarNfseResposta" root. XStream sets ListaNfse and ListaMensagemRetorno from
 * children with the same names and leaves either one null when it is absent, so a reply carrying
 * only messages gives a null ListaNfse.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.goiania.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaNfse;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("GerarNfseResposta")
public class GerarNfseRespostaGoiania {

    private ListaNfse ListaNfse;
    private ListaMensagemRetorno ListaMensagemRetorno;

    public ListaNfse getListaNfse() {
        return ListaNfse;
    }

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }
}

/*
 * Read-only target that XStream fills from a Citta ConsultarNfseRpsResposta reply, with the note
 * read into the shared ABRASF 2.02 TcCompNfse2 type. Either part may be missing: a reply with only
 * messages leaves CompNfse null, and one with only the note leaves the message list null.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.citta.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcCompNfse2;
import java.util.List;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("ConsultarNfseRpsResposta")
public class ConsultarNfseRpsRespostaCitta {

    private TcCompNfse2 CompNfse;
    /**
     * The list element holds one MensagemRetorno per message, each read by the alias of its class.
     */
    private List<ListaMensagemRetornoCitta> ListaMensagemRetorno;

    public TcCompNfse2 getCompNfse() {
        return CompNfse;
    }

    public List<ListaMensagemRetornoCitta> getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }
}

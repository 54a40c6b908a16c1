/*
 * Read-only target for the "ConsultarNfseRpsResposta" root element. XStream fills CompNfse and
 * ListaMensagemRetorno by reflection from children of the same names, and a field whose element is
 * absent stays null.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.goiania.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("ConsultarNfseRpsResposta")
public class ConsultarNfseRpsRespostaGoiania {

    private TcCompNfseGoiania CompNfse;
    private ListaMensagemRetorno ListaMensagemRetorno;

    public TcCompNfseGoiania getCompNfse() {
        return CompNfse;
    }

    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }
}

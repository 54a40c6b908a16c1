package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.ListaMensagemRetorno;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * This is the root element ConsultarNfseRpsResposta. The unaliased fields bind by their
 * capitalised field names, so renaming a field changes the XML.
 */
@XStreamAlias("ConsultarNfseRpsResposta")
public class ConsultarNfseRpsRespostaGiss {

    private TcCompNfseGiss CompNfse;
    /**
     * This stays null when the response carries no messages.
     */
    private ListaMensagemRetorno ListaMensagemRetorno;

    /**
     * Recupera o valor da propriedade compNfse.
     */
    public TcCompNfseGiss getCompNfse() {
        return CompNfse;
    }

    /**
     * Define o valor da propriedade compNfse.
     */
    public void setCompNfse(final TcCompNfseGiss value) {
        this.CompNfse = value;
    }

    /**
     * Recupera o valor da propriedade listaMensagemRetorno.
     */
    public ListaMensagemRetorno getListaMensagemRetorno() {
        return ListaMensagemRetorno;
    }

    /**
     * Define o valor da propriedade listaMensagemRetorno.
     */
    public void setListaMensagemRetorno(final ListaMensagemRetorno value) {
        this.ListaMensagemRetorno = value;
    }

}

/*
 * Request for a note's XML, with the same shape as the transmission query: CNPJ, the access key
 * under chvAcessoNFS-e, and xmlns as an attribute.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class PedidoXmlNfseInfisc {

    private String CNPJ;
    @XStreamAlias("chvAcessoNFS-e")
    private String ChaveAcesso;
    @XStreamAsAttribute
    @XStreamAlias("xmlns")
    private String Xmlns;

    /**
     * Stores TextoXml.texto of the argument, so a number or a string may be passed.
     */
    public void setCNPJ(Object value) {
        this.CNPJ = TextoXml.texto(value);
    }

    public void setChaveAcesso(String value) {
        this.ChaveAcesso = value;
    }

    public void setXmlns(String value) {
        this.Xmlns = value;
    }
}

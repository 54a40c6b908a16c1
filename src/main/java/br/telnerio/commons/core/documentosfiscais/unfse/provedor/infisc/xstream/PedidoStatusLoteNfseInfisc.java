/*
 * Lot-status request whose class alias names the root element pedidoStatusLote. The root carries
 * xmlns as an attribute and has CNPJ and cLote as children.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.infisc.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

@XStreamAlias("pedidoStatusLote")
public class PedidoStatusLoteNfseInfisc {

    @XStreamAsAttribute
    @XStreamAlias("xmlns")
    private String Xmlns;
    private String CNPJ;
    @XStreamAlias("cLote")
    private String CLote;

    public void setCNPJ(Object value) {
        this.CNPJ = TextoXml.texto(value);
    }

    /**
     * The setter name has a lower-case c, but XStream reads the field, so the element name comes
     * from the cLote alias.
     */
    public void setcLote(String value) {
        this.CLote = value;
    }

    public void setXmlns(String value) {
        this.Xmlns = value;
    }
}

/*
 * Provider identification whose children are written with the tipos prefix; both the Ginfes
 * queries and TcInfRpsGinfes use it.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

public class TcIdentificacaoPrestadorGinfes {

    /**
     * Declares the tipos prefix used by Cnpj and InscricaoMunicipal. If it is left unset, an
     * enclosing element must declare the prefix, or the XML is not namespace-well-formed.
     */
    @XStreamAsAttribute
    @XStreamAlias("xmlns:tipos")
    private String XmlnsTipos;
    @XStreamAlias("tipos:Cnpj")
    private String Cnpj;
    @XStreamAlias("tipos:InscricaoMunicipal")
    private String InscricaoMunicipal;

    public void setCnpj(Object value) {
        this.Cnpj = TextoXml.texto(value);
    }

    public void setInscricaoMunicipal(Object value) {
        this.InscricaoMunicipal = TextoXml.texto(value);
    }

    public void setXmlnsTipos(String value) {
        this.XmlnsTipos = value;
    }
}

/*
 * Number, series and type of one RPS in the GISS layout, serialized by XStream as "tipos:"
 * elements. TcInfRpsGiss holds it as "tipos:IdentificacaoRps".
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class TcIdentificacaoRpsGiss {

    @XStreamAlias("tipos:Numero")
    private String Numero;
    @XStreamAlias("tipos:Serie")
    private String Serie;
    @XStreamAlias("tipos:Tipo")
    private String Tipo;

    public String getNumero() {
        return Numero;
    }

    public void setNumero(String value) {
        this.Numero = value;
    }

    public String getSerie() {
        return Serie;
    }

    public void setSerie(String value) {
        this.Serie = value;
    }

    /**
     * Only the type goes through TextoXml.texto. Number and series are plain Strings that callers
     * can read back through their getters.
     */
    public void setTipo(Object value) {
        this.Tipo = TextoXml.texto(value);
    }
}

/*
 * Address of a GISS party, which XStream writes as seven text elements under the "tipos:" prefix,
 * in field order. TcDadosTomadorGiss embeds it as "tipos:Endereco".
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamAlias;

public class TcEnderecoGiss {

    /**
     * This inner "tipos:Endereco" element sits inside the outer "tipos:Endereco" written by
     * TcDadosTomadorGiss, so the two share a name but are at different levels.
     */
    @XStreamAlias("tipos:Endereco")
    private String Endereco;
    @XStreamAlias("tipos:Numero")
    private String Numero;
    @XStreamAlias("tipos:Complemento")
    private String Complemento;
    @XStreamAlias("tipos:Bairro")
    private String Bairro;
    @XStreamAlias("tipos:CodigoMunicipio")
    private String CodigoMunicipio;
    @XStreamAlias("tipos:Uf")
    private String Uf;
    @XStreamAlias("tipos:Cep")
    private String Cep;

    /**
     * Every setter takes Object and stores TextoXml.texto(value), so values of any type are
     * reduced to the text that is serialized.
     */
    public void setBairro(Object value) {
        this.Bairro = TextoXml.texto(value);
    }

    public void setCep(Object value) {
        this.Cep = TextoXml.texto(value);
    }

    public void setCodigoMunicipio(Object value) {
        this.CodigoMunicipio = TextoXml.texto(value);
    }

    public void setComplemento(Object value) {
        this.Complemento = TextoXml.texto(value);
    }

    public void setEndereco(Object value) {
        this.Endereco = TextoXml.texto(value);
    }

    public void setNumero(Object value) {
        this.Numero = TextoXml.texto(value);
    }

    public void setUf(Object value) {
        this.Uf = TextoXml.texto(value);
    }
}

/*
 * An address written by XStream as child elements in the order the fields are declared. Every
 * setter takes any Object and stores what TextoXml.texto makes of it. The class has no getters, so
 * it is only marshalled.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TpEndereco {

    private String TipoLogradouro;
    private String Logradouro;
    private String NumeroEndereco;
    private String ComplementoEndereco;
    private String Bairro;
    private String Cidade;
    private String UF;
    private String CEP;

    /**
     * Setters may be called in any order, because the output order follows the field declarations,
     * not the calls.
     */
    public void setBairro(Object value) {
        this.Bairro = TextoXml.texto(value);
    }

    public void setCEP(Object value) {
        this.CEP = TextoXml.texto(value);
    }

    public void setCidade(Object value) {
        this.Cidade = TextoXml.texto(value);
    }

    public void setComplementoEndereco(Object value) {
        this.ComplementoEndereco = TextoXml.texto(value);
    }

    public void setLogradouro(Object value) {
        this.Logradouro = TextoXml.texto(value);
    }

    public void setNumeroEndereco(Object value) {
        this.NumeroEndereco = TextoXml.texto(value);
    }

    public void setTipoLogradouro(Object value) {
        this.TipoLogradouro = TextoXml.texto(value);
    }

    public void setUF(Object value) {
        this.UF = TextoXml.texto(value);
    }
}

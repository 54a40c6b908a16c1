/*
 * Address block in which every setter takes any object and stores the String that TextoXml.texto
 * derives from it. Callers can therefore pass a postal code or municipality code as a number while
 * the field always holds text. Unset parts are left out of the XML.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.eel.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

public class TcEndereco {

    private String Bairro;
    private String Cep;
    private String CodigoMunicipio;
    private String Logradouro;
    private String LogradouroComplemento;
    private String LogradouroNumero;
    private String LogradouroTipo;
    private String Municipio;
    private String Uf;

    public void setBairro(Object value) {
        this.Bairro = TextoXml.texto(value);
    }

    /**
     * A numeric postal code passed here is turned into text; any handling of leading zeros depends
     * entirely on TextoXml.texto.
     */
    public void setCep(Object value) {
        this.Cep = TextoXml.texto(value);
    }

    /**
     * CodigoMunicipio is the code and Municipio is the name; they are separate fields and are
     * never derived from each other.
     */
    public void setCodigoMunicipio(Object value) {
        this.CodigoMunicipio = TextoXml.texto(value);
    }

    public void setLogradouro(Object value) {
        this.Logradouro = TextoXml.texto(value);
    }

    public void setLogradouroComplemento(Object value) {
        this.LogradouroComplemento = TextoXml.texto(value);
    }

    public void setLogradouroNumero(Object value) {
        this.LogradouroNumero = TextoXml.texto(value);
    }

    public void setLogradouroTipo(Object value) {
        this.LogradouroTipo = TextoXml.texto(value);
    }

    public void setMunicipio(Object value) {
        this.Municipio = TextoXml.texto(value);
    }

    public void setUf(Object value) {
        this.Uf = TextoXml.texto(value);
    }
}
